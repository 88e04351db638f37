/*
 * Reads values leniently from one JSONObject. Each getter tries several interpretations of the
 * same key in order and returns the first that succeeds. When every try fails, or when no object
 * has been set, the caller's default is returned. The object can come from the constructor or from
 * setContent.
 */
package com.calvezo.app.api.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    /**
     * Stays null after the no-argument constructor until setContent is called, and while null
     * every getter returns its default.
     */
    private JSONObject mJson;

    public JSONParser() {
    }

    public JSONParser(JSONObject jsonObject) {
        mJson = jsonObject;
    }

    public void setContent(JSONObject jsonObject) {
        mJson = jsonObject;
    }

    public boolean getBoolean(String keyName, boolean defaultValue) {
        if (!jsonInvalid()) {
            // can be true, 1, or "true"
            try {
                // org.json's getBoolean accepts a boolean or the strings "true"/"false" ignoring
                // case, and throws for anything else, including numbers.
                return mJson.getBoolean(keyName);
            } catch (Exception ex) {
                /* Ignore */
            }

            // can be "1"
            try {
                // Android's getString turns any present non-null value into text, so the number 1
                // gives "1" and returns true, while any other non-boolean value such as 0 or "yes"
                // returns false.
                return mJson.getString(keyName).equals("1");
            } catch (JSONException e1) {
                /* Ignore */
            }

            // can be "0"
            try {
                return mJson.getString(keyName).equals("0");
            } catch (JSONException e) {
                /* Ignore */
            }

            // can be 1 or 0
            try {
                int value = mJson.getInt(keyName);
                if (value == 0) {
                    defaultValue = false;
                } else {
                    defaultValue = true;
                }
            } catch (Exception ex) {
                /* Ignore */
            }
        }

        return defaultValue;
    }

    public int getInt(String keyName, int defaultValue) {
        if (!jsonInvalid()) {
            // can be 123
            try {
                // org.json's getInt coerces numbers and numeric strings, e.g. 12.7 and "12" both
                // give 12, and throws for non-numeric values.
                return mJson.getInt(keyName);
            } catch (Exception ex) {
                /* Ignore */
            }

            // can be true, false
            try {
                // Catches values getInt rejects, such as true -> 1 or "FALSE" -> 0.
                return (mJson.getBoolean(keyName)) ? 1 : 0;
            } catch (Exception ex) {
                /* Ignore */
            }

            // can be "123", "true", "false"
            try {
                final String data = mJson.getString(keyName);
                if (data.equals("true")) {
                    defaultValue = 1;
                } else if (data.equals("false")) {
                    defaultValue = 0;
                } else {
                    // A non-integer string such as "abc" makes parseInt throw
                    // NumberFormatException, which is caught, so the caller's default is kept.
                    defaultValue = Integer.parseInt(data);
                }
            } catch (Exception ex) {
                /* Ignore */
            }
        }

        return defaultValue;
    }

    public long getLong(String keyName, long defaultValue) {
        if (!jsonInvalid()) {
            // can be 123
            try {
                // The same ordered fallbacks as getInt, but using getLong and Long.parseLong.
                return mJson.getLong(keyName);
            } catch (Exception ex) {
                /* Ignore */
            }

            // can be true, false
            try {
                return (mJson.getBoolean(keyName)) ? 1L : 0L;
            } catch (Exception ex) {
                /* Ignore */
            }

            // can be "123", "true", "false"
            try {
                final String data = mJson.getString(keyName);
                if (data.equals("true")) {
                    defaultValue = 1;
                } else if (data.equals("false")) {
                    defaultValue = 0;
                } else {
                    defaultValue = Long.parseLong(data);
                }
            } catch (Exception ex) {
                /* Ignore */
            }
        }

        return defaultValue;
    }

    public String getString(String keyName, String defaultValue) {
        if (!jsonInvalid()) {
            // can be string
            try {
                // Android's getString converts any present non-null value, so 5 gives "5" and true
                // gives "true"; only a missing or null key throws.
                return mJson.getString(keyName);
            } catch (Exception ex) {
                /* Ignore */
            }

            // can be integer
            try {
                return Integer.toString(mJson.getInt(keyName));
            } catch (Exception e2) {
                /* Ignore */
            }

            // can be boolean
            try {
                return Boolean.toString(mJson.getBoolean(keyName));
            } catch (Exception e2) {
                /* Ignore */
            }
        }

        return defaultValue;
    }

    private boolean jsonInvalid() {
        // True when no object has been set, in which case every getter skips straight to its
        // default.
        return mJson == null || !(mJson instanceof JSONObject);
    }
}
