/*
 * Builds the custom variables attached to ad requests. The private constructor reads the screen
 * size, app details and device details once and keeps them; getCustomVars adds per-call values:
 * advertising id and tracking limit, carrier codes, guest state, time zone and timestamp. The two
 * sets are then joined. A single instance is created lazily with double-checked locking.
 */
package com.calvezo.app;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvezo.ads.customvars.CustomVars;
import com.calvezo.ads.customvars.MetaKey;
import com.calvezo.app.activity.helper.IdfaProvider;
import com.calvezo.app.api.API;
import com.calvezo.player.ads.AdsProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GenericCustomVarsProvider implements AdsProvider.CustomVarsProvider {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static GenericCustomVarsProvider sInstance;

    private CustomVars mStaticVars;

    public static GenericCustomVarsProvider getInstance() {
        if (sInstance == null) {
            synchronized (GenericCustomVarsProvider.class) {
                if (sInstance == null) {
                    sInstance = new GenericCustomVarsProvider();
                }
            }
        }

        return sInstance;
    }

    /**
     * Needs CalveZoTV.init to have run first, because the API fields and ScreenHelper context are
     * read once here and kept.
     */
    private GenericCustomVarsProvider() {
        // Passing null makes ScreenHelper use the default display from its stored context; it
        // returns 0 if that context has not been set.
        final int displayWidth = ScreenHelper.getDisplayWidth(null);
        final int displayHeight = ScreenHelper.getDisplayHeight(null);

        // The larger side is always reported as width, so the values do not depend on orientation:
        // a 1080x1920 portrait screen gives width "1920" and height "1080".
        final String width = String.valueOf(Math.max(displayWidth, displayHeight));
        final String height = String.valueOf(Math.min(displayWidth, displayHeight));

        mStaticVars = new CustomVars.Builder()
                .put(MetaKey.WIDTH, width)
                .put(MetaKey.HEIGHT, height)
                .put(MetaKey.APP_NAME, CalveZoTV.getInstance().getString(R.string.app_name))
                .put(MetaKey.APP_VERSION, CalveZoTV.getVersion())
                .put(MetaKey.DEVICE_OS, "Android")
                .put(MetaKey.DEVICE_OS_VERSION, API.androidAppApiRelease)
                .put(MetaKey.DEVICE_MANUFACTURER, API.androidDeviceManufacturer)
                .put(MetaKey.DEVICE_MODEL, API.androidDeviceModel)
                .put(MetaKey.LOCALE, API.androidDeviceLocale)
                .put(MetaKey.LANG, API.androidDeviceLanguage)
                .build();
    }

    @Override
    public CustomVars getCustomVars() {
        final CustomVars.Builder builder = new CustomVars.Builder();

        // IDFA / LMT
        addIdfa(builder);

        // MCC / MNC
        addMccMnc(builder);

        // GUEST is the negation of the login state, "true" for a signed-out user; TIMEZONE uses
        // the "Z" pattern, giving an offset like "+0200"; TIMESTAMP is whole epoch seconds, so
        // 1500000000123 ms becomes "1500000000".
        return builder.put(MetaKey.GUEST, String.valueOf(!API.getInstance().isLoggedIn()))
                .put(MetaKey.TIMEZONE, new SimpleDateFormat("Z", Locale.getDefault()).format(new Date()))
                .put(MetaKey.TIMESTAMP, String.valueOf(TimeUnit.MILLISECONDS.toSeconds(new Date().getTime())))
                .build()
                .add(mStaticVars);
    }

    private void addIdfa(CustomVars.Builder builder) {
        final AdvertisingIdClient.Info idfa = IdfaProvider.getIdfa();

        if (idfa != null) {
            // DNT is sent whenever advertising info is available, but DEVICE_ID only when ad
            // tracking is not limited and the id is not empty.
            builder.put(MetaKey.DNT, String.valueOf(idfa.isLimitAdTrackingEnabled()));

            if (!idfa.isLimitAdTrackingEnabled() && !TextUtils.isEmpty(idfa.getId())) {
                builder.put(MetaKey.DEVICE_ID, idfa.getId());
            }
        }
    }

    private void addMccMnc(CustomVars.Builder builder) {
        final TelephonyManager telephonyManager = (TelephonyManager) CalveZoTV.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            final String networkOperator = telephonyManager.getNetworkOperator();

            if (!TextUtils.isEmpty(networkOperator)) {
                // The operator string is a 3-digit MCC followed by the MNC: "310260" splits into
                // MCC "310" and MNC "260".
                final String mcc = networkOperator.substring(0, 3);
                final String mnc = networkOperator.substring(3);

                builder.put(MetaKey.DEVICE_COUNTRY_ID, String.valueOf(mcc))
                        .put(MetaKey.DEVICE_CARRIER_ID, String.valueOf(mnc));
            }
        }
    }
}
