// Stand-in for the rich-media ad SDK's com.mibeza.sdk.android.videoad.AdController: runs one ad in
// an activity. Its elements are laid out in a RelativeLayout over the activity's content, hidden
// until shown, and its requests go out as POSTs through UrlRequestTask.
package com.mibeza.sdk.android.videoad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mibeza.sdk.android.richmedia.elements.RichMediaElement;
import com.mibeza.sdk.android.richmedia.elements.UrlRequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdController {

    /**
     * Controllers saved per ad, for the ad's later runs.
     */
    protected final Storage storage = new Storage();

    private final Ad mAd;
    private final RelativeLayout mLayout;

    public AdController(AdHost.Listener listener, Activity activity, Ad ad, AdConfig config) {
        mAd = ad;
        mLayout = new RelativeLayout(activity);
        activity.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Ad getAd() {
        return mAd;
    }

    public void attachElement(RichMediaElement element) {
        element.setVisibility(View.INVISIBLE);
        mLayout.addView(element);
    }

    public void layoutElement(RelativeLayout.LayoutParams layoutParams, RichMediaElement element) {
        element.setLayoutParams(layoutParams);
    }

    /**
     * A null element, as a lookup by an unknown name gives, is ignored.
     */
    public void showElement(RichMediaElement element) {
        if (element != null) {
            element.setVisibility(View.VISIBLE);
        }
    }

    public void showElements(ArrayList<RichMediaElement> elements) {
        for (RichMediaElement element : elements) {
            showElement(element);
        }
    }

    public void submitRequest(String url, List<NameValuePair> params) {
        JSONObject query = new JSONObject();
        try {
            for (NameValuePair pair : params) {
                query.put(pair.getName(), pair.getValue());
            }
        } catch (JSONException e) {
            AdLog.error(e);
        }
        new UrlRequestTask(UrlRequestTask.EMPTY_CALLBACK).execute(new String[] {url, "POST", query.toString(), ""});
    }

    public void onAdComplete() {
    }

    public void resume() {
        mLayout.setVisibility(View.VISIBLE);
    }

    public void pause() {
        mLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes the ad's views off the activity.
     */
    public void release() {
        mLayout.removeAllViews();
        if (mLayout.getParent() != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
    }

    protected static class Storage {
        private static final Map<Ad, AdController> sSaved = new WeakHashMap<>();

        public void save(AdController controller) {
            synchronized (sSaved) {
                sSaved.put(controller.getAd(), controller);
            }
        }
    }
}
