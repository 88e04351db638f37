package com.calvezo.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.common.base.Preconditions;

/**
 * A helper class that wraps the Android Toast class and provides a few convenience methods to create
 * {@link android.widget.Toast} instances with a given duration, position and layout.
 *
 */
public class ToastUtils {

    /**
     * Creates a Toast instance with the specified duration, position and layout in the specified context.
     */
    public static Toast createToast(Context              context,
                                    int                  layoutResource,
                                    int                  duration,
                                    int                  gravity,
                                    Point                offset) {
        
        // Only context and duration are validated; an invalid layout resource fails during
        // inflation instead.
        Preconditions.checkNotNull(context, "Specified context may not be null!");
        // Toast accepts only these two duration constants, so an arbitrary millisecond value is
        // rejected here rather than being silently misused later.
        Preconditions.checkArgument((duration == Toast.LENGTH_LONG) || (duration == Toast.LENGTH_SHORT),
                      "Unsupported duration! Use Toast.LENGTH_SHORT or Toast.LENGTH_LONG values!");
        
        if (offset == null) {
            // A null offset means no shift from the gravity anchor.
            offset = new Point(0,0);
        }
        
        // Inflating with a null parent means any layout parameters on the root element of the
        // layout are ignored.
        View      contentView = LayoutInflater.from(context).inflate(layoutResource, null);
        Toast     toast       = new Toast(context);
        
        toast.setDuration(duration);
        toast.setView(contentView);
        toast.setGravity(gravity, offset.x, offset.y);
        
        return toast;
    }
    
    /**
     * Creates a Toast instance with the specified duration, position and layout in the specified context.
     */
    public static Toast createToast(Context context,
                                    int     layoutResource,
                                    int     duration,
                                    int     gravity) {
        
        // Passing a null offset places the toast exactly at the gravity position.
        return createToast(context, layoutResource, duration, gravity, null);
    }
    
    /**
     * Creates a Toast instance with the specified duration and layout, placed at the top center, in the specified context.
     */
    public static Toast createToast(Context context,
                                    int     layoutResource,
                                    int     duration) {
        
        return createToast(context, layoutResource, duration, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }
}
