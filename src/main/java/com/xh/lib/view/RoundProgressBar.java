/*
 * Draws a looping circular spinner: a full ring, a clockwise arc from the top that grows a little
 * on each frame, and a drawable inset inside. Each onDraw advances progress and calls invalidate
 * again while the stored visibility is VISIBLE, so the view animates itself. When the arc
 * completes a lap, the colors and stroke widths swap roles, so the next arc paints over the
 * previous one. Being attached or made visible restarts the lap from zero.
 */
package com.xh.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.xh.lib.R;
import com.xh.lib.utils.Utils;

public class RoundProgressBar extends View{
    
    private int roundColor;
    private int roundProgressColor;
    private float roundWidthBG;
    private float roundWidthPor;
    private static final int PROGRESS_MAX = 100;
    private float progress = 0;
    private boolean swap = true;
    /**
     * Last visibility seen by the window and view callbacks; onDraw schedules the next frame only
     * while it equals VISIBLE.
     */
    private int visibility=0;
    /**
     * A value of -1 means not yet computed; the first onDraw fills it in and it then stays fixed.
     */
    private int radius=-1;
    private Paint paint=new Paint();
    private RectF oval;
    private Drawable drawable_2;
    private int bitmapPaddingHor;
    private int bitmapPaddingVer;
    public RoundProgressBar(Context context) {
        this(context,null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array=context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
        roundColor=array.getColor(R.styleable.RoundProgressBar_roundColor,getResources().getColor(R.color.common_grey_cc));
        roundProgressColor=array.getColor(R.styleable.RoundProgressBar_roundProgressColor,getResources().getColor(R.color.common_app));
        // Both widths read the same roundWidth attribute, so when it is set the ring and arc are
        // equally wide; only the defaults differ.
        roundWidthBG =array.getDimension(R.styleable.RoundProgressBar_roundWidth, Utils.dip2px(1.8f));
        roundWidthPor=array.getDimension(R.styleable.RoundProgressBar_roundWidth, Utils.dip2px(1.5f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        oval=new RectF();
        drawable_2 = getResources().getDrawable(R.drawable.round_progressbar_bg);
        bitmapPaddingHor = Utils.dip2px(12);
        bitmapPaddingVer = Utils.dip2px(12);
        array.recycle();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            this.visibility=VISIBLE;
        } else {
            this.visibility=View.GONE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reset();
        visibility=VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visibility=View.GONE;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Any visibility value is stored, but only VISIBLE restarts the lap and triggers a redraw.
        super.onVisibilityChanged(changedView, visibility);          this.visibility=visibility;
        if (visibility == VISIBLE){
            reset();
            invalidate();
        }
    }

    private void reset() {
        progress=0;
        swap = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centred at width/2 on both axes.
        int center=getWidth()/2;
        if (radius==-1){
            // For example, width 100px and ring width 5px give center 50 and radius (int) 47.5 =
            // 47, then 3dp less, which keeps the stroke inside the view.
            radius=(int) (center-roundWidthBG/2);
            radius-= Utils.dip2px(3);
        }
        // With swap true, the full ring uses the background color and width and the arc uses the
        // progress ones; false reverses them.
        paint.setStrokeWidth(swap ? roundWidthBG : roundWidthPor);
        paint.setColor(swap ? roundColor : roundProgressColor);
        canvas.drawCircle(center,center,radius,paint);
        paint.setStrokeWidth(swap ? roundWidthPor : roundWidthBG);
        paint.setColor(swap ? roundProgressColor : roundColor);
        oval.set(center-radius,center-radius,center+radius,center+radius);
        // Start angle 270 is the top, sweeping clockwise; progress 50 sweeps 180 degrees.
        canvas.drawArc(oval,270,progress*360/PROGRESS_MAX,false,paint);

        // draw the inner drawable inside the padding
        drawable_2.setBounds(bitmapPaddingHor, bitmapPaddingVer,
                getWidth() - bitmapPaddingHor, getHeight() - bitmapPaddingVer);
        drawable_2.draw(canvas);

        // At 2.5 per frame, progress values 0 through 100 are drawn over 41 frames; after drawing
        // 100 it becomes 102.5, passes the check, resets to 0 and flips swap.
        progress+=2.5;
        if (progress>PROGRESS_MAX){
            progress=0;
            swap= !swap;
        }
        if (visibility==VISIBLE){
            invalidate();
        }
    }
}
