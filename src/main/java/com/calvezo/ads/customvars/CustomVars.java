package com.calvezo.ads.customvars;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Class that contains key-value pairs of parameters to be replaced in templated string.
 * <br/>Template example:
 * <pre>http://blah.blah.blah/getcreative.php?channelID={channelid}&userID={deviceid}&videoURL={videourl}</pre>
 */
public final class CustomVars extends HashMap<MetaKey, String> implements Serializable {
    /**
     * Adds current vars to new instance and merge them with other ones.
     * @param other other instance, not null
     * @return new instance
     */
    public CustomVars add(CustomVars other) {
        CustomVars customVars = new CustomVars();
        customVars.putAll(this);
        // Keys present in both maps take the value from other, since it is copied last; neither
        // source map is changed.
        customVars.putAll(other);
        return customVars;
    }

    /**
     * Builder implementation.
     * <pre><code>
Builder builder = new CustomVars.Builder();
builder.put(MetaKey.CHANNEL_ID, "channel id");
builder.put(MetaKey.CHANNEL_TITLE, "channel name");
builder.put(MetaKey.CHANNEL_TYPE, "channel type");
//...more vars here, as needed
CustomVars customVars = builder.build();
     * </code></pre>
     * @see com.calvezo.ads.customvars.CustomVars
     */
    public static class Builder {
        /**
         * Shared with every instance returned by build.
         */
        private final CustomVars mCustomVars;

        public Builder() {
            mCustomVars = new CustomVars();
        }

        /**
         * Associates the specified value with the specified key in parameters map.
         * If the map previously contained a mapping for the key, the old value is replaced.
         * @param key key with which the specified value is to be associated
         * @param value value to be associated with the specified key
         * @return builder instance
         */
        public Builder put(MetaKey key, String value) {
            mCustomVars.put(key, value);
            return this;
        }

        /**
         * Builds {@link com.calvezo.ads.customvars.CustomVars} instances.
         * @return new instance
         */
        public CustomVars build() {
            // Returns the builder's own map rather than a copy, so later put calls on this builder
            // also change every instance already built.
            return mCustomVars;
        }
    }
}
