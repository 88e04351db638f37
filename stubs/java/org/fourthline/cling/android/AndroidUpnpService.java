// Stand-in for Cling 2.0's org.fourthline.cling.android.AndroidUpnpService: what the bound
// service's binder offers.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Cling's interface also has get() and getConfiguration().
 */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
