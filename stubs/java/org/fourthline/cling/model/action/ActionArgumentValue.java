// Stand-in for Cling 2.0's org.fourthline.cling.model.action.ActionArgumentValue: one named
// argument value.
package org.fourthline.cling.model.action;

public class ActionArgumentValue {
    private final String mName;
    private final Object mValue;

    public ActionArgumentValue(String name, Object value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
