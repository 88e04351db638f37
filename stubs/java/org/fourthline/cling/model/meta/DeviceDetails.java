// Stand-in for Cling 2.0's org.fourthline.cling.model.meta.DeviceDetails.
package org.fourthline.cling.model.meta;

import java.net.URI;
import java.net.URL;

public class DeviceDetails {
    private final URL mBaseURL;
    private final String mFriendlyName;
    private final ManufacturerDetails mManufacturerDetails;
    private final ModelDetails mModelDetails;
    private final String mSerialNumber;
    private final URI mPresentationURI;

    public DeviceDetails(URL baseURL, String friendlyName, ManufacturerDetails manufacturerDetails,
                         ModelDetails modelDetails, String serialNumber, URI presentationURI) {
        mBaseURL = baseURL;
        mFriendlyName = friendlyName;
        mManufacturerDetails = manufacturerDetails;
        mModelDetails = modelDetails;
        mSerialNumber = serialNumber;
        mPresentationURI = presentationURI;
    }

    public URL getBaseURL() {
        return mBaseURL;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public ManufacturerDetails getManufacturerDetails() {
        return mManufacturerDetails;
    }

    public ModelDetails getModelDetails() {
        return mModelDetails;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public URI getPresentationURI() {
        return mPresentationURI;
    }
}
