/*
 * Applies right-to-left handling based on the layout direction in the device configuration. Every
 * call is guarded by an API 17 check, so older devices get left-to-right behavior.
 */
package com.calvezo.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.view.View;

public final class RtlUtils {

    /**
     * Throws even when called through reflection, so the class is used only through its static
     * methods.
     */
    private RtlUtils() {throw new IllegalAccessError("This class can not be instantiated!");}

    public static void setViewTextDirectionByRtl(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = view.getContext();
            Configuration config = context.getResources().getConfiguration();
            // Only ever switches to RTL; in left-to-right layouts the view's text direction is
            // left as it was.
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
        }
    }

    public static void setTextAlignmentByViewStart(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    public static boolean isRtl(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = context.getResources().getConfiguration();
            return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }

    public static AlignmentSpan.Standard getAlignmentSpan(final Context context) {
        // Decided from the configuration alone, not from the text the span covers. Before API 17
        // this is always ALIGN_NORMAL.
        Layout.Alignment alignment = isRtl(context) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        return new AlignmentSpan.Standard(alignment);
    }
}
