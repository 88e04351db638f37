// Stand-in for Cling 2.0's org.fourthline.cling.model.action.ActionInvocation: an action with its
// input and output values and its failure, if any.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Action;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation {
    private final Action mAction;
    private final Map<String, ActionArgumentValue> mInput = new LinkedHashMap<>();
    private final Map<String, ActionArgumentValue> mOutput = new LinkedHashMap<>();
    private ActionException mFailure;

    public ActionInvocation(Action action) {
        if (action == null) {
            throw new IllegalArgumentException("Action can not be null");
        }
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    public void setInput(String name, Object value) {
        // Any name is stored here; Cling rejects a name the action does not declare as an input
        // argument.
        mInput.put(name, new ActionArgumentValue(value));
    }

    public ActionArgumentValue getInput(String name) {
        return mInput.get(name);
    }

    public void setOutput(String name, Object value) {
        mOutput.put(name, new ActionArgumentValue(value));
    }

    public ActionArgumentValue getOutput(String name) {
        return mOutput.get(name);
    }

    public Map<String, ActionArgumentValue> getOutputMap() {
        return Collections.unmodifiableMap(mOutput);
    }

    public ActionException getFailure() {
        return mFailure;
    }

    public void setFailure(ActionException failure) {
        mFailure = failure;
    }
}
