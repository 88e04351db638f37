/*
 * Base settings shared by ad configs: an enabled flag, a child-directed flag, and a template that
 * maps custom variable names to patterns. getCustomVarsFilledByTemplate expands the template
 * against concrete CustomVars values.
 */
package com.calvezo.ads.config;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.CustomVarsUtils;
import com.google.common.collect.Maps;

import java.util.Map;

public abstract class AdsConfig {

    private boolean mEnabled;
    private boolean mCoppaCompliant;
    private Map<String, String> mCustomVarsTemplate;

    public AdsConfig(boolean enabled, boolean coppaCompliant, Map<String, String> customVarsTemplate) {
        mEnabled = enabled;
        mCoppaCompliant = coppaCompliant;
        // A null template becomes an empty HashMap, so getCustomVarsTemplate never returns null; a
        // non-null map is kept by reference, so later changes by the caller show through here.
        mCustomVarsTemplate = (customVarsTemplate == null ? Maps.<String, String>newHashMap() : customVarsTemplate);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isCoppaCompliant() {
        return mCoppaCompliant;
    }

    public Map<String, String> getCustomVarsTemplate() {
        return mCustomVarsTemplate;
    }

    /**
     * Builds a new map on each call. Each template value is passed to replaceCustomVars and kept
     * under its key unless the result is null, in which case that key is left out; an empty
     * template gives an empty map.
     */
    public Map<String, String> getCustomVarsFilledByTemplate(CustomVars customVars) {
        final Map<String, String> template = getCustomVarsTemplate();
        final Map<String, String> variables;
        if (template == null || template.isEmpty()) {
            variables = Maps.newHashMap();
        } else {
            variables = Maps.newHashMap();
            for (Map.Entry<String, String> entry : template.entrySet()) {
                final String replaced = CustomVarsUtils.replaceCustomVars(entry.getValue(), customVars);
                if (replaced != null) {
                    variables.put(entry.getKey(), replaced);
                }
            }
        }
        return variables;
    }

    @Override
    public String toString() {
        return "AdsConfig{" +
                "enabled=" + mEnabled +
                ", customVars=" + mCustomVarsTemplate +
                '}';
    }
}
