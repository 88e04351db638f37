/*
 * Call expr once per condition, then read createClause and createArgsArray. Each non-null value
 * adds one '?' and one argument in the same order, so the two always line up. Example: expr("a", "
 * = ", "x") then expr("b", " = ", null) gives "a = ? AND b IS NULL" with args ["x"]. An empty
 * builder gives an empty clause and no arguments.
 */
package com.calvezo.app.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause for SQLiteDatabase calls from expressions joined with AND. Values go in as
 * bind arguments; a null value is written as "column IS NULL", since SQLite takes no null bind
 * argument.
 */
public class SelectionQueryBuilder {

    private final StringBuilder mClause = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();

    /**
     * @param operator SQL operator with its spaces, e.g. " = " or " IS "
     */
    public SelectionQueryBuilder expr(String column, String operator, String value) {
        if (mClause.length() > 0) {
            mClause.append(" AND ");
        }
        mClause.append(column);
        if (value == null) {
            mClause.append(" IS NULL");
        } else {
            mClause.append(operator).append('?');
            mArgs.add(value);
        }
        return this;
    }

    public String createClause() {
        return mClause.toString();
    }

    public String[] createArgsArray() {
        return mArgs.toArray(new String[mArgs.size()]);
    }
}
