// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.richmedia.elements.RichMediaElement:
// one view of a rich-media ad, known by its int name, showing its data's "text" in the ad's CSS
// "color".
package com.mibeza.sdk.android.richmedia.elements;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import org.json.JSONObject;

public class RichMediaElement extends TextView {
    private final int mName;
    private ElementListener mEventHandler;

    public RichMediaElement(Activity activity, int name, String type, JSONObject data, JSONObject css) {
        super(activity);
        mName = name;
        setText(data.optString("text", type));
        if (css != null && css.has("color")) {
            setTextColor(Color.parseColor(css.optString("color")));
        }
    }

    public int getName() {
        return mName;
    }

    public void setGenericAlpha(float alpha) {
        setAlpha(alpha);
    }

    public void setGenericEventHandler(ElementListener eventHandler) {
        mEventHandler = eventHandler;
    }
}
