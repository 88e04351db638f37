// Stand-in for Cling 2.0's org.fourthline.cling.UpnpServiceImpl: builds the registry, the router
// (the stand-in network) and the control point, and finds the network's devices at start.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryImpl;
import org.fourthline.cling.registry.RegistryListener;
import org.fourthline.cling.transport.Router;
import org.fourthline.cling.transport.RouterException;

public class UpnpServiceImpl {
    protected final UpnpServiceConfiguration configuration;
    protected final RegistryImpl registry;
    protected final Router router;
    protected final ControlPoint controlPoint;

    public UpnpServiceImpl(RegistryListener... registryListeners) {
        this(new DefaultUpnpServiceConfiguration(), registryListeners);
    }

    public UpnpServiceImpl(UpnpServiceConfiguration configuration, RegistryListener... registryListeners) {
        this.configuration = configuration;
        registry = new RegistryImpl();
        for (RegistryListener listener : registryListeners) {
            registry.addListener(listener);
        }
        router = new Router();
        controlPoint = new ControlPoint(configuration, registry, router);
        // Cling's constructor starts the router but does not search; apps call search() on the
        // control point themselves.
        controlPoint.search();
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public Router getRouter() {
        return router;
    }

    public synchronized void shutdown() {
        registry.shutdown();
        shutdownRouter();
        configuration.shutdown();
    }

    protected void shutdownRouter() {
        try {
            getRouter().shutdown();
        } catch (RouterException ex) {
            throw new RuntimeException("Router error on shutdown", ex);
        }
    }
}
