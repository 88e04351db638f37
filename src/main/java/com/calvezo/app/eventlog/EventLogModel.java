/*
 * Parcelable carrier for one event: its request path, its parameter map and a retry count.
 * writeToParcel writes the path, the entry count, then each key's constant name followed by its
 * value, and the private constructor reads them back in that order into a new HashMap. The retry
 * counter is not written, so a model rebuilt from a parcel starts again at zero.
 */
package com.calvezo.app.eventlog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class EventLogModel implements Parcelable {
    private int mRetryCounter;
    private String mEventPath;
    private Map<EventParam, String> mEventParams;

    public enum EventParam {
        DEVICE_MODEL,
        APP_VERSION,
        OS_VERSION,
        USER_ID,
        NETWORK_TYPE,
        NAME,
        QUALITY,
        STREAM_URL,
        PLAYER_IMPL,
        CONTENT_ID,
        CONTENT_TYPE,
        RENDERER_MODEL;

        @Override
        public String toString() {
            // Lower-cased constant name; for example CONTENT_ID gives "content_id".
            return name().toLowerCase();
        }
    }

    public EventLogModel(String eventPath, Map<EventParam, String> params) {
        mEventPath = eventPath;
        mEventParams = params;
    }

    private EventLogModel(Parcel in) {
        mEventPath = in.readString();
        mEventParams = new HashMap<>();

        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            try {
                String enumName = in.readString();
                // valueOf throws IllegalArgumentException for a name no constant matches; the
                // catch keeps it from escaping the constructor and the loop goes on.
                EventParam key = EventParam.valueOf(enumName);
                String value = in.readString();
                mEventParams.put(key, value);
            } catch (IllegalArgumentException ignored) { }
        }
    }

    public String getEventPath() {
        return mEventPath;
    }

    public Map<EventParam, String> getEventParams() {
        return mEventParams;
    }

    public int getRetryCounter() {
        return mRetryCounter;
    }

    public void incrementRetryCounter() {
        mRetryCounter++;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEventPath);
        dest.writeInt(mEventParams.size());
        for (EventParam key : mEventParams.keySet()) {
            // Keys are written with name() rather than toString(), because the reader resolves
            // them with valueOf, which needs the exact upper-case name.
            dest.writeString(key.name());
            dest.writeString(mEventParams.get(key));
        }
    }

    public static final Parcelable.Creator<EventLogModel> CREATOR
            = new Parcelable.Creator<EventLogModel>() {
        @Override
        public EventLogModel createFromParcel(Parcel source) {
            return new EventLogModel(source);
        }

        @Override
        public EventLogModel[] newArray(int size) {
            return new EventLogModel[size];
        }
    };
}
