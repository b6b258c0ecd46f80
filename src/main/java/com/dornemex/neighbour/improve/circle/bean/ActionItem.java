package com.dornemex.neighbour.improve.circle.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 */
public class ActionItem {
    /**
     * Public and mutable. mDrawable is null when the title-only constructor is used.
     */
    public Drawable mDrawable;
    public CharSequence mTitle;

    /**
     * Constructor
     *
     * @param drawable The icon to show
     * @param title  The text shown for the item.
     */
    public ActionItem(Drawable drawable, CharSequence title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }

    public ActionItem(CharSequence title) {
        this.mDrawable = null;
        this.mTitle = title;
    }

    /**
     * Both resources are resolved at construction time. An unknown id makes Resources throw
     * NotFoundException.
     */
    public ActionItem(Context context, int titleId, int drawableId) {
        this.mTitle = context.getResources().getText(titleId);
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    /**
     * Takes a literal title but still needs a valid drawable resource id.
     */
    public ActionItem(Context context, CharSequence itemTv, int drawableId) {
        this.mTitle = itemTv;
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    public void setItemTv(CharSequence title){
        this.mTitle=title;
    }
}
