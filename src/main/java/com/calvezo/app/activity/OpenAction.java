/*
 * Turns a launch intent into an action plus an optional string value. from() accepts only VIEW or
 * MAIN intents and takes the URI from the intent data or, when there is none, builds it from the
 * extras through the payload converter. The URI host picks the enum constant and the path, minus
 * its leading character, becomes the value, which getId() reads as a positive number.
 */
package com.calvezo.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calvezo.app.fcm.FirebasePayloadConverter;

import java.util.Locale;

public final class OpenAction {

  public static final String SCHEME = "calvezo";
  public static final int UNKNOWN_ID = -1;

  private final Action mAction;
  private final String mValue;

  public OpenAction(String action, String value) {
    mAction = findAction(action);
    mValue = value;
  }

  public static OpenAction from(Intent intent) {
    OpenAction action = null;

    if (intent != null && (Intent.ACTION_VIEW.equals(intent.getAction()) || Intent.ACTION_MAIN.equals(intent.getAction()))) {
      final Uri uri;
      if (intent.getData() == null) {
        // push notification payload
        uri = FirebasePayloadConverter.createIntentData(intent.getExtras());
      } else {
        uri = intent.getData();
      }

      if (uri != null) {
        String host = uri.getHost();
        String path = uri.getPath();

        if (!TextUtils.isEmpty(host)) {
          if (TextUtils.isEmpty(path)) {
            // calvezo://channels
            action = new OpenAction(host, null);
          } else {
            // calvezo://channel/1234
            action = new OpenAction(host, path.trim().substring(1));
          }
        }
      }
    }

    return action;
  }

  private Action findAction(String action) {
    Action result;

    // Both a null action (NullPointerException) and a name with no matching constant
    // (IllegalArgumentException) are caught, so any unrecognised host becomes UNKNOWN rather than
    // failing.
    try {
      result = Action.valueOf(action.toUpperCase(Locale.US));
    } catch (Exception e) {
      result = Action.UNKNOWN;
    }

    return result;
  }

  public Action getAction() {
    return mAction;
  }

  /**
   * "1234" gives 1234, while "0", "-5", "abc" or a null value all give UNKNOWN_ID, because null
   * also throws NumberFormatException here.
   */
  public int getId() {
    int id = UNKNOWN_ID;

    try {
      Integer value = Integer.valueOf(mValue);
      if (value > 0) {
        id = value;
      }
    } catch (NumberFormatException ignored) {
    }

    return id;
  }

  public String getValue() {
    return mValue;
  }

  @Override
  public String toString() {
    return "OpenAction {" +
        "action=" + mAction +
        ", value=" + mValue +
        '}';
  }

  public enum Action {
    CHANNELS,
    CHANNEL,
    TVGUIDE,
    GROUP,
    RECORDING,
    UNKNOWN,
    EXTERNAL_URL
  }

}
