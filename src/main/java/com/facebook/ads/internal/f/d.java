/*
 * Pairs an e value and an optional string with a list of items that are read back in order through
 * a cursor.
 */
package com.facebook.ads.internal.f;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class d {
    private int b;
    private e c;

    @Nullable
    private String d;
    private List<a> a;

    public d(e eValue, @Nullable String text) {
        this.a = new ArrayList<>();
        this.b = 0;
        this.c = eValue;
        this.d = text;
    }

    public e a() {
        return this.c;
    }

    public void a(a item) {
        this.a.add(item);
    }

    @Nullable
    public String b() {
        return this.d;
    }

    /**
     * Returns the next unread item and advances, or null once all are read; items added afterwards
     * are still returned in turn.
     */
    public a d() {
        a item = null;
        if (this.b < this.a.size()) {
            this.b++;
            item = this.a.get(this.b - 1);
        }
        return item;
    }
}
