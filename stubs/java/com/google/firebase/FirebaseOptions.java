// Stand-in for Firebase's com.google.firebase.FirebaseOptions: the project keys an app uses.
package com.google.firebase;

public final class FirebaseOptions {

    private final String mApiKey;
    private final String mApplicationId;

    private FirebaseOptions(String apiKey, String applicationId) {
        mApiKey = apiKey;
        mApplicationId = applicationId;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public static final class Builder {
        private String mApiKey;
        private String mApplicationId;

        public Builder setApiKey(String apiKey) {
            if (apiKey == null || apiKey.isEmpty()) {
                throw new IllegalArgumentException("ApiKey must be set.");
            }
            mApiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalArgumentException("ApplicationId must be set.");
            }
            mApplicationId = applicationId;
            return this;
        }

        public FirebaseOptions build() {
            // Nothing is checked here, so a build() without setApplicationId gives a null
            // application id; Firebase's build throws when it is missing.
            return new FirebaseOptions(mApiKey, mApplicationId);
        }
    }
}
