/*
 * Wraps one inflated row layout together with a cache of its child views keyed by id, so that
 * binding a recycled row again skips findViewById. The holder is stored as the root view's tag,
 * and getOrCreate either inflates a new row or recovers the holder from a recycled view and
 * updates its position. The setters find a child through the cache, cast it to the widget type
 * they expect, apply one change and return this so that calls can be chained. getView() hands the
 * root view back to the adapter.
 */
package com.dornemex.neighbour.improve.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 通用的ViewHolder写法
 */
public class ViewHolder {
    private final SparseArray<View> views;
    private final Context context;
    private final View convertView;
    private int position;

    /**
     * Inflating with attachToRoot false lets the parent supply layout params while the list view
     * adds the row itself; the tag is how getOrCreate recovers this holder later.
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * Passes -1 as the position, which makes getPosition throw for holders obtained this way.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        return getOrCreate(context, convertView, parent, layoutId, -1);
    }

    /**
     * A non-null convertView must carry a ViewHolder tag, or the cast throws ClassCastException;
     * layoutId is ignored on reuse, so the recycled row keeps its original layout.
     */
    static ViewHolder getOrCreate(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (null == convertView) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The recycled row now shows a different item, so its position is overwritten.
        holder.position = position;
        return holder;
    }

    /**
     * 通过viewId获取控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cast is unchecked, so a wrong type only fails with ClassCastException where the
        // caller assigns the result.
        return findViewByIdCached(viewId);
    }

    public ViewHolder setText2(int viewId, CharSequence value){
        ((TextView)findViewByIdCached(viewId)).setText(value);
        return this;
    }

    public ViewHolder setHtmlText(int viewId, String value){
        ((TextView)findViewByIdCached(viewId)).setText(Html.fromHtml(value));
        return this;
    }

    /**
     * Sets only the left compound drawable; the zeros leave top, right and bottom empty.
     */
    public ViewHolder setDrawableLeft(int viewId, int resId){
        ((TextView)findViewByIdCached(viewId)).setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
        return this;
    }

    public ViewHolder setTextColorHex(int viewId, String value){
        ((TextView)findViewByIdCached(viewId)).setTextColor(Color.parseColor(value));
        return this;
    }

    public ViewHolder setTextColor2(int viewId, int value){
        ((TextView)findViewByIdCached(viewId)).setTextColor(value);
        return this;
    }

    public ViewHolder setStrikeText(int viewId, String value){
        TextView tv = ((TextView)findViewByIdCached(viewId));
        tv.setText(value);

        // The strike flag is ORed in and nothing in this class clears it, so a recycled row keeps
        // the strike-through when it is bound again.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return this;
    }

    public ViewHolder setUnderlineText(int viewId, String value){
        TextView tv = ((TextView)findViewByIdCached(viewId));
        tv.setText(value);
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return this;
    }

    public ViewHolder setImageResource2(int viewId, int value){
        ((ImageView)findViewByIdCached(viewId)).setImageResource(value);
        return this;
    }

    public ViewHolder setButton(int viewId, boolean enabled, int resId, String value) {
        Button button = ((Button)findViewByIdCached(viewId));
        button.setBackgroundResource(resId);
        button.setText(value);
        // Only clickability follows enabled; the enabled state and the look of the button come
        // from resId alone.
        button.setClickable(enabled);
        return this;
    }

    public ViewHolder setClickListener(int viewId, View.OnClickListener listener){
        View view = findViewByIdCached(viewId);
        view.setClickable(true);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setButtonWithTag(int viewId,View.OnClickListener listener, String text, int position) {
        Button button = ((Button)findViewByIdCached(viewId));
        // Stores the position in the button's tag so that one shared listener can tell which row
        // was tapped.
        button.setTag(position);
        button.setText(text);
        button.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setImageDrawable2(int viewId, Drawable drawable){
        ((ImageView)findViewByIdCached(viewId)).setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url){
        ImageView view = (ImageView) findViewByIdCached(viewId);
        // Glide ties the load to the context's lifecycle, and into() replaces any earlier request
        // on the same ImageView, which keeps recycled rows from showing stale images.
        Glide.with(context).load(url).into(view);
        return this;
    }

    public ViewHolder setImageUrlWithPlaceholder(int viewId, String url, int defaultId){
        ImageView view = (ImageView) findViewByIdCached(viewId);
        // defaultId is shown while the image loads and also when the load fails.
        Glide.with(context).load(url).placeholder(defaultId).error(defaultId).into(view);
        return this;
    }

    public ViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView view = (ImageView) findViewByIdCached(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setAlpha2(int viewId, float value) {
        // View.setAlpha exists from API 11; on older versions a zero-length AlphaAnimation with
        // fillAfter holds the view at that alpha.
        if (Build.VERSION.SDK_INT >= 11) {
            findViewByIdCached(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findViewByIdCached(viewId).startAnimation(alpha);
        }
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE removes the view from the layout, while setInvisible below uses INVISIBLE, which
        // keeps its space.
        findViewByIdCached(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setEnabled2(int viewId,boolean enabled){
        findViewByIdCached(viewId).setEnabled(enabled);
        return this;
    }

    public ViewHolder setInvisible(int viewId, boolean visible) {
        findViewByIdCached(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder linkifyText(int viewId) {
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // current text into links.
        Linkify.addLinks((TextView) findViewByIdCached(viewId), Linkify.ALL);
        return this;
    }


    /**
     * 设置字体
     *
     * @param viewId view的id
     * @param typeface  字体
     * @return ViewHolder
     */
    public ViewHolder setTypeface2(int viewId, Typeface typeface) {
        TextView view = (TextView) findViewByIdCached(viewId);
        view.setTypeface(typeface);

        return this;
    }

    /**
     * 设置字体
     *
     * @param typeface  字体
     * @param viewIds   view的id
     * @return ViewHolder
     */
    public ViewHolder setTypefaceForIds(Typeface typeface,int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = (TextView) findViewByIdCached(viewId);
            view.setTypeface(typeface);
        }
        return this;
    }

    public View getView() {
        return convertView;
    }

    public int getPosition() {
        // -1 is the value set by get(), which has no position.
        if (position == -1) throw new IllegalStateException("Use BaseAdapterHelper constructor " +
                "with position if you need to retrieve the position.");
        return position;
    }

    /**
     * The cache stays valid because convertView never changes for this holder; an id that is not
     * found stores null, so it is looked up again on every call.
     */
    private <T extends View> T findViewByIdCached(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
