/*
 * Shows a full-screen translucent dialog with a search field above a stack of collapsible menu
 * groups built from a parcelled TabsMenu. onCreate reads the menu from the arguments.
 * onViewCreated wires the search field's listeners, restores the saved search text, focus and
 * expanded group, and then builds one CollapsibleViewGroup per title item, each holding its
 * sub-item buttons. Title clicks expand one group and collapse the rest, while action buttons and
 * search submissions both end in openUrl. openUrl starts the first URL that resolves to an
 * activity and finishes the host activity. The expanded group index and the search state are
 * written out in onSaveInstanceState so they survive recreation.
 */
package com.calvezo.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.app.R;
import com.calvezo.app.api.API;
import com.calvezo.app.model.TabsMenu;
import com.calvezo.app.model.TabsMenuSubItem;
import com.calvezo.app.model.TabsMenuTitleItem;
import com.calvezo.app.util.KeyboardUtil;
import com.calvezo.app.util.easytracking.EasyTracker;
import com.calvezo.app.view.CollapsibleViewGroup;
import com.calvezo.app.view.TabsMenuCompoundButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class TabsMenuFragment extends DialogFragment {
    public static final String DIALOG_FRAGMENT_TAG = "DIALOG_FRAGMENT_TAG";
    private static final String ARG_MENU_TABS = "ARG_MENU_TABS";
    private static final String SAVED_SEARCH_IS_FOCUSED = "SAVED_SEARCH_IS_FOCUSED";
    private static final String SAVED_SEARCH_VALUE = "SAVED_SEARCH_VALUE";
    private static final String SAVED_EXPANDED_GROUP_ID = "SAVED_EXPANDED_GROUP_ID";
    private TabsMenu mTabsMenu;
    private TextView mSearchEditText;

    /**
     * Static, so the flag is shared by every instance; onCreate sets it to true and isShown()
     * reads it.
     */
    private static boolean sIsShown;
    /**
     * Index into mCollapsibleGroups of the expanded group, or -1 for none; title clicks and
     * restoreState write it, and setUpMenuItems reads it to pick the group that starts expanded.
     */
    private int mSavedExpandedGroupId = -1;
    private final List<CollapsibleViewGroup> mCollapsibleGroups = new ArrayList<>();
    /**
     * Title button of the first group; it takes focus back when the search field loses focus.
     */
    private TabsMenuCompoundButton mFirstTitleButton;

    public static boolean isShown() {
        return sIsShown;
    }

    /**
     * True only when the API returns a non-null menu that also reports itself valid.
     */
    public static boolean isAvailable() {
        final TabsMenu tabsMenu = API.getInstance().getAmazingMenuTabs();
        return tabsMenu != null && tabsMenu.isValid();
    }

    /**
     * The menu travels as a Parcelable argument, so the framework hands it back when it recreates
     * the fragment.
     */
    public static TabsMenuFragment newInstance(final TabsMenu tabsMenu) {
        final TabsMenuFragment amazingMenu = new TabsMenuFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_MENU_TABS, tabsMenu);
        amazingMenu.setArguments(args);
        return amazingMenu;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        // Precondition: the fragment must come from newInstance, because getArguments() is
        // dereferenced without a null check.
        mTabsMenu = getArguments().getParcelable(ARG_MENU_TABS);
        sIsShown = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs_menu, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        final Context context = view.getContext();
        final ViewGroup menuContainer = (ViewGroup) view.findViewById(R.id.menu_container);

        mSearchEditText = (TextView) view.findViewById(R.id.dialog_fragment_search);
        mSearchEditText.setOnTouchListener(new RightDrawableOnTouchListener());
        mSearchEditText.setOnEditorActionListener(new EditTextOnEditorActionListener());
        mSearchEditText.setOnKeyListener(new EditTextOnKeyListener());
        mSearchEditText.setOnFocusChangeListener(new EditTextOnFocusChangeListener());

        // restoreState must run before setUpMenuItems, since it sets mSavedExpandedGroupId, which
        // decides which group is built expanded.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        setUpMenuItems(context, menuContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        EasyTracker.getTracker().trackPageView(getClass().getSimpleName());
    }

    /**
     * For each title item at index i, builds a group whose first button is the title, tagged with
     * i, followed by one button per sub-item. The third constructor argument is true only for the
     * last sub-item. Each group is followed by a transparent spacer, including the last group.
     */
    private void setUpMenuItems(final Context context, final ViewGroup menuContainer) {
        final OnTitleButtonClick onTitleButtonClick = new OnTitleButtonClick();

        for (int i = 0; i < mTabsMenu.getMenuItems().length; i++) {
            final CollapsibleViewGroup child = new CollapsibleViewGroup(context);
            final TabsMenuTitleItem group = mTabsMenu.getMenuItems()[i];
            final List<TabsMenuCompoundButton> collapsibleGroupButtons = new ArrayList<>();

            final TabsMenuCompoundButton titleButton = new TabsMenuCompoundButton(context, group, false);
            // The tag index matches the group's position in mCollapsibleGroups because groups are
            // appended in this same loop order; OnTitleButtonClick relies on that match.
            titleButton.setTag(i);
            titleButton.setOnClickListener(onTitleButtonClick);
            collapsibleGroupButtons.add(titleButton);

            final TabsMenuSubItem[] menuSubItems = group.getMenuSubItems();
            for (int j = 0; j < menuSubItems.length; j++) {
                final TabsMenuSubItem item = menuSubItems[j];

                final TabsMenuCompoundButton actionButton = new TabsMenuCompoundButton(context, item,
                        j == menuSubItems.length - 1);

                actionButton.setOnClickListener(new OnActionButtonClick());
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // a malformed group colour stops the whole build.
                final int color = Color.parseColor(group.getColor());
                actionButton.setSelectedColor(color);
                collapsibleGroupButtons.add(actionButton);
            }

            // True only for the saved index, so with the default -1 every group starts collapsed.
            child.setGroupButtons(collapsibleGroupButtons, mSavedExpandedGroupId == i);

            mCollapsibleGroups.add(child);
            menuContainer.addView(child);
            menuContainer.addView(getEmptyTransparentView(context));

            // Only the first group's title button gets the focus setup; getView() inside
            // setupFocus is non-null here because onViewCreated runs after onCreateView returns
            // the view.
            if (i == 0) {
                setupFocus(titleButton);
            }
        }
    }

    /**
     * The search text is restored only when it is non-empty, which mirrors onSaveInstanceState
     * leaving the key out for empty text.
     */
    private void restoreState(final Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(SAVED_SEARCH_VALUE)
                && !TextUtils.isEmpty(savedInstanceState.getString(SAVED_SEARCH_VALUE))) {
            mSearchEditText.setText(savedInstanceState.getString(SAVED_SEARCH_VALUE));
        }

        // getBoolean defaults to false when the key is missing, so a bundle without it hides the
        // keyboard.
        if (savedInstanceState.getBoolean(SAVED_SEARCH_IS_FOCUSED)) {
            mSearchEditText.requestFocus();
        } else {
            KeyboardUtil.hideKeyboard(mSearchEditText);
        }

        mSavedExpandedGroupId = savedInstanceState.getInt(SAVED_EXPANDED_GROUP_ID, -1);
    }

    /**
     * Outside touch mode (D-pad or keyboard) the first title button takes focus at once, and
     * pressing up from it moves to the search field. The touch-mode listener pulls focus back to
     * the button whenever the user leaves touch mode while neither the field nor the button holds
     * focus.
     */
    private void setupFocus(final TabsMenuCompoundButton titleButton) {
        mFirstTitleButton = titleButton;
        titleButton.setId(R.id.tabs_menu_first_button);

        if (!titleButton.isInTouchMode()) {
            titleButton.requestFocus();
        }

        titleButton.setNextFocusUpId(R.id.dialog_fragment_search);
        getView().getViewTreeObserver().addOnTouchModeChangeListener(new 
                ViewTreeObserver.OnTouchModeChangeListener() {
            @Override
            public void onTouchModeChanged(final boolean isInTouchMode) {
                if (!isInTouchMode && !mSearchEditText.hasFocus() && !titleButton.hasFocus()) {
                    titleButton.requestFocus();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        final String searchValue = mSearchEditText.getText().toString();

        if (!TextUtils.isEmpty(searchValue)) {
            outState.putString(SAVED_SEARCH_VALUE, searchValue);
        }

        outState.putBoolean(SAVED_SEARCH_IS_FOCUSED, mSearchEditText.isFocused());
        // Saved even when it is -1, so a recreated dialog reopens with the same group expanded or
        // with none.
        outState.putInt(SAVED_EXPANDED_GROUP_ID, mSavedExpandedGroupId);
    }

    @NonNull
    private View getEmptyTransparentView(final Context context) {
        final LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.tabs_menu_buttons_width),
                (int) getResources().getDimension(R.dimen.tabs_menu_group_margin));

        final View emptyTransparentView = new View(context);
        emptyTransparentView.setLayoutParams(emptyViewLayoutParams);

        return emptyTransparentView;
    }

    private class EditTextOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(final View view, final boolean hasFocus) {
            if (hasFocus) {
                KeyboardUtil.showKeyboard(mSearchEditText);
            } else {
                // Posting delays the focus request until the current focus change has finished, so
                // the request does not run inside that callback; the Handler uses the UI thread's
                // looper because this listener is called there.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFirstTitleButton != null) {
                            mFirstTitleButton.requestFocus();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null when no activity handles ACTION_VIEW for the URI. When a resolving activity
     * belongs to this app, an explicit intent is built for that activity class, carrying flags
     * that replace the current task. Otherwise the plain implicit intent is returned. The loop
     * does not break, so if several resolving activities belong to this app, the last one wins.
     */
    private Intent intentForUrl(final String url) {
        final Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        final List<ResolveInfo> resolveInfoList = getActivity().getPackageManager().queryIntentActivities(intent, 0);

        if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            intent = null;
        } else {
            for (final ResolveInfo info : resolveInfoList) {
                final String packageName = info.activityInfo.packageName;

                if (packageName.equals(getActivity().getPackageName())) {
                    // If Class.forName succeeds, this package-restricted intent is replaced by the
                    // explicit one; if it fails, the restricted implicit intent is kept.
                    intent.setPackage(packageName);

                    try {
                        intent = new Intent(Intent.ACTION_VIEW, uri, getActivity(), Class.forName(
                                info.activityInfo.name));
                    } catch (ClassNotFoundException e) {
                        // Do nothing, the intent is already set with the information we want.
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Combined with NEW_TASK, CLEAR_TASK clears the existing task before the
                    // target starts, so back does not return to the old screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }
        }

        return intent;
    }

    /**
     * Tries the URLs in order, skipping null or empty ones. The first that resolves is started,
     * and the host activity is finished. If none resolve, nothing happens and the dialog stays
     * open. For example, openUrl("", fallback) goes straight to the fallback.
     */
    private void openUrl(final String... urls) {
        for (final String url : urls) { // Try to open the URL options we've passed to the method.
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            Intent intent = intentForUrl(url);

            if (intent != null) {
                getActivity().startActivity(intent);
                getActivity().finish();
                break; // We have found a suitable URL - the current activity is closed.
            }
        }
    }

    private void search() {
        // Keyboard and focus are dropped before any check, so even an empty query dismisses the
        // keyboard; the focus loss also moves focus to the first title button through
        // EditTextOnFocusChangeListener.
        KeyboardUtil.hideKeyboard(mSearchEditText);
        mSearchEditText.clearFocus(); // hide keyboard and lose focus

        if (TextUtils.isEmpty(mTabsMenu.getSearchUrl()) || TextUtils.isEmpty(mSearchEditText.getText().toString())) {
            return;
        }

        try {
            // The search URL is a format string whose first %s takes the URL-encoded query; with a
            // pattern ending "?q=%s" and the query "a b", the result ends "?q=a+b", since
            // URLEncoder turns spaces into plus signs.
            final String searchUrl = String.format(mTabsMenu.getSearchUrl(),
                    URLEncoder.encode(mSearchEditText.getText().toString(), Charset.defaultCharset().name()));

            openUrl(searchUrl);
        } catch (UnsupportedEncodingException e) {
            // Only reached when the platform's default charset name is not accepted by URLEncoder.
            Toast.makeText(mSearchEditText.getContext(), getString(R.string.amazing_menu_unsupported_encoding),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Toggles the clicked group and collapses every other one. Example: with group 1 expanded,
     * clicking group 2 expands 2 and collapses 1, and clicking group 1's title again collapses it.
     */
    private class OnTitleButtonClick implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            mSearchEditText.clearFocus();
            KeyboardUtil.hideKeyboard(view);

            // Guards against a view without an integer index tag, which would otherwise fail the
            // unboxing cast.
            if (view.getTag() instanceof Integer) {
                final int groupId = (int) view.getTag();

                for (int i = 0; i < mCollapsibleGroups.size(); i++) {
                    final CollapsibleViewGroup group = mCollapsibleGroups.get(i);

                    final boolean shouldExpand = groupId == i && group.isGroupCollapsed();
                    group.animateGroup(!shouldExpand);

                    if (groupId == i) {
                        // Read after animateGroup, so the saved index is -1 whenever the group
                        // reports itself collapsed at that moment.
                        mSavedExpandedGroupId = group.isGroupCollapsed() ? -1 : groupId;
                    }
                }
            }
        }
    }

    private class OnActionButtonClick implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            KeyboardUtil.hideKeyboard(view);
            final TabsMenuCompoundButton button = (TabsMenuCompoundButton) view;
            // The fallback URL is tried when the primary URL is empty or no activity resolves it.
            openUrl(button.getUrl(), button.getFallbackUrl());
        }
    }

    private class EditTextOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
            boolean handled = false;

            // Five editor actions all submit the search, whichever action button the IME shows,
            // and returning true consumes the action.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                (actionId == EditorInfo.IME_ACTION_SEND) ||
                (actionId == EditorInfo.IME_ACTION_GO) ||
                (actionId == EditorInfo.IME_ACTION_NEXT) ||
                (actionId == EditorInfo.IME_ACTION_DONE)) {
                search();
                handled = true;
            }

            return handled;
        }
    }

    private class EditTextOnKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
            boolean handled = false;

            // Only Enter while the field has focus submits; every other key returns false so
            // normal typing continues.
            if (mSearchEditText.isFocused() && keyCode == KeyEvent.KEYCODE_ENTER) {
                search();
                handled = true;
            }

            return handled;
        }
    }

    /**
     * Treats touches on the search field's right-hand compound drawable as a search button.
     */
    private class RightDrawableOnTouchListener implements View.OnTouchListener {
        private static final int DRAWABLE_RIGHT = 2;
        private final Drawable[] mDrawables;

        RightDrawableOnTouchListener() {
            // Index 2 of getCompoundDrawables is the right drawable (order left, top, right,
            // bottom). The array is captured once here, so the field needs a right drawable set
            // before this constructor runs, or onTouch dereferences null.
            mDrawables = mSearchEditText.getCompoundDrawables();
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            // Any touch on the field first collapses every group, whether or not it hits the
            // drawable.
            collapseAllGroups();

            boolean handled = false;
            final Rect drawableBounds = mDrawables[DRAWABLE_RIGHT].getBounds();
            final int eventRawX = (int) event.getRawX();
            // Example: a view right edge of 500, a drawable width of 40 and right padding of 10
            // give a hit zone from 460 to 490.
            final int drawableLeftBoundX = view.getRight() - drawableBounds.width();
            final int drawableRightBoundX = view.getRight() - view.getPaddingRight();

            // Inside the zone every event is consumed, so the touch does not reach normal text
            // handling, and only ACTION_UP runs the search; outside the zone false is returned and
            // editing works as usual.
            if (eventRawX >= drawableLeftBoundX && eventRawX <= drawableRightBoundX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    search();
                }
                handled = true;
            }

            return handled;
        }

        private void collapseAllGroups() {
            for (final CollapsibleViewGroup group : mCollapsibleGroups) {
                group.animateGroup(true);
            }
        }
    }
}
