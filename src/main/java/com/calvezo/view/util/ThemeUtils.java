/*
 * Reads colors from the current theme and, on devices older than Lollipop, tints the platform's
 * overscroll glow and edge drawables with the theme's primary color. applyGlowEffect gets the
 * color from getThemeAttrColor and passes it to setGlowColorFilter once for each drawable name. A
 * result of 0 counts as no color, so in that case nothing is tinted.
 */
package com.calvezo.view.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.calvezo.view.R;

public abstract class ThemeUtils
{
    /**
     * Returns 0 in three cases: the context is null, the attribute does not resolve, or it
     * resolves to a type that is neither an integer nor a string. A string value is treated as a
     * reference, and its resourceId is looked up as a color resource.
     */
    public static int getThemeAttrColor(Context context, int attr)
    {
        int color = 0;
        if (context != null)
        {
            TypedValue typedValue = new TypedValue();
            // Passing true follows references, so an attribute that points to another resource
            // gives the final value.
            if (context.getTheme().resolveAttribute(attr, typedValue, true))
            {
                if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT)
                {
                    color = typedValue.data;
                }
                else if (typedValue.type == TypedValue.TYPE_STRING)
                {
                    color = context.getResources().getColor(typedValue.resourceId);
                }
            }
        }
        return color;
    }

    public static void applyGlowEffect(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            int color = getThemeAttrColor(context, R.attr.colorPrimary);
            if (color != 0)
            {
                setGlowColorFilter(context, "overscroll_glow", color);
                setGlowColorFilter(context, "overscroll_edge", color);
            }
        }
    }

    private static void setGlowColorFilter(Context context, String id, int color)
    {
        // getIdentifier returns 0 when the framework package has no drawable by that name, so a
        // missing name is skipped. SRC_IN keeps the drawable's alpha shape and replaces its color.
        int glowDrawableId = context.getResources().getIdentifier(id, "drawable", "android");
        if (glowDrawableId != 0)
        {
            Drawable androidGlow = context.getResources().getDrawable(glowDrawableId);
            if (androidGlow != null)
            {
                androidGlow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
