/*
 * Tints drawables with a ColorStateList through DrawableCompat and builds StateListDrawable
 * selectors. Drawables loaded by resource id come from ResourceUtils.getDrawable.
 * StateListDrawable uses the first entry that matches, so the selected and pressed entries are
 * added before enabled, and the empty-state catch-all goes last.
 */
package com.zalvilor.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import androidx.core.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.zalvilor.android.hicamera.util.ResourceUtils;

/**
 * drawable转换工具
 */
public class DrawableUtils {

    /**
     * create the tinted drawable
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        // DrawableCompat.wrap may return a different object, so callers must use the returned
        // drawable.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }

    /**
     * 为图标染色
     */
    public static void setTintedImage(int drawableId, ColorStateList colorStateList, ImageView imageView) {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable drawable = ResourceUtils.getDrawable(drawableId).mutate();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, colorStateList);
        imageView.setImageDrawable(drawable);
    }

    /**
     * create the drawable selector with resIds
     */
    public static StateListDrawable createSelectorFromIds(Context context, int resIdNormal, int resIdSelected) {
        StateListDrawable selector = new StateListDrawable();
        Drawable normalDrawable = ResourceUtils.getDrawable(resIdNormal);
        Drawable selectedDrawable = ResourceUtils.getDrawable(resIdSelected);
        // A missing drawable skips its entries. Without the normal drawable there is no catch-all,
        // so a view that is not selected or pressed shows nothing.
        if (selectedDrawable != null) {
            selector.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            selector.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        }
        if (normalDrawable != null) {
            selector.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
            // The empty state set matches any state. For example, a view that is disabled and not
            // selected falls through to this entry.
            selector.addState(new int[]{}, normalDrawable);
        }
        return selector;
    }

    /**
     * create the drawable selector with drawables which have been created
     */
    public static StateListDrawable createSelectorFromDrawables(Context context, Drawable normalDrawable, Drawable selectedDrawable) {
        // Both drawables are added as given, with no null checks.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        selector.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        selector.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        selector.addState(new int[]{}, normalDrawable);
        return selector;
    }
}
