package com.calvezo.app.fcm;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calvezo.app.activity.OpenAction;

import java.util.Locale;
import java.util.Map;

public class FirebasePayloadConverter
{
	private static final String KEY_EVENT_TYPE = "eventType";
	private static final String KEY_URL = "url";
	private static final String KEY_CHANNEL_ID = "channelId";
	private static final String KEY_RECORDING_ID = "recordingId";

	private enum EventType
	{
		TVGUIDE_REMINDER,
		LIVE_EVENT,
		DVR_RECORDED,
		CALVEZO_INFO,
		ANDROID_APP_BUILT,
		ANDROID_APP_BUILD_FAILED
	}

	public static Uri createIntentData(@Nullable Map<String, String> payload)
	{
		// A null map yields null without building a Bundle.
		return payload == null ? null : createIntentData(convert(payload));
	}

	public static Uri createIntentData(@Nullable Bundle payload)
	{
		Uri uri = null;

		if (payload != null)
		{
			EventType eventType = extractEventType(payload);
			if (eventType != null)
			{
				String authority, parameter;

				switch (eventType)
				{
					case DVR_RECORDED:
						authority = OpenAction.Action.RECORDING.toString().toLowerCase();
						parameter = payload.getString(KEY_RECORDING_ID);
						break;

					case TVGUIDE_REMINDER:
						authority = OpenAction.Action.CHANNEL.toString().toLowerCase();
						parameter = payload.getString(KEY_CHANNEL_ID);
						break;

					case LIVE_EVENT:
						parameter = payload.getString(KEY_CHANNEL_ID);
						if (!isEmpty(parameter))
						{
							authority = OpenAction.Action.CHANNEL.toString().toLowerCase();
						}
						else
						{
							parameter = payload.getString(KEY_URL);
							if (!isEmpty(parameter))
							{
								authority = OpenAction.Action.EXTERNAL_URL.toString().toLowerCase();
							}
							else
							{
								return uri;
							}
						}
						break;

					case CALVEZO_INFO:
					case ANDROID_APP_BUILD_FAILED:
					case ANDROID_APP_BUILT:
						parameter = payload.getString(KEY_URL);
						if (!isEmpty(parameter))
						{
							authority = OpenAction.Action.EXTERNAL_URL.toString().toLowerCase();
						}
						else
						{
							return uri;
						}
						break;

					default:
						return uri;
				}

				// DVR_RECORDED and TVGUIDE_REMINDER carry on even without an id. The result is
				// then the authority followed by a bare slash and an empty path.
				parameter = isEmpty(parameter) ? "" : parameter;

				// calvezo://channel/25
				uri = Uri.parse("calvezo://" + authority + "/" + parameter);
			}
		}

		return uri;
	}

	@Nullable
	private static EventType extractEventType(@Nullable Bundle payload)
	{
		EventType eventType = null;

		if (payload != null)
		{
			String eventTypeString = payload.getString(KEY_EVENT_TYPE);
			if (!isEmpty(eventTypeString))
			{
				try
				{
					// Matching ignores case, so "tvguide_reminder" maps to TVGUIDE_REMINDER.
					// Locale.US keeps the uppercasing free of locale rules, and an unknown name
					// makes valueOf throw, which leaves the result null.
					eventType = EventType.valueOf(eventTypeString.toUpperCase(Locale.US));
				}
				catch (Exception ignore)
				{
				}
			}
		}

		return eventType;
	}

	private static boolean isEmpty(String string)
	{
		// The literal text "null", in any letter case, also counts as empty.
		return TextUtils.isEmpty(string) || "null".equalsIgnoreCase(string);
	}

	private static Bundle convert(@NonNull Map<String, String> payload)
	{
		// The Bundle is sized to the map, and every value is stored as a String so the getString
		// lookups above find them.
		Bundle bundle = new Bundle(payload.size());
		for (Map.Entry<String, String> entry : payload.entrySet())
		{
			bundle.putString(entry.getKey(), entry.getValue());
		}

		return bundle;
	}
}
