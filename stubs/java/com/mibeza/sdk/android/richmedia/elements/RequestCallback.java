// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.richmedia.elements.RequestCallback:
// what a UrlRequestTask reports to.
package com.mibeza.sdk.android.richmedia.elements;

public interface RequestCallback {
    void onFinished(UrlRequestTask request);

    void onSuccess(String responseString);

    void onRequestHandled(String type);

    void onError(String responseString);
}
