package com.calvezo.ads.customvars;

import android.os.Bundle;
import android.text.TextUtils;

import com.calvezo.ads.config.AdsConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;

public abstract class CustomVarsUtils {
    /**
     * Replaces all patterns like {@literal {key}} (case insensitive, key written without underscores) with appropriate
     * value from custom vars map and removes all unused patterns
     * @param input string to replace
     * @param customVars custom vars map
     * @return replaced input, or null if custom vars or input are empty or the result is empty
     */
    public static String replaceCustomVars(String input, CustomVars customVars) {
        // immediately retrieve and process custom vars if we have a pattern
        String result;
        if (customVars == null || customVars.isEmpty() || TextUtils.isEmpty(input)) {
            result = null;
        } else if (hasPlaceHolders(input)) {
            String output = input;
            for (Map.Entry<MetaKey, String> entry : customVars.entrySet()) {
                // MetaKey names are turned into case-insensitive patterns with underscores
                // dropped, e.g. VIDEO_URL becomes {videourl}, matching {VideoURL} too.
                String key = "(?i)\\{" + entry.getKey().name().replace("_", "").toLowerCase() + "\\}";
                // The value is quoted before use as a regex replacement string, so a backslash or
                // dollar sign in it is copied as is.
                output = output.replaceAll(key, Matcher.quoteReplacement(entry.getValue()));
                if (TextUtils.isEmpty(output)) {
                    break;
                }
                if (!hasPlaceHolders(output)) {
                    // Stops early once no braces remain, since no further key could match.
                    break;
                }
            }

            // by default remove unused placeholders if any
            if (!TextUtils.isEmpty(output) && hasPlaceHolders(output)) {
                // Drops every leftover {...} holding no nested braces, e.g. "a={x}&b=1" becomes
                // "a=&b=1".
                output = output.replaceAll("\\{[^{}]*\\}", "");
            }

            // An empty result is reported as null, the same as empty input.
            result = TextUtils.isEmpty(output) ? null : output;
        } else {
            // With no brace pair the input is returned unchanged, without touching the vars.
            result = input;
        }

        return result;
    }

    private static boolean hasPlaceHolders(String input) {
        // Only checks that both brace characters occur somewhere, not that they form a pair; a
        // false positive just costs one more pass.
        return input.contains("{") && input.contains("}");
    }

    /**
     * Encodes passed parameters
     * @param values parameters to encode
     * @return new map that contains encoded parameters
     */
    public static CustomVars encodeCustomVars(CustomVars values) {
        CustomVars.Builder builder = new CustomVars.Builder();
        for (MetaKey key : values.keySet()) {
            try {
                // Encodes with form rules, so spaces become '+', which suits query strings of
                // templated URLs.
                String encode = URLEncoder.encode(values.get(key), "UTF-8");
                builder.put(key, encode);
            } catch (UnsupportedEncodingException e) {
                // On failure the key is left out of the result rather than kept unencoded.
                e.printStackTrace();
            }
        }
        return builder.build();
    }

    /**
     * Transforms custom vars to bundle
     * @param config Ad config
     * @param customVars custom vars to transform
     * @return bundle object
     */
    public static Bundle transformCustomVars(AdsConfig config, CustomVars customVars) {
        Bundle customVarsBundle;
        // A missing config or empty template gives an empty bundle, never null.
        if (config == null) {
            customVarsBundle = new Bundle();
        } else {
            Map<String, String> customVarsFilledTemplate = config.getCustomVarsFilledByTemplate(customVars);
            if (customVarsFilledTemplate == null || customVarsFilledTemplate.isEmpty()) {
                customVarsBundle = new Bundle();
            } else {
                customVarsBundle = new Bundle();
                for (Map.Entry<String, String> entry : customVarsFilledTemplate.entrySet()) {
                    customVarsBundle.putString(entry.getKey(), entry.getValue());
                }
            }
        }
        return customVarsBundle;
    }
}
