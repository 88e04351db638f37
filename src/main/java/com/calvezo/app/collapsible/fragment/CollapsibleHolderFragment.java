/*
 * Keeps a child back stack of CollapsibleContentFragment instances in R.id.collapsible_holder_root
 * and owns the CollapsibleFragmentState those children read and write. The host activity pushes
 * children here, asks it to collapse or expand the top child, and forwards back presses to it.
 * Collapse and expand requests are skipped when the shared state already matches.
 */
package com.calvezo.app.collapsible.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvezo.app.R;

import java.util.List;

public class CollapsibleHolderFragment extends Fragment {
    private CollapsibleFragmentState mSharedState = new CollapsibleFragmentState();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collapsible_holder, container, false);
    }

    public void pushFragment(CollapsibleContentFragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.collapsible_holder_root, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void collapseChildFragments() {
        if(!mSharedState.isCollapsed()) {
            final CollapsibleContentFragment fragment = getChildFragment(getChildFragmentManager()
                    .getBackStackEntryCount() - 1);
            if(fragment != null) {
                fragment.collapse();
            }
        }
    }

    public void expandChildFragments() {
        if(mSharedState.isCollapsed()) {
            final CollapsibleContentFragment fragment = getChildFragment(getChildFragmentManager()
                    .getBackStackEntryCount() - 1);
            if(fragment != null) {
                fragment.expand();
            }
        }
    }

    /**
     * Returns null when index is at or past the back-stack count. Otherwise returns the fragment
     * at the same position in the manager's fragment list, cast to CollapsibleContentFragment.
     */
    private CollapsibleContentFragment getChildFragment(int index) {
        final FragmentManager fm = getChildFragmentManager();
        final int count = fm.getBackStackEntryCount();
        if(index >= count) {
            return null;
        }
        final List<Fragment> fragments = fm.getFragments();
        return (CollapsibleContentFragment)fragments.get(index);
    }

    public CollapsibleFragmentState getSharedState() {
        return mSharedState;
    }

    /**
     * Returns false while collapsed or when the stack is empty, which leaves back handling to the
     * activity. The top child gets the first chance to consume the press. Example: with count 3
     * and the child declining, one entry is popped, leaving 2.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if(!mSharedState.isCollapsed()) {
            final FragmentManager fm = getChildFragmentManager();
            int count = fm.getBackStackEntryCount();
            if(count > 0) {
                final CollapsibleContentFragment current = getChildFragment(count - 1);
                if(current != null && current.onBackPressed()) {
                    return true;
                }
            }

            // With a single entry the last child stays and is collapsed instead of popped, so back
            // never empties the holder.
            if(count == 1) {
                final CollapsibleContentFragment frag = getChildFragment(0);
                if(frag != null) {
                    frag.collapse();
                }
                result = true;
            } else if(count > 0) {
                fm.popBackStack();
                result = true;
            }
        }
        return result;
    }
}
