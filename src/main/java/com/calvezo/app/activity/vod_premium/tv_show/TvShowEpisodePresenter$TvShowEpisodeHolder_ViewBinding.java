/*
 * Binds the episode row holder's eight view fields to their views in the inflated row, and clears
 * them again on unbind. The constructor looks up each view by id in the source view and checks its
 * type, so a layout that lacks one of these ids or uses another view class fails at bind time with
 * a message naming the field. unbind may be called only once: the target reference is dropped
 * first, so a second call throws instead of touching the holder.
 */
package com.calvezo.app.activity.vod_premium.tv_show;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;
import com.calvezo.view.roboto.Button;

public class TvShowEpisodePresenter$TvShowEpisodeHolder_ViewBinding implements Unbinder {

    private TvShowEpisodePresenter.TvShowEpisodeHolder target;

    @UiThread
    public TvShowEpisodePresenter$TvShowEpisodeHolder_ViewBinding(
        TvShowEpisodePresenter.TvShowEpisodeHolder target, View source
    ) {
        this.target = target;

        // The quoted field name is only used in the error message when the lookup fails.
        target.mEpisodeName = Utils.findRequiredViewAsType(source, R.id.episode_name, "field 'mEpisodeName'", TextView.class);
        target.mEpisodeLength = Utils.findRequiredViewAsType(source, R.id.episode_length, "field 'mEpisodeLength'", TextView.class);
        target.mSkuContainer = Utils.findRequiredViewAsType(source, R.id.sku_container, "field 'mSkuContainer'", ViewGroup.class);
        target.mPurchase = Utils.findRequiredViewAsType(source, R.id.purchase, "field 'mPurchase'", Button.class);
        target.mPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlay'", Button.class);
        target.mEpisodeSpoiler = Utils.findRequiredViewAsType(source, R.id.episode_spoiler, "field 'mEpisodeSpoiler'", TextView.class);
        target.mEpisodeExpandButton =
            Utils.findRequiredViewAsType(source, R.id.episode_btn_expand, "field 'mEpisodeExpandButton'", ImageButton.class);
        target.mEpisodeExpandContainer =
            Utils.findRequiredViewAsType(source, R.id.episode_btn_expand_container, "field 'mEpisodeExpandContainer'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TvShowEpisodePresenter.TvShowEpisodeHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEpisodeName = null;
        target.mEpisodeLength = null;
        target.mSkuContainer = null;
        target.mPurchase = null;
        target.mPlay = null;
        target.mEpisodeSpoiler = null;
        target.mEpisodeExpandButton = null;
        target.mEpisodeExpandContainer = null;
    }

}
