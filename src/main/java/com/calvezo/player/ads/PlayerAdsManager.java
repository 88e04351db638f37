/*
 * Keeps an insertion-ordered set of ad plugin factories and a list of update listeners such as
 * AdsProvider. Each add, remove, replace or clear pushes the enabled factories to every listener
 * synchronously, in registration order, while destroy empties both without notifying. The custom
 * variables provider is required at construction, and AdsProvider reads it for each ad request.
 */
package com.calvezo.player.ads;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Holds configuration for player advertising.
 */
public class PlayerAdsManager {

    /**
     * Insertion order is what AdsProvider uses to pick the first and next factory; re-adding an
     * existing factory leaves it in its place.
     */
    private Set<AdsPluginFactory> mPlugins = Sets.newLinkedHashSet();
    /**
     * A list, so a listener added twice is notified twice.
     */
    private final List<OnUpdateListener> mUpdateListeners = Lists.newArrayList();
    private AdsProvider.CustomVarsProvider mCustomVarsProvider;

    /**
     * Constructor
     */
    public PlayerAdsManager(@NonNull AdsProvider.CustomVarsProvider customVarsProvider) {
        mCustomVarsProvider = Preconditions.checkNotNull(customVarsProvider);
    }

    /**
     * Remove all listeners and registered plugins.
     */
    public void destroy() {
        // No notification is sent here, so listeners keep the last set they received.
        mUpdateListeners.clear();
        mPlugins.clear();
    }

    public AdsProvider.CustomVarsProvider getCustomVarsProvider() {
        return mCustomVarsProvider;
    }

    /**
     * Add plugin factory
     * @param plugin - new plugin factory
     */
    public PlayerAdsManager addPluginFactory(AdsPluginFactory plugin) {
        Preconditions.checkNotNull(plugin, "Plugin factory may not be null!");
        mPlugins.add(plugin);
        // Notifies even when the factory was already present and the set did not change.
        notifyUpdateListeners();
        return this;
    }

    /**
     * Remove plugin factory
     * @param plugin - a plugin to be removed
     */
    public PlayerAdsManager removePluginFactory(AdsPluginFactory plugin) {
        Preconditions.checkNotNull(plugin, "Plugin factory may not be null!");
        mPlugins.remove(plugin);
        notifyUpdateListeners();
        return this;
    }

    public PlayerAdsManager addPluginFactories(Iterable<AdsPluginFactory> factories) {
        for (AdsPluginFactory factory : factories) {
            mPlugins.add(factory);
        }
        // One notification covers the whole batch rather than one per factory.
        notifyUpdateListeners();
        return this;
    }

    public PlayerAdsManager replacePluginFactories(Iterable<AdsPluginFactory> factories) {
        // The comparison is order-sensitive: [A, B] against [B, A] counts as different and
        // triggers a clear, refill and notification. An identical sequence changes nothing and
        // notifies nobody.
        if (!Iterables.elementsEqual(factories, mPlugins)) {
            mPlugins.clear();
            for (AdsPluginFactory factory : factories) {
                mPlugins.add(factory);
            }
            notifyUpdateListeners();
        }
        return this;
    }

    public void clearPlugins() {
        mPlugins.clear();
        notifyUpdateListeners();
    }

    public Set<AdsPluginFactory> getPluginFactories(boolean enabledOnly) {
        if (mPlugins == null) {
            return Collections.emptySet();
        } else if (!enabledOnly) {
            // A copy, so later changes to the manager don't appear in the returned set.
            return Collections.unmodifiableSet(Sets.newLinkedHashSet(mPlugins));
        } else {
            // isEnabled is read from each factory's config at call time, and the result keeps the
            // set's order; e.g. [A, B, C] with B disabled gives [A, C].
            return FluentIterable.from(mPlugins)
                    .filter(input -> input.getConfig().isEnabled())
                    .toSet();
        }
    }

    public Set<AdsPluginFactory> getPluginFactories() {
        return getPluginFactories(false);
    }

    public void addUpdateListener(OnUpdateListener listener) {
        mUpdateListeners.add(listener);
    }

    public void removeUpdateListener(OnUpdateListener listener) {
        // Removes only the first matching entry.
        mUpdateListeners.remove(listener);
    }

    private void notifyUpdateListeners() {
        // Listeners receive the enabled factories only, as one snapshot shared by every listener.
        Set<AdsPluginFactory> plugins = getPluginFactories(true);
        for (OnUpdateListener listener : mUpdateListeners) {
            listener.onUpdate(plugins);
        }
    }

    interface OnUpdateListener {
        void onUpdate(Set<AdsPluginFactory> plugins);
    }
}
