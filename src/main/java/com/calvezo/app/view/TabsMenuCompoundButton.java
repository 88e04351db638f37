/*
 * Builds one row of a tabs menu from a menu item: a left icon, a text whose layout depends on
 * whether the item is a title, and a right image that is an expand arrow for titles or a pay mark
 * for sub-items that are not free. The background is a coloured gradient for titles and a state
 * list with a focus border for sub-items, and it is rebuilt when the selected colour changes.
 * CollapsibleViewGroup calls rotateCollapseExpandArrow to turn the arrow in step with its height
 * animation.
 */
package com.calvezo.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvezo.app.R;
import com.calvezo.app.model.TabsMenuItem;
import com.calvezo.app.model.TabsMenuSubItem;
import com.calvezo.app.model.TabsMenuTitleItem;
import com.calvezo.app.util.glide.Glide;
import com.calvezo.view.roboto.TextView;

import org.apache.commons.io.FilenameUtils;

public class TabsMenuCompoundButton extends LinearLayout {
    private TabsMenuItem mTabsMenuItem;
    private boolean mIsLast;
    private int mSelectedColor;

    private Animation mRotationUp;
    private Animation mRotationDown;

    private ImageView mRightImageView;
    private boolean mIsUp;

    /**
     * With no item, only the layout and the animations are set up, because initializeViews returns
     * before any item-specific content.
     */
    public TabsMenuCompoundButton(Context context) {
        super(context);
        initializeViews(context);
    }

    public TabsMenuCompoundButton(Context context, TabsMenuItem tabsMenuItem, boolean last) {
        super(context);
        mTabsMenuItem = tabsMenuItem;
        mIsLast = last;
        initializeViews(context);

        setFocusable(true);
        setClickable(true);
    }

    private void initializeViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.tabs_menu_compound_button, this);

        Resources resources = getResources();

        mRotationUp = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        mRotationUp.setDuration(CollapsibleViewGroup.ANIMATION_DURATION_MILLIS);
        mRotationDown = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
        mRotationDown.setDuration(CollapsibleViewGroup.ANIMATION_DURATION_MILLIS);

        ImageView leftImageView = (ImageView) findViewById(R.id.amazing_button_left_image);
        FrameLayout textViewContainer = (FrameLayout) findViewById(R.id.amazing_button_text_container);

        // This runs before the null check, so a null item also gets the action text layout, since
        // instanceof is false for null.
        int textLayoutId = mTabsMenuItem instanceof TabsMenuTitleItem ?
                R.layout.tabs_menu_title_text : R.layout.tabs_menu_action_text;
        TextView textView = (TextView) layoutInflater.inflate(textLayoutId, textViewContainer, false);
        textViewContainer.addView(textView);

        mRightImageView = (ImageView) findViewById(R.id.amazing_button_right_image);

        if (mTabsMenuItem == null) {
            return;
        }

        setBackground(makeBackground());

        // The id stays 0 for free sub-items, so the right image is left with no drawable.
        int rightImageDrawableResId = 0;

        if (mTabsMenuItem instanceof TabsMenuTitleItem) {
            rightImageDrawableResId = R.drawable.ic_tabs_expand_arrow;
        } else {
            TabsMenuSubItem subItem = (TabsMenuSubItem) mTabsMenuItem;
            if (!subItem.isFree()) {
                rightImageDrawableResId = R.drawable.ic_tabs_pay;
            }
        }

        textView.setText(mTabsMenuItem.getTitle());
        // The icon's base file name, for example "star" from "a/b/star.png", is looked up as a
        // drawable in this app's resource package; getIdentifier returns 0 when no such drawable
        // exists, and the icon is then loaded from the item's URL instead.
        String shortIconName = FilenameUtils.getBaseName(mTabsMenuItem.getIcon());
        int leftIconResId = resources.getIdentifier(shortIconName, "drawable",
                resources.getResourcePackageName(R.drawable.ic_tabs_pay));
        if (leftIconResId == 0) {
            Glide.with(getContext())
                    .load(mTabsMenuItem.getIconUrl())
                    .into(leftImageView);
        } else {
            Glide.clear(leftImageView);
            leftImageView.setImageResource(leftIconResId);
        }

        mRightImageView.setImageResource(rightImageDrawableResId);
    }

    private Drawable makeBackground() {
        return mTabsMenuItem instanceof TabsMenuTitleItem ? makeItemBackground() : makeSubItemBackground();
    }

    private Drawable makeItemBackground() {
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.tab_gradient_colored);
        assert layerDrawable != null;
        // mutate gives this layer its own state, so setting its colour does not change other
        // drawables loaded from the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.tab_gradient_color_layer).mutate();
        TabsMenuTitleItem titleItem = (TabsMenuTitleItem) mTabsMenuItem;
        // Color.parseColor throws IllegalArgumentException if the item's colour string cannot be
        // parsed.
        int gradientCenterColor = Color.parseColor(titleItem.getColor());
        gradientDrawable.setColor(gradientCenterColor);

        return layerDrawable;
    }


    private Drawable makeSubItemBackground() {
        Drawable unselectedDrawable = getResources().getDrawable(R.drawable.tabs_menu_action_border);
        assert unselectedDrawable != null;
        GradientDrawable unselectedDrawableMutable = (GradientDrawable) unselectedDrawable.mutate();

        Drawable separator = getResources().getDrawable(R.drawable.tabs_menu_action_separator);

        StateListDrawable states = new StateListDrawable();

        int borderWidth = getResources().getDimensionPixelSize(R.dimen.tabs_menu_action_border_size);
        // The border takes mSelectedColor, which is 0 until setSelectedColor is called.
        unselectedDrawableMutable.setStroke(borderWidth, mSelectedColor);

        // States are matched in the order they are added, so the focused entry must come before
        // the empty catch-all.
        states.addState(new int[]{android.R.attr.state_focused}, unselectedDrawableMutable);

        // The last row gets no separator, so when it is not focused it has no background.
        if (!mIsLast) {
            states.addState(new int[]{}, separator);
        }

        return states;
    }

    /**
     * The whole background is rebuilt because the border colour is fixed into the drawable when it
     * is made.
     */
    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        setBackground(makeBackground());
    }

    @Override
    public void setBackground(Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(background);
        }
        setBackgroundDrawable(background);
    }

    public void rotateCollapseExpandArrow() {
        // Calls alternate between the two rotations, starting with the upward one; mIsUp records
        // which way the arrow points.
        mRightImageView.startAnimation(mIsUp ? mRotationDown : mRotationUp);
        mIsUp = !mIsUp;
    }

    /**
     * Only sub-items carry URLs, so a title or a null item gives null.
     */
    public String getUrl() {
        return mTabsMenuItem instanceof TabsMenuSubItem ? ((TabsMenuSubItem) mTabsMenuItem).getUrl() : null;
    }

    public String getFallbackUrl() {
        return mTabsMenuItem instanceof TabsMenuSubItem ? ((TabsMenuSubItem) mTabsMenuItem).getFallbackUrl() : null;
    }
}
