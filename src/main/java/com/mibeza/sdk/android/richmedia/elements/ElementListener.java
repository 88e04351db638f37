/*
 * Callbacks through which rich-media elements are created from a type, JSON data and int name,
 * then attached, laid out, faded, shown or sent as HTTP requests.
 */
package com.mibeza.sdk.android.richmedia.elements;

import android.widget.RelativeLayout;

import java.util.List;

import org.apache.http.NameValuePair;

public interface ElementListener {
    void attach(RichMediaElement element);

    void createElement(String type, String data, int name);

    void layout(RelativeLayout.LayoutParams layoutParams, int name);

    void sendRequest(String url, List<NameValuePair> params);

    void setAlpha(float alpha, int name);

    void show(int name);

    void showAll();
}
