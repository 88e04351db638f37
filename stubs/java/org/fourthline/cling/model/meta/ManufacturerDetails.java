// Stand-in for Cling 2.0's org.fourthline.cling.model.meta.ManufacturerDetails.
package org.fourthline.cling.model.meta;

import java.net.URI;

public class ManufacturerDetails {
    private final String mManufacturer;
    private final URI mManufacturerURI;

    public ManufacturerDetails(String manufacturer, URI manufacturerURI) {
        mManufacturer = manufacturer;
        mManufacturerURI = manufacturerURI;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public URI getManufacturerURI() {
        return mManufacturerURI;
    }
}
