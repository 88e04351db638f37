/*
 * Factory that builds a Cardboard player plugin bound to the context given at construction; each
 * create call returns a new plugin.
 */
package com.calvezo.player.cardboard;

import android.content.Context;

import com.calvezo.player.PlayerPlugin;
import com.calvezo.player.PlayerPluginFactory;

public class CardboardPlayerPluginFactory implements PlayerPluginFactory {

    private final Context mContext;

    public CardboardPlayerPluginFactory(final Context context) {
        mContext = context;
    }

    @Override
    public PlayerPlugin create() {
        return new CardboardPlayerPlugin(mContext);
    }
}
