package com.calvezo.showcaseview;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.espian.showcaseview.targetitem.ViewTarget;
import com.espian.showcaseview.view.OnShowcaseEventListener;
import com.espian.showcaseview.view.ShowcaseOptions;
import com.espian.showcaseview.view.ShowcaseView;
import com.calvezo.oneshot.OneShotExecutor;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * All custom showcase logic is performed in this class.
 *
 */
public final class ShowcaseManager {
    private static final String TAG = ShowcaseManager.class.getName();

    /**
     * Double-checked locking: the field is volatile so a thread reading it outside the lock never
     * sees a partly built instance.
     */
    private static volatile ShowcaseManager mInstance = null;
    /**
     * Queue of pending showcases in arrival order; the head is the one being shown while
     * mExpositionBusy is true.
     */
    private final ArrayList<ShowcaseView> mShowcases = Lists.newArrayList();
    /**
     * Volatile because it is read by isShowing without the lock; true from the moment a showcase
     * is shown until its did-hide callback clears it.
     */
    private volatile boolean mExpositionBusy;
    /**
     * Not volatile and written without the lock, so a change made on one thread is not guaranteed
     * to be seen at once by another.
     */
    private boolean mShowcaseDisabled;

    public static final int EMPTY_STRING_ID = -1;

    private ShowcaseManager() { }

    /**
     * Returns single instance of {@link ShowcaseManager} class.
     *
     * @return {@link ShowcaseManager}
     */
    public static ShowcaseManager getInstance() {
        // Reads the volatile field once into a local, so the common path after creation costs one
        // volatile read and no lock.
        ShowcaseManager result = mInstance;
        if (result == null) {
            synchronized (ShowcaseManager.class) {
                // Re-read under the lock because another thread may have created the instance
                // between the first check and entering the lock.
                result = mInstance;
                if (result == null) {
                    result = new ShowcaseManager();
                    mInstance = result;
                }
            }
        }
        return result;
    }

    /**
     * Shows the specified showcase on a queue. If {@link com.espian.showcaseview.view.ShowcaseOptions#mShowcaseId} is the same as another one in the queue then this
     * one will be skipped and nothing will be shown.
     * <p>
     * If you need to catch events provided by {@link OnShowcaseEventListener} while showcase is being hidden,
     * you need to call another version of this method like so:<br/><br/>
     * {@code
     * ShowcaseManager.getInstance().show(showcaseId, view, activity,
     * titleId, descriptionId,
     * new OnShowcaseEventListener() {
     * &#64;Override
     * public void onShowcaseViewShow(ShowcaseView showcaseView) {}
     * &#64;Override
     * public void onShowcaseViewHide(ShowcaseView showcaseView) {}
     * &#64;Override
     * public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
     * Showcase with showcaseId has been hidden!
     * }
     * });
     * }
     *
     * @param showcaseId    The target view ID.
     * @param targetView    The view that will receive focus
     * @param activity      The current activity. The showcase view will be added to this.
     * @param titleResId    String resource which will be used as showcase's title
     * @param detailsResId  String resource which will be used as some detailed description; optional, but can be empty
     *                      i.e. call {@link #show(int, android.view.View, android.app.Activity, int, int)}
     * @throws NullPointerException    If {@code targetView} or {@code activity} is null
     * @see OnShowcaseEventListener
     */
    public void show(int showcaseId, View targetView, Activity activity, int titleResId, int detailsResId) {
        show(showcaseId, targetView, activity, titleResId, detailsResId, null, null);
    }

    /**
     * Shows the specified showcase on a queue. If {@link com.espian.showcaseview.view.ShowcaseOptions#mShowcaseId} is the same as another one in the queue then this
     * one will be skipped and nothing will be shown.
     *
     * @param showcaseId    The target view ID.
     * @param targetView    The view that will receive focus
     * @param activity      The current activity. The showcase view will be added to this.
     * @param titleResId    String resource which will be used as showcase's title
     * @param detailsResId  String resource which will be used as some detailed description; optional, but can be empty
     *                      i.e. call {@link #show(int, android.view.View, android.app.Activity, int, int)}
     * @param listener      Interface to notify client when specific {@link com.espian.showcaseview.view.ShowcaseView} related events occurred
     * @throws NullPointerException    If {@code targetView} or {@code activity} is null
     * @see OnShowcaseEventListener
     */
    public void show(int showcaseId, View targetView, Activity activity, int titleResId, int detailsResId,
            OnShowcaseEventListener listener) {
        show(showcaseId, targetView, activity, titleResId, detailsResId, null, listener);
    }

    /**
     * Shows the specified showcase on a queue. If {@link com.espian.showcaseview.view.ShowcaseOptions#mShowcaseId} is the same as another one in the queue then this
     * one will be skipped and nothing will be shown.
     *
     * @param showcaseId    The target view ID.
     * @param targetView    The view that will receive focus
     * @param activity      The current activity. The showcase view will be added to this.
     * @param titleResId    String resource which will be used as showcase's title
     * @param detailsResId  String resource which will be used as some detailed description; optional, but can be empty
     *                      i.e. call {@link #show(int, android.view.View, android.app.Activity, int, int)}
     * @param options       {@link ShowcaseOptions} that specific type of {@link com.espian.showcaseview.view.ShowcaseView} must have,
     *                      may be null; if so then default showcase looking will be applied
     * @throws IllegalArgumentException    If showcaseId in {@code options} doesn't match {@code showcaseId}
     * @throws NullPointerException    If {@code targetView} or {@code activity} is null
     * @see OnShowcaseEventListener
     */
    public void show(int showcaseId, View targetView, Activity activity, int titleResId, int detailsResId,
            ShowcaseOptions options) {
        show(showcaseId, targetView, activity, titleResId, detailsResId, options, null);
    }

    /**
     * Shows the specified showcase on a queue. If {@link com.espian.showcaseview.view.ShowcaseOptions#mShowcaseId} is the same as another one in the queue then this
     * one will be skipped and nothing will be shown.
     *
     * @param showcaseId    The target view ID.
     * @param targetView    The view that will receive focus
     * @param activity      The current activity. The showcase view will be added to this.
     * @param titleResId    String resource which will be used as showcase's title
     * @param detailsResId  String resource which will be used as some detailed description; optional, but can be empty
     *                      i.e. call {@link #show(int, android.view.View, android.app.Activity, int, int)}
     * @param options       {@link ShowcaseOptions} that specific type of {@link com.espian.showcaseview.view.ShowcaseView} must have,
     *                      may be null; if so then default showcase looking will be applied
     * @param listener      Interface to notify client when specific {@link com.espian.showcaseview.view.ShowcaseView} related events occurred
     * @throws IllegalArgumentException    If showcaseId in {@code options} doesn't match {@code showcaseId}
     * @throws NullPointerException    If {@code targetView} or {@code activity} is null
     * @see OnShowcaseEventListener
     */
    public synchronized void show(int showcaseId, View targetView, Activity activity,
            int titleResId, int detailsResId, ShowcaseOptions options, OnShowcaseEventListener listener) {
        // When disabled, the call returns before argument checks, so null views or mismatched
        // options raise nothing.
        if (mShowcaseDisabled) {
            return;
        }
        Preconditions.checkNotNull(targetView, "Specified view may not be null!");
        Preconditions.checkNotNull(activity, "Specified activity may not be null!");
        // Null options are allowed and replaced by defaults later; supplied options must carry the
        // same ID, since queue lookups go by the options' ID.
        if (options != null && showcaseId != options.getShowcaseId()) {
            throw new IllegalArgumentException("Specified showcase ID doesn't match one in showcase options!");
        }
        enqueueShowcaseExposure(showcaseId, targetView, activity,
                titleResId, detailsResId,
                options, listener);
    }

    /**
     * Enqueue showcase's exposure to next upcoming period when {@link #mExpositionBusy} is
     * false. This method must be called in a {@code synchronized} block, because it allows only one thread
     * at a time to call it's body.
     *
     * @param showcaseId    ID of showcase which exposure should be enqueued
     * @param targetView    The view that will receive focus
     * @param activity      The current activity. The showcase view will be added to this.
     * @param titleResId    String resource which will be used as showcase's title
     * @param detailsResId  String resource which will be used as some detailed description; optional, but can be empty
     *                      i.e. call {@link #show(int, android.view.View, android.app.Activity, int, int)}
     * @param options       {@link ShowcaseOptions} that specific type of {@link com.espian.showcaseview.view.ShowcaseView} must have,
     *                      may be null; if so then default showcase looking will be applied
     * @param listener      Interface to notify client when specific {@link com.espian.showcaseview.view.ShowcaseView} related events occurred
     */
    private void enqueueShowcaseExposure(int showcaseId, View targetView, Activity activity,
            int titleResId, int detailsResId, ShowcaseOptions options, OnShowcaseEventListener listener) {
        // we already have showcase with such ID and it's pending
        if (getShowcaseById(showcaseId) != null) {
            // A duplicate ID is dropped rather than queued twice, but the queue is still pumped so
            // a stalled head gets another chance.
            Log.d(TAG, String.format("Showcase with ID %s is already pending, processing queued showcases...",
                    showcaseId));
            exposeNextShowcase();
            return;
        }
        ShowcaseOptions realOptions = options;
        if (realOptions == null) {
            realOptions = getDefaultOptions(showcaseId);
        }
        // Shot type 1 marks a showcase that is shown at most once per ID, as recorded by
        // OneShotExecutor; the default options use this type.
        if (realOptions.getShotType() == 1) {
            // if showcase has already been shot
            // then we skipping this one and try to show next one
            OneShotExecutor executor = new OneShotExecutor(activity);
            // The ID is turned into a string key; showcases that differ only in options still
            // share one record.
            if (executor.hasShot(null, String.valueOf(showcaseId))) {
                // At this point no showcase with this ID is queued, so the lookup returns null and
                // this removes nothing.
                mShowcases.remove(getShowcaseById(showcaseId));
                Log.d(TAG, String.format("Showcase with ID %s has already shot, checking queued showcases...", showcaseId));
                exposeNextShowcase();
                return;
            }
        }
        ViewTarget vt = new ViewTarget(targetView);
        ShowcaseView newShowcaseView = ShowcaseView.insertShowcaseView(vt, activity,
                getStringById(activity, titleResId),
                getStringById(activity, detailsResId),
                realOptions);
        // The wrapper is what removes the view from the queue and clears the busy flag; setting
        // the client listener directly would stall the queue after the first hide.
        newShowcaseView.setOnShowcaseEventListener(wrapShowcaseEventListener(listener));
        // Added at the tail so showcases appear in the order they were requested.
        mShowcases.add(newShowcaseView);
        exposeNextShowcase();
    }

    /**
     * Wrap given {@code listener} instance in new one that will additionally handle it's
     * {@link com.espian.showcaseview.view.OnShowcaseEventListener#onShowcaseViewDidHide(com.espian.showcaseview.view.ShowcaseView)} call,
     * so every time we hide a {@link com.espian.showcaseview.view.ShowcaseView} we will be able to remove it
     * from queue and process next showcases.
     *
     * @param listener  Interface to notify client when specific {@link com.espian.showcaseview.view.ShowcaseView} related events occurred
     * @return          Wrapped interface which managed by {@link ShowcaseManager}
     */
    private OnShowcaseEventListener wrapShowcaseEventListener(final OnShowcaseEventListener listener) {
        // Only onShowcaseViewDidHide adds queue handling; the other two callbacks pass through,
        // and a null client listener is allowed.
        OnShowcaseEventListener eventListener =
                new OnShowcaseEventListener() {

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                if (listener != null) {
                    listener.onShowcaseViewShow(showcaseView);
                }
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                if (listener != null) {
                    listener.onShowcaseViewHide(showcaseView);
                }
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Runs outside the manager's lock, since it is called back by the view.
                mShowcases.remove(showcaseView);
                // The flag must be cleared before exposeNextShowcase, otherwise the next showcase
                // is seen as blocked and never shown.
                mExpositionBusy = false;
                Log.d(TAG, String.format("Showcase with ID %s was hidden, checking queued ones...",
                        showcaseView.getConfigOptions().getShowcaseId()));
                exposeNextShowcase();

                // The client hears of the hide only after the next showcase has been started.
                if (listener != null) {
                    listener.onShowcaseViewDidHide(showcaseView);
                }
            }
        };
        return eventListener;
    }

    /**
     * This method will take the very first showcase in {@link #mShowcases} and show it.
     */
    private void exposeNextShowcase() {
        // Only one showcase is on screen at a time; later ones wait until the current one's
        // did-hide callback pumps the queue again.
        if (isExpositionBusy()) {
            Log.d(TAG, "Exposition is busy at the moment, ignoring the call...");
            return;
        }
        Iterator<ShowcaseView> iter = mShowcases.iterator();
        if (!iter.hasNext()) {
            Log.d(TAG, "No queued showcases left!");
            return;
        }
        ShowcaseView showcase = iter.next();
        // Stale entries are dropped one at a time with a recursive call, so the recursion depth
        // equals the number of stale entries at the head.
        if (!showcase.isActual()) {
            mShowcases.remove(showcase);
            Log.d(TAG, String.format("Showcase with ID %s is not actual anymore, checking queued ones...",
                    showcase.getConfigOptions().getShowcaseId()));
            exposeNextShowcase();
            return;
        }
        // Set before show() so that any callback fired from show() that re-enters this method
        // returns without showing a second one.
        mExpositionBusy = true;
        Log.d(TAG, String.format("Showing showcase with ID %s", showcase.getConfigOptions().getShowcaseId()));
        showcase.show();
    }

    private ShowcaseView getShowcaseById(final int showcaseId) {
        Optional<ShowcaseView> match = FluentIterable.from(mShowcases)
                .firstMatch(new Predicate<ShowcaseView>() {
            @Override
            public boolean apply(ShowcaseView input) {
                // Null entries are skipped; only the first match is returned, and enqueueing keeps
                // IDs unique.
                return input != null && input.getConfigOptions().getShowcaseId() == showcaseId;
            }
        });
        return match.orNull();
    }

    private boolean isExpositionBusy() {
        return mExpositionBusy;
    }

    /**
     * Retrieves description text for showcase.
     *
     * @param activity        The current activity.
     * @param resourceStringId String resource id.
     *                        May be {@link ShowcaseManager#EMPTY_STRING_ID}.
     * @return                Title string for showcase
     */
    private String getStringById(Activity activity, int resourceStringId) {
        // EMPTY_STRING_ID (-1) yields an empty string instead of a resource lookup, which would
        // fail for that ID.
        return resourceStringId == EMPTY_STRING_ID ? "" : activity.getString(resourceStringId);
    }

    /**
     * Checks whether showcase with {@code showcaseId} is being shown or no
     *
     * @param showcaseId    Showcase ID to lookup for
     * @return              true if it is being shown, false otherwise
     */
    public boolean isShowing(int showcaseId) {
        // Not synchronized; it relies on the volatile busy flag and reads the list without the
        // lock.
        boolean showing = false;
        if (isExpositionBusy()) {
            ShowcaseView showcaseView = getShowcaseById(showcaseId);
            // Only the queue head is on screen, so a queued ID that is not at index 0 counts as
            // not showing.
            showing = showcaseView != null && mShowcases.indexOf(showcaseView) == 0;
        }
        return showing;
    }

    /**
     * Hides the queued showcase with the given ID, if there is one.
     */
    public synchronized void hide(int showcaseId) {
        ShowcaseView showcaseView = getShowcaseById(showcaseId);
        if (showcaseView == null) {
            Log.d(TAG, "No showcase with such ID was found, ignoring the call...");
            return;
        }
        // Calls hide() on the view whether it is at the head or still waiting; the queue is only
        // changed when the view's did-hide callback fires.
        showcaseView.hide();
    }

    private ShowcaseOptions getDefaultOptions(int showcaseId) {
        // Defaults: no hide on outside click, and shot type 1, so each ID is shown at most once.
        return new ShowcaseOptions.Builder()
            // Overall defaults
            .setShowcaseId(showcaseId)
            .setHideOnClickOutside(false)
            .setShotType(1)
            .create();
    }

    public void setShowcaseDisabled(boolean showcaseDisabled) {
        mShowcaseDisabled = showcaseDisabled;
    }
}
