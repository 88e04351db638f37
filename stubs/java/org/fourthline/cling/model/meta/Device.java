// Stand-in for Cling 2.0's org.fourthline.cling.model.meta.Device (without embedded devices): its
// identity, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Device {
    private final DeviceIdentity mIdentity;
    private final DeviceDetails mDetails;
    private final Service[] mServices;

    public Device(DeviceIdentity identity, DeviceDetails details, Service... services) {
        mIdentity = identity;
        mDetails = details;
        mServices = services;
        for (Service service : services) {
            service.setDevice(this);
        }
    }

    public DeviceIdentity getIdentity() {
        return mIdentity;
    }

    public DeviceDetails getDetails() {
        return mDetails;
    }

    public boolean hasServices() {
        return mServices.length > 0;
    }

    public Service[] getServices() {
        return mServices;
    }

    public Service[] findServices() {
        return mServices;
    }

    public ServiceType[] findServiceTypes() {
        ServiceType[] types = new ServiceType[mServices.length];
        for (int i = 0; i < mServices.length; i++) {
            types[i] = mServices[i].getServiceType();
        }
        return types;
    }

    /**
     * The first service of the given type, or of a later version of it; null if there is none.
     */
    public Service findService(ServiceType serviceType) {
        for (Service service : mServices) {
            if (service.getServiceType().implementsVersion(serviceType)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Hydrated once every service's actions are known.
     */
    public boolean isFullyHydrated() {
        for (Service service : mServices) {
            if (service.getActions().length == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Manufacturer, model name and model number, as far as the details give them.
     */
    public String getDisplayString() {
        StringBuilder sb = new StringBuilder();
        if (mDetails != null && mDetails.getManufacturerDetails() != null) {
            sb.append(mDetails.getManufacturerDetails().getManufacturer()).append(' ');
        }
        if (mDetails != null && mDetails.getModelDetails() != null) {
            sb.append(mDetails.getModelDetails().getModelName()).append(' ');
            if (mDetails.getModelDetails().getModelNumber() != null) {
                sb.append(mDetails.getModelDetails().getModelNumber());
            }
        }
        return sb.toString().trim();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + mIdentity.getUdn();
    }
}
