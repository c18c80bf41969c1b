/*
 * Picks day or night resources for views and sets them as text colour, background, image or check
 * mark. Every setter passes its resource id through resolve, which under NIGHT looks for a
 * resource of the same type and package whose entry name has "_night" appended, and keeps the
 * given id when there is none. The theme is read from ThemeManager on the first call to
 * getCurrentTheme and kept until setCurrentTheme replaces it. Most methods are aliases that
 * delegate to a few core setters, and the view setters return this so calls can be chained.
 * Variants that take a parent and a child id look the child up and do nothing when it is absent.
 */
package com.vallenix.android.theme;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ThemeManager;

/**
 * Colours views for the current day/night theme. At night a resource is swapped for the one named
 * like it with "_night" added, when the app has one; by day resources are used as they are.
 */
public class ThemePlugin {

    public enum THEME {
        DAY, NIGHT
    }

    /**
     * One shared instance, created on the first getInstance call; the method is synchronized so
     * concurrent first calls still create only one.
     */
    private static ThemePlugin instance;

    /**
     * Null until first read; after that the cached value is used, so later changes in
     * ThemeManager's config are not seen here.
     */
    private THEME currentTheme;

    public static synchronized ThemePlugin getInstance() {
        if (instance == null) {
            instance = new ThemePlugin();
        }
        return instance;
    }

    public THEME getCurrentTheme() {
        if (currentTheme == null) {
            currentTheme = ThemeManager.getInstance().getThemeConfig().getTheme();
        }
        return currentTheme;
    }

    /**
     * Only replaces the cached theme; views coloured earlier keep their resources until a setter
     * is called on them again.
     */
    public void setCurrentTheme(THEME theme) {
        currentTheme = theme;
    }

    /** The resource to use for the current theme. */
    public int resolve(Context context, int resId) {
        // An id of 0 means no resource and comes back as 0 without a lookup; by day every id comes
        // back unchanged.
        if (resId == 0 || getCurrentTheme() != THEME.NIGHT) {
            return resId;
        }
        Resources resources = context.getResources();
        try {
            // For example, under NIGHT a colour entry named "text" is looked up as a colour
            // "text_night" in the same package; getIdentifier gives 0 when none exists, and the
            // original id is then kept.
            int night = resources.getIdentifier(resources.getResourceEntryName(resId) + "_night",
                    resources.getResourceTypeName(resId), resources.getResourcePackageName(resId));
            return night != 0 ? night : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public ThemePlugin applyTextColor(Context context, View view, int colorResId) {
        // Views that are not TextViews are left as they are, but this is still returned.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(context, resolve(context, colorResId)));
        }
        return this;
    }

    public ThemePlugin applyTextColor(View view, int colorResId) {
        return applyTextColor(view.getContext(), view, colorResId);
    }

    public ThemePlugin setTextColor(View view, int colorResId) {
        return applyTextColor(view, colorResId);
    }

    public ThemePlugin setTextColor(Context context, View view, int colorResId) {
        return applyTextColor(context, view, colorResId);
    }

    /** Colours the text of the parent's child with that id. */
    public ThemePlugin applyChildTextColor(View parent, int childId, int colorResId) {
        // A missing child is skipped silently rather than failing.
        View child = parent.findViewById(childId);
        return child == null ? this : applyTextColor(child, colorResId);
    }

    public ThemePlugin applyTextColor(View parent, int childId, int colorResId) {
        return applyChildTextColor(parent, childId, colorResId);
    }

    public ThemePlugin setChildTextColor(View parent, int childId, int colorResId) {
        return applyChildTextColor(parent, childId, colorResId);
    }

    /** Sets the view's background from a colour or a drawable resource. */
    public ThemePlugin applyBackground(Context context, View view, int resId) {
        // Every background alias ends here; ContextCompat.getDrawable turns a colour resource into
        // a drawable, so colour and drawable ids both work.
        ViewCompat.setBackground(view, ContextCompat.getDrawable(context, resolve(context, resId)));
        return this;
    }

    public ThemePlugin applyBackground(View view, int resId) {
        return applyBackground(view.getContext(), view, resId);
    }

    public ThemePlugin setBackground(View view, int resId) {
        return applyBackground(view, resId);
    }

    public ThemePlugin applyBackgroundColor(View view, int colorResId) {
        return applyBackground(view, colorResId);
    }

    public ThemePlugin applyBackgroundColor(Context context, View view, int colorResId) {
        return applyBackground(context, view, colorResId);
    }

    public ThemePlugin applyBackgroundDrawable(View view, int drawableResId) {
        return applyBackground(view, drawableResId);
    }

    public ThemePlugin applyBackgroundResource(View view, int resId) {
        return applyBackground(view, resId);
    }

    public ThemePlugin setBackgroundColor(View view, int colorResId) {
        return applyBackground(view, colorResId);
    }

    public ThemePlugin setBackgroundDrawable(View view, int drawableResId) {
        return applyBackground(view, drawableResId);
    }

    /** Sets the background of the parent's child with that id. */
    public ThemePlugin applyChildBackground(View parent, int childId, int resId) {
        View child = parent.findViewById(childId);
        return child == null ? this : applyBackground(child, resId);
    }

    public ThemePlugin applyChildBackgroundColor(View parent, int childId, int colorResId) {
        return applyChildBackground(parent, childId, colorResId);
    }

    public ThemePlugin applyBackgroundColor(View parent, int childId, int colorResId) {
        return applyChildBackground(parent, childId, colorResId);
    }

    public ThemePlugin applyBackground(View parent, int childId, int resId) {
        return applyChildBackground(parent, childId, resId);
    }

    public ThemePlugin applyImage(Context context, ImageView view, int drawableResId) {
        // The resolved id is set by resource, so the night variant's own type is what gets loaded.
        view.setImageResource(resolve(context, drawableResId));
        return this;
    }

    public ThemePlugin applyImage(ImageView view, int drawableResId) {
        return applyImage(view.getContext(), view, drawableResId);
    }

    public ThemePlugin applyImageDrawable(ImageView view, int drawableResId) {
        return applyImage(view, drawableResId);
    }

    public ThemePlugin applyImageDrawable(Context context, ImageView view, int drawableResId) {
        return applyImage(context, view, drawableResId);
    }

    /** Sets the image of the parent's child image view with that id. */
    public ThemePlugin applyImageDrawable(View parent, int childId, int drawableResId) {
        View child = parent.findViewById(childId);
        // An absent child or one that is not an ImageView is skipped.
        return child instanceof ImageView ? applyImage((ImageView) child, drawableResId) : this;
    }

    public ThemePlugin applyImage(View parent, int childId, int drawableResId) {
        return applyImageDrawable(parent, childId, drawableResId);
    }

    public ThemePlugin applyImageSrc(ImageView view, int drawableResId) {
        return applyImage(view, drawableResId);
    }

    public ThemePlugin applyImageSource(ImageView view, int drawableResId) {
        return applyImage(view, drawableResId);
    }

    public ThemePlugin applyImageResource(ImageView view, int drawableResId) {
        return applyImage(view, drawableResId);
    }

    public ThemePlugin setImageResource(ImageView view, int drawableResId) {
        return applyImage(view, drawableResId);
    }

    public ThemePlugin setImageSource(ImageView view, int drawableResId) {
        return applyImage(view, drawableResId);
    }

    public ThemePlugin applyCheckMarkDrawable(Context context, CheckedTextView view, int drawableResId) {
        // The check mark drawable goes through the same day/night resolution as the other setters.
        view.setCheckMarkDrawable(ContextCompat.getDrawable(context, resolve(context, drawableResId)));
        return this;
    }

    /**
     * Applies a resource by its kind: a colour to a text view's text, a drawable to an image
     * view's image, anything else to the view's background.
     */
    public ThemePlugin applyResource(Context context, View view, int resId) {
        // The kind comes from the resource type name, such as "color", "drawable" or "mipmap".
        String type = context.getResources().getResourceTypeName(resId);
        // For example, a colour on a TextView sets its text colour, a colour on a plain View sets
        // its background, and a drawable on a TextView also sets its background.
        if ("color".equals(type) && view instanceof TextView) {
            return applyTextColor(context, view, resId);
        } else if (("drawable".equals(type) || "mipmap".equals(type)) && view instanceof ImageView) {
            return applyImage(context, (ImageView) view, resId);
        }
        return applyBackground(context, view, resId);
    }

    /**
     * Same as applyResource, using the view's own context.
     */
    public ThemePlugin applyViewResource(View view, int resId) {
        return applyResource(view.getContext(), view, resId);
    }
}
