// Stand-in for the espian ShowcaseView fork's com.espian.showcaseview.view.OnShowcaseEventListener.
package com.espian.showcaseview.view;

public interface OnShowcaseEventListener {

    void onShowcaseViewHide(ShowcaseView showcaseView);

    void onShowcaseViewDidHide(ShowcaseView showcaseView);

    void onShowcaseViewShow(ShowcaseView showcaseView);
}
