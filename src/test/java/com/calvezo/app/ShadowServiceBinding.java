/*
 * Makes bind calls yield the service's real binder. When the test set no binder and the intent
 * names a component, that service class is built and created once, and its onBind result is cached
 * per component.
 */
package com.calvezo.app;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The system's part of binding one of the app's services: Robolectric hands out no binder unless
 * a test names one, even for a bind made while the Application starts; as on a device, the
 * service is created once and its binder handed out (robolectric.properties installs it).
 */
@Implements(Instrumentation.class)
public class ShadowServiceBinding extends ShadowInstrumentation {

    /**
     * One binder per component. A null from onBind is kept too, since the check below uses
     * containsKey.
     */
    private final Map<ComponentName, IBinder> mBinders = new HashMap<>();

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        ServiceConnectionDataWrapper data = super.getServiceConnectionDataWrapper(intent);
        ComponentName component = intent.getComponent();
        // A binder the test set itself wins, and an intent with no component has no class to
        // build.
        if (data.binderForBindService != null || component == null) {
            return data;
        }
        if (!mBinders.containsKey(component)) {
            try {
                Service service = Robolectric.buildService(
                        Class.forName(component.getClassName()).asSubclass(Service.class), intent).create().get();
                mBinders.put(component, service.onBind(intent));
            } catch (ClassNotFoundException e) {
                // A class name that can't be loaded falls back to Robolectric's own answer, and
                // nothing is cached.
                return data;
            }
        }
        return new ServiceConnectionDataWrapper(component, mBinders.get(component));
    }
}
