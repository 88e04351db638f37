// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.CardboardActivity: keeps its
// CardboardView running (head tracking and GL) while the activity is resumed. onCardboardTrigger is
// the headset's trigger callback; this stand-in has no trigger hardware, so only callers fire it.
package com.google.vrtoolkit.cardboard;

import android.app.Activity;

public class CardboardActivity extends Activity {
    private CardboardView mCardboardView;

    public void setCardboardView(CardboardView cardboardView) {
        mCardboardView = cardboardView;
    }

    public void onCardboardTrigger() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCardboardView != null) {
            mCardboardView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mCardboardView != null) {
            mCardboardView.onPause();
        }
        super.onPause();
    }
}
