/*
 * Keeps the rich-media elements of one ad in a list and routes each element operation to the
 * AdController. createElement parses the element's JSON, applies the ad's rich-media CSS and
 * registers this manager as the element's event handler, so element events return through the
 * ElementListener methods. The other methods look elements up by int name with findElement and
 * then call the matching controller method. destroy empties and drops the list, after which
 * lookups find nothing.
 */
package com.mibeza.sdk.android.richmedia.elements;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.mibeza.sdk.android.videoad.AdController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ElementManager implements ElementListener {
    private Activity activity;
    private AdController controller;
    private ArrayList<RichMediaElement> elements;

    public ElementManager(Activity activity, AdController controller) {
        this.elements = new ArrayList<>();
        this.controller = controller;
        this.activity = activity;
    }

    @Override // com.mibeza.sdk.android.richmedia.elements.ElementListener
    public void showAll() {
        this.controller.showElements(this.elements);
    }

    @Override // com.mibeza.sdk.android.richmedia.elements.ElementListener
    public void setAlpha(float alpha, int name) {
        RichMediaElement el = findElement(name);
        if (el != null) {
            el.setGenericAlpha(alpha);
        }
    }

    @Override // com.mibeza.sdk.android.richmedia.elements.ElementListener
    public void show(int name) {
        RichMediaElement el = findElement(name);
        this.controller.showElement(el);
    }

    @Override // com.mibeza.sdk.android.richmedia.elements.ElementListener
    public void layout(RelativeLayout.LayoutParams layoutParams, int name) {
        RichMediaElement el = findElement(name);
        if (el != null && this.controller != null) {
            this.controller.layoutElement(layoutParams, el);
        }
    }

    @Override // com.mibeza.sdk.android.richmedia.elements.ElementListener
    public void attach(RichMediaElement el) {
        this.controller.attachElement(el);
    }

    @Override // com.mibeza.sdk.android.richmedia.elements.ElementListener
    public void createElement(String type, String data, int name) {
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject css = this.controller.getAd().getRichMedia().css;
            RichMediaElement rme = new RichMediaElement(this.activity, name, type, obj, css);
            rme.setGenericEventHandler(this);
            this.elements.add(rme);
        } catch (Exception e) {
        }
    }

    @Override // com.mibeza.sdk.android.richmedia.elements.ElementListener
    public void sendRequest(String url, List<NameValuePair> paramPayload) {
        this.controller.submitRequest(url, paramPayload);
    }

    /**
     * Does a linear scan and returns the first element whose getName equals the hash, so with
     * duplicate names the earliest added wins. Returns null when nothing matches or after destroy
     * has nulled the list.
     */
    public RichMediaElement findElement(int elementHash) {
        if (this.elements != null) {
            Iterator<RichMediaElement> iterator = this.elements.iterator();
            while (iterator.hasNext()) {
                RichMediaElement next = iterator.next();
                if (elementHash == next.getName()) {
                    return next;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Because the list is set to null, setAlpha and layout become no-ops afterwards, since
     * findElement returns null.
     */
    public void destroy() {
        if (this.elements != null) {
            this.elements.clear();
            this.elements = null;
            System.gc();
        }
    }
}
