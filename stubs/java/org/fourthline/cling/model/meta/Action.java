// Stand-in for Cling 2.0's org.fourthline.cling.model.meta.Action: a named action of a service.
package org.fourthline.cling.model.meta;

public class Action {
    private final String mName;
    private Service mService;

    public Action(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Service getService() {
        return mService;
    }

    void setService(Service service) {
        mService = service;
    }

    @Override
    public String toString() {
        return "(Action) " + mName;
    }
}
