/*
 * A CookieStore that passes every call to the JDK cookie manager's own store. Each method is
 * synchronized on this object, so calls from several network threads are serialized.
 */
package com.calvezo.app.util.okhttp;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Process-wide cookie store kept in memory only: cookies last until the process ends. Matching by
 * domain and path and dropping expired cookies is done by the platform's in-memory store, which
 * this class holds.
 */
public class InMemoryCookieStore implements CookieStore {

    /**
     * Only the store of a fresh CookieManager is kept; the manager itself and its cookie policy
     * are not used.
     */
    private final CookieStore mStore = new CookieManager().getCookieStore();

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        // Returns whatever list the inner store builds, while still holding this object's lock.
        return mStore.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        return mStore.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // Clears every cookie for every URI. The result comes from the inner store.
        return mStore.removeAll();
    }
}
