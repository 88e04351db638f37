/*
 * Base for per-user lists: when a UserAuthorizedEvent arrives through the parent's EventBus
 * registration, the adapter is reset to reload for that user.
 */
package com.calvezo.app.activity.vod_premium.browse;

import com.calvezo.app.activity.vod_premium.event.UserAuthorizedEvent;

public abstract class VodUserPremiumBrowseFragment extends VodPremiumBrowseFragment {

    @SuppressWarnings("unused")
    public void onEvent(UserAuthorizedEvent event) {
        getAdapter().reset();
    }

}
