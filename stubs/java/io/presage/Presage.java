// Stand-in for the Presage SDK's io.presage.Presage: once started with an API key, a load makes a
// plain placeholder interstitial available (none offline), and show() opens it in the ads
// stand-in's placeholder screen, telling the handler when it shows and closes.
package io.presage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;

public final class Presage {

    private static final Presage sInstance = new Presage();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private String mApiKey;
    private volatile boolean mAvailable;

    private Presage() {
    }

    public static Presage getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void start(String apiKey) {
        mApiKey = apiKey;
    }

    public void load(final IADHandler handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null || mApiKey == null || mApiKey.isEmpty()) {
                    handler.onAdError(1);
                } else if (isOffline()) {
                    mAvailable = false;
                    handler.onAdNotAvailable();
                } else {
                    mAvailable = true;
                    handler.onAdAvailable();
                    handler.onAdLoaded();
                }
            }
        });
    }

    private boolean isOffline() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    public boolean canShow() {
        return mAvailable;
    }

    public void show(final IADHandler handler) {
        if (!mAvailable) {
            return;
        }
        mAvailable = false;
        AdActivity.show(mContext, "Presage", new AdActivity.Listener() {
            @Override
            public void onOpened() {
                handler.onAdDisplayed();
            }

            @Override
            public void onClosed() {
                handler.onAdClosed();
            }
        });
    }
}
