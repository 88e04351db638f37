// Stand-in for Cling 2.0's org.fourthline.cling.model.action.ActionArgumentValue: an argument's
// value.
package org.fourthline.cling.model.action;

public class ActionArgumentValue {
    private final Object mValue;

    /**
     * Unlike Cling, no argument or datatype check.
     */
    public ActionArgumentValue(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
