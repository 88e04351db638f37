// Stand-in for Google Play services' com.google.android.gms.ads.AdActivity: the screen a
// full-screen ad shows in. Here it shows a plain placeholder ad with a Close button, and tells
// whoever opened it when it opens and closes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdActivity extends Activity {

    private static final String EXTRA_AD_ID = "com.google.android.gms.ads.AD_ID";
    private static final String EXTRA_LABEL = "com.google.android.gms.ads.LABEL";

    private static final SparseArray<Listener> sListeners = new SparseArray<>();
    private static int sNextId;

    private int mAdId;

    /**
     * Told when the placeholder ad shows and when the user closes it.
     */
    public interface Listener {
        void onOpened();

        void onClosed();
    }

    /**
     * The Mobile Ads SDK's AdActivity has no public show method or Listener: the SDK starts it
     * itself when an ad object is shown, and it draws the served ad, not this label and Close
     * button.
     */
    public static void show(Context context, String label, Listener listener) {
        int id;
        synchronized (sListeners) {
            id = ++sNextId;
            sListeners.put(id, listener);
        }
        Intent intent = new Intent(context, AdActivity.class).putExtra(EXTRA_AD_ID, id).putExtra(EXTRA_LABEL, label);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Listener getListener() {
        synchronized (sListeners) {
            return sListeners.get(mAdId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdId = getIntent().getIntExtra(EXTRA_AD_ID, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText("Ad\n" + getIntent().getStringExtra(EXTRA_LABEL));
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        Listener listener = getListener();
        if (savedInstanceState == null && listener != null) {
            listener.onOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            Listener listener = getListener();
            synchronized (sListeners) {
                sListeners.remove(mAdId);
            }
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
