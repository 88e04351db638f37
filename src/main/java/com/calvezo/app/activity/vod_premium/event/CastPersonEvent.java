/*
 * Event carrying one cast member, which is stored unchecked and returned unchanged by its getter.
 */
package com.calvezo.app.activity.vod_premium.event;

import com.calvezo.app.api.model.premium.cast.CastMember;

public class CastPersonEvent {

    private final CastMember mCastMember;

    public CastPersonEvent(CastMember castMember) {
        mCastMember = castMember;
    }

    public CastMember getCastMember() {
        return mCastMember;
    }
}
