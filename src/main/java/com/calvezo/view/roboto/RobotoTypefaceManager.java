/*
 * Sets Roboto fonts from the app's assets on `TextView`s, picked by the integer
 * `RobotoView_typeface` attribute. `initTypeface` reads the code, and `obtainTypeface` looks it up
 * in a static cache. On a miss, `createTypeface` maps the code to a font file under `fonts/`. The
 * cache is shared by every caller and entries are never removed, so each font file is loaded at
 * most once per process. An unknown code raises `IllegalArgumentException`.
 */
package com.calvezo.view.roboto;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.calvezo.view.R;

public class RobotoTypefaceManager {
    /**
     * These codes are matched against the attribute value in `createTypeface`'s switch, so
     * changing one changes which file a given attribute value loads.
     */
    private static final int ROBOTO_THIN = 0;
    private static final int ROBOTO_THIN_ITALIC = 1;
    private static final int ROBOTO_LIGHT = 2;
    private static final int ROBOTO_LIGHT_ITALIC = 3;
    private static final int ROBOTO_REGULAR = 4;
    private static final int ROBOTO_ITALIC = 5;
    private static final int ROBOTO_MEDIUM = 6;
    private static final int ROBOTO_MEDIUM_ITALIC = 7;
    private static final int ROBOTO_BOLD = 8;
    private static final int ROBOTO_BOLD_ITALIC = 9;
    private static final int ROBOTO_BLACK = 10;
    private static final int ROBOTO_BLACK_ITALIC = 11;
    private static final int ROBOTO_CONDENSED_LIGHT = 12;
    private static final int ROBOTO_CONDENSED_LIGHT_ITALIC = 13;
    private static final int ROBOTO_CONDENSED_REGULAR = 14;
    private static final int ROBOTO_CONDENSED_ITALIC = 15;
    private static final int ROBOTO_CONDENSED_BOLD = 16;
    private static final int ROBOTO_CONDENSED_BOLD_ITALIC = 17;
    private static final int ROBOTO_SLAB_THIN = 18;
    private static final int ROBOTO_SLAB_LIGHT = 19;
    private static final int ROBOTO_SLAB_REGULAR = 20;
    private static final int ROBOTO_SLAB_BOLD = 21;

    /**
     * Keyed by typeface code; capacity 20 is only a hint, and the `SparseArray` grows to hold all
     * 22 codes.
     */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<>(20);

    public static <T extends TextView> void initTypeface(T textView, AttributeSet attrs, int defStyleAttr) {
        // Skips null views and layout-editor previews, where nothing is set.
        if (textView == null || textView.isInEditMode()) {
            return;
        }

        Context context = textView.getContext();
        if (context != null) {
            // Without attributes the font is Regular.
            int typeface = ROBOTO_REGULAR;
            if (attrs != null) {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotoView, defStyleAttr, 0);
                if (a != null) {
                    // With attributes but no `typeface` entry, the fallback is Light, not the
                    // Regular used when `attrs` is null.
                    typeface = a.getInt(R.styleable.RobotoView_typeface, ROBOTO_LIGHT);
                    a.recycle();
                }
            }

            // An unknown code throws from here up to the caller, typically a view constructor.
            Typeface robotoTypeface = obtainTypeface(context, typeface);
            textView.setTypeface(robotoTypeface);
        }
    }

    private static Typeface obtainTypeface(Context context, int typeface) throws IllegalArgumentException {
        // Example: the first view with code 6 loads `Roboto-Medium.ttf`, and later ones reuse it.
        // If creation throws, nothing is stored.
        Typeface cachedTypeface = mTypefaces.get(typeface);
        if (cachedTypeface == null) {
            cachedTypeface = createTypeface(context, typeface);
            mTypefaces.put(typeface, cachedTypeface);
        }

        return cachedTypeface;
    }

    private static Typeface createTypeface(Context context, int typeface) throws IllegalArgumentException {
        Typeface newTypeface;
        switch (typeface) {
            case ROBOTO_THIN:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
                break;
            case ROBOTO_THIN_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-ThinItalic.ttf");
                break;
            case ROBOTO_LIGHT:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                break;
            case ROBOTO_LIGHT_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-LightItalic.ttf");
                break;
            case ROBOTO_REGULAR:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                break;
            case ROBOTO_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
                break;
            case ROBOTO_MEDIUM:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                break;
            case ROBOTO_MEDIUM_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-MediumItalic.ttf");
                break;
            case ROBOTO_BOLD:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                break;
            case ROBOTO_BOLD_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldItalic.ttf");
                break;
            case ROBOTO_BLACK:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
                break;
            case ROBOTO_BLACK_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BlackItalic.ttf");
                break;
            case ROBOTO_CONDENSED_LIGHT:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
                break;
            case ROBOTO_CONDENSED_LIGHT_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-LightItalic.ttf");
                break;
            case ROBOTO_CONDENSED_REGULAR:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
                break;
            case ROBOTO_CONDENSED_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Italic.ttf");
                break;
            case ROBOTO_CONDENSED_BOLD:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
                break;
            case ROBOTO_CONDENSED_BOLD_ITALIC:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-BoldItalic.ttf");
                break;
            case ROBOTO_SLAB_THIN:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Thin.ttf");
                break;
            case ROBOTO_SLAB_LIGHT:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Light.ttf");
                break;
            case ROBOTO_SLAB_REGULAR:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
                break;
            case ROBOTO_SLAB_BOLD:
                newTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Bold.ttf");
                break;
            default:
                // Reached for any code outside 0..21, e.g. 22 or -1.
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typeface);
        }

        return newTypeface;
    }
}
