// Stand-in for Cling 2.0's org.fourthline.cling.model.meta.ModelDetails.
package org.fourthline.cling.model.meta;

import java.net.URI;

public class ModelDetails {
    private final String mModelName;
    private final String mModelDescription;
    private final String mModelNumber;
    private final URI mModelURI;

    public ModelDetails(String modelName, String modelDescription, String modelNumber, URI modelURI) {
        mModelName = modelName;
        mModelDescription = modelDescription;
        mModelNumber = modelNumber;
        mModelURI = modelURI;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getModelDescription() {
        return mModelDescription;
    }

    public String getModelNumber() {
        return mModelNumber;
    }

    public URI getModelURI() {
        return mModelURI;
    }
}
