/*
 * Routes key presses and long presses to fragments that opt in by implementing the key interfaces
 * in this class. getFilteredFragments walks every top-level fragment of a FragmentManager and all
 * nested child fragments through the tree traverser, keeping only those of the requested type. The
 * send methods then deliver the event to each kept fragment that is resumed and, in most cases,
 * visible, and report whether any of them consumed it.
 */
package com.calvezo.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.google.common.base.Predicates;
import com.google.common.collect.TreeTraverser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class FragmentUtils {
    private static final String TAG = Log.makeLogTag(FragmentUtils.class);

    public interface FragmentKeyPress {
        public boolean onKeyPress(int keyCode, KeyEvent event);
    }

    /**
     * A marker: fragments implementing it receive key presses while resumed even when not visible.
     */
    public interface FragmentKeyPressPrioritized extends FragmentKeyPress { }

    public interface FragmentKeyLongPress {
        public boolean onKeyLongPress(int keyCode, KeyEvent event);
    }

    /**
     * Supplies each fragment's children from its child FragmentManager; a null fragment or null
     * list yields no children.
     */
    private static final TreeTraverser<Fragment> FRAGMENT_TREE_TRAVERSER = new TreeTraverser<Fragment>() {

        @Override
        public Iterable<Fragment> children(Fragment root) {
            if (root == null) {
                return Collections.emptyList();
            }
            final List<Fragment> fragments = root.getChildFragmentManager().getFragments();
            return fragments != null ? Collections.unmodifiableList(fragments) : Collections.<Fragment>emptyList();
        }
    };

    public static boolean onKeyPress(final FragmentManager fm, int keyCode, KeyEvent event) {
        return sendKeyEvent(fm, keyCode, event);
    }

    public static boolean onKeyLongPress(final FragmentManager fm, int keyCode, KeyEvent event) {
        return sendKeyLongEvent(fm, keyCode, event);
    }

    private static boolean sendKeyEvent(final FragmentManager fm, int keyCode, KeyEvent event) {
        // Currently visible and active fragments.
        boolean keyConsumed = false;

        Iterable<Fragment> fragments = getFilteredFragments(fm, FragmentKeyPress.class);
        // Delivery does not stop at the first consumer: every eligible fragment gets the event and
        // the result is true if at least one returned true.
        for (Fragment fragment : fragments) {
            if (fragment != null
                    && fragment instanceof FragmentKeyPress
                    && fragment.isResumed()
                    && (fragment.isVisible() || fragment instanceof FragmentKeyPressPrioritized)) {
                final boolean isConsumed = ((FragmentKeyPress)fragment).onKeyPress(keyCode, event);
                if (!keyConsumed && isConsumed) {
                    keyConsumed = true;
                }
            }
        }

        return keyConsumed;
    }

    private static boolean sendKeyLongEvent(final FragmentManager fm, int keyCode, KeyEvent event) {
        // Currently visible and active fragments.
        boolean keyConsumed = false;

        Iterable<Fragment> fragments = getFilteredFragments(fm, FragmentKeyLongPress.class);
        // Unlike key presses, long presses go only to visible fragments; no prioritized variant
        // exists here.
        for (Fragment fragment : fragments) {
            if (fragment != null
                    && fragment instanceof FragmentKeyLongPress
                    && fragment.isResumed()
                    && fragment.isVisible()) {
                final boolean isConsumed = ((FragmentKeyLongPress)fragment).onKeyLongPress(keyCode, event);
                if (!keyConsumed && isConsumed) {
                    keyConsumed = true;
                }
            }
        }

        return keyConsumed;
    }

    /**
     * Returns an empty set for a null manager or null fragment list; a null entry inside the list
     * is skipped.
     */
    public static Set<Fragment> getFilteredFragments(final FragmentManager fm, final Class<?> predicate) {
        final Set<Fragment> fragments = new LinkedHashSet<Fragment>();
        if (fm != null && fm.getFragments() != null) {
            // Get current chain of hierarchical fragments.
            for (Fragment fragment : fm.getFragments()) {
                if (fragment == null) {
                    continue;
                }
                try {
                    // Post-order puts nested children before their parent, so inner fragments are
                    // notified first; the LinkedHashSet keeps that order and drops a fragment
                    // reached twice.
                    fragments.addAll(FRAGMENT_TREE_TRAVERSER.postOrderTraversal(fragment).filter(Predicates.instanceOf(predicate)).toSet());
                } catch (NullPointerException e) {
                    Log.w(TAG, "Cant find fragment for notify about key press.");
                }
            }
        }
        return fragments;
    }
}
