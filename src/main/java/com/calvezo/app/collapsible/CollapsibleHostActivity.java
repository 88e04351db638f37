/*
 * Hosts two fragment slots in one screen: the main content container and a holder for collapsible
 * fragments, and routes navigation between them. onCreate sets the layout and toolbar, attaches
 * the holder, and adds the subclass's first content fragment only on a fresh start. Each push into
 * the main container first asks the holder to collapse its top child. pushCollapsibleFragment
 * swaps a collapsed holder for a new one before pushing into it. Back presses go to the holder
 * first and reach the default handling only when the holder does not consume them.
 */
package com.calvezo.app.collapsible;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import com.calvezo.app.R;
import com.calvezo.app.activity.DrawerActivity;
import com.calvezo.app.collapsible.fragment.CollapsibleContentFragment;
import com.calvezo.app.collapsible.fragment.CollapsibleHolderFragment;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

public abstract class CollapsibleHostActivity extends DrawerActivity {
    private CollapsibleHolderFragment mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collapsible_player);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        // Passing false reuses a holder already found in R.id.collapsible_holder and creates one
        // only if none is there.
        initCollapsibleHolder(false);

        // After recreation the fragment manager restores the content fragment and its back stack,
        // so the first fragment is added only on a fresh start.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, onCreateContentFragment())
                    .commit();
        }
    }

    protected CollapsibleHolderFragment getHolder() {
        return mHolder;
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    protected void backPressed() {
        if(!mHolder.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted on the default bus reach this activity only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    protected void pushFragment(@NonNull Fragment fragment, @Nullable String tag) {
        Preconditions.checkNotNull(fragment);
        // If the holder's top child is expanded, its collapse animation starts before the new
        // content replaces the current one.
        mHolder.collapseChildFragments();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    protected void pushFragment(Fragment fragment) {
        pushFragment(fragment, null);
    }

    // add new fragment to back stack only if on top another fragment with different entry name exists
    protected void pushFragmentExclusive(Fragment fragment, String entryName) {
        Preconditions.checkNotNull(fragment);
        Preconditions.checkNotNull(entryName);

        mHolder.collapseChildFragments();

        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry lastStackEntry = getSupportFragmentManager().
                    getBackStackEntryAt(backStackCount - 1);

            // Example: if the top entry was pushed as "settings", pushing "settings" again does
            // nothing. A different name, or an empty back stack, adds the fragment. Entries from
            // pushFragment carry a null name and never match.
            if (entryName.equals(lastStackEntry.getName())) {
                return;
            }
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(entryName)
                .commit();
    }

    private void initCollapsibleHolder(boolean forceReinit) {
        mHolder = (CollapsibleHolderFragment)getSupportFragmentManager().findFragmentById(R.id.collapsible_holder);
        // With forceReinit the old holder, its child fragments and its shared state are dropped.
        // The replace below swaps in the new holder, and it is committed even when the existing
        // holder was reused.
        if(forceReinit || mHolder == null) {
            mHolder = new CollapsibleHolderFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.collapsible_holder, mHolder)
                .commit();
    }

    public void destroyCollapsibleHolder() {
        initCollapsibleHolder(true);
    }

    protected void pushCollapsibleFragment(CollapsibleContentFragment fragment) {
        Preconditions.checkNotNull(fragment);
        // A collapsed holder is replaced by a fresh one whose state starts collapsed. An expanded
        // holder takes the push on top of its current children.
        if(mHolder.getSharedState().isCollapsed()) {
            initCollapsibleHolder(true);
            // Runs the replace at once, so the new holder is attached before pushFragment commits
            // into its child fragment manager.
            getSupportFragmentManager().executePendingTransactions();
        }
        mHolder.pushFragment(fragment);
    }

    /**
     * Supplies the fragment placed in R.id.content on a fresh start.
     */
    protected abstract Fragment onCreateContentFragment();
}
