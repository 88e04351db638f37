package com.calvezo.app.menu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;

import com.calvezo.app.R;
import com.calvezo.util.AndroidUtils;

/**
 * Action provider that shows a menu button, visible only on Calvezo branded set-top boxes.
 */
public class CustomMenuItemActionProvider extends ActionProvider {

    /**
     * May be null; clicks are then ignored.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Creates a new instance.
     *
     * @param context Context for accessing resources.
     */
    public CustomMenuItemActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // The view is built on each call and always uses the current listener field, so the
        // listener can be set before or after this call.
        ImageButton view = new ImageButton(getContext());

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        view.setLayoutParams(params);
        view.setImageResource(R.drawable.ic_action_menu);
        int padding = (int) getContext().getResources().getDimension(R.dimen.action_bar_item_padding);
        view.setPadding(padding, padding, padding, padding);

        TypedValue value = new TypedValue();
        // Resolves the theme's selectable background so the button shows the standard pressed
        // feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        view.setBackgroundResource(value.resourceId);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isVisible() {
        // Visibility depends only on the device type, whatever the menu XML says.
        return AndroidUtils.isCalvezoBrandedStb();
    }

    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    /**
     * Registers a callback to be invoked when the action item is clicked.
     *
     * @param onClickListener The callback to be invoked.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
