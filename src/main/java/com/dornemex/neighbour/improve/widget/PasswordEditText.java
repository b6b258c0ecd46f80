/*
 * Draws a numeric password field as a row of mCount boxes, with one mask character per typed
 * character in place of the text. The two-argument constructor sets numeric password input, hides
 * the cursor and background, and loads stroke, colors and text size into the shared Paint.
 * onMeasure sizes the field from the spec or from the paint metrics. onDraw reuses the Paint,
 * switching from stroke style for the grid to fill style for the masks.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dornemex.neighbour.R;

public class PasswordEditText extends EditText {
	/**
	 * 分割线宽度
	 */
	private static float defaultStrokeWidth = 3;
	/**
	 * 分割线和字符的默认颜色
	 */
	private static final int defaultLineColor = 0xFF000000;
	/**
	 * 字符大小
	 */
	private static final float defaultTextSize = 15;
	/**
	 * 替换字符
	 */
	private static final String defaultMaskString = "·";
	/**
	 * 分割线宽度
	 */
	private float strokeWidth = defaultStrokeWidth;
	/**
	 * 分割线颜色
	 */
	private int lineColor = defaultLineColor;
	/**
	 * 字符颜色
	 */
	private int textColor = defaultLineColor;
	/**
	 * 画笔
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 绘制的替换字符
	 */
	private final String maskChar = defaultMaskString;

	/**
	 * 字符大小
	 */
	private float textSize = defaultTextSize;

	/**
	 * 分割个数
	 */
	private int mCount = 6;

	public PasswordEditText(Context context) {
		super(context);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setTextSize(textSize);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_NUMBER);
		setBackgroundColor(Color.TRANSPARENT);
		setCursorVisible(false);
		setPadding(0, 0, 0, 0);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Indexes 0 to 3 feed the line color, stroke width, text color and text size, each with
		// its default; the paint is set up only after the array is recycled.
		TypedArray aty = context.obtainStyledAttributes(attrs,
				R.styleable.DigitPasswordView);
		strokeWidth = aty.getDimension(1,
				defaultStrokeWidth);
		lineColor = aty.getColor(0,
				defaultLineColor);
		textColor = aty.getColor(2,
				defaultLineColor);
		textSize = aty.getDimension(3,
				defaultTextSize);
		aty.recycle();
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setTextSize(textSize);
	}

	public PasswordEditText(Context context, AttributeSet attrs,
							int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setTextSize(textSize);
	}

	/**
	 * super.onDraw is not called, so the EditText's own text never appears.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 获取宽高
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// 计算每一格的宽度
		int box = width / mCount;
		mPaint.setStyle(Paint.Style.STROKE);
		// The border is inset by half the stroke so the stroked rectangle stays inside the view;
		// box is width / mCount, for example 600 / 6 = 100.
		mPaint.setColor(lineColor);
		// 绘制边框
		canvas.drawRect(strokeWidth / 2, strokeWidth / 2, width - strokeWidth
				/ 2, height - strokeWidth / 2, mPaint);
		// 绘制分割线
		canvas.save();
		// Each pass shifts the canvas one box right, so with 100 px boxes the separators land at x
		// = 100 to 500; restore undoes the shifts.
		for (int i = 0; i < mCount - 1; i++) {
			canvas.translate(box, 0);
			canvas.drawLine(0, 0, 0, height, mPaint);
		}
		canvas.restore();
		// 设置文本样式
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(textColor);
		// 绘制输入的密文
		canvas.save();
		canvas.translate((box - mPaint.measureText(maskChar)) / 2, 0);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		// 保证文本居中
		int baseline = (int) (height / 2 + Math.abs((fontMetrics.ascent + fontMetrics.descent) / 2));
		for (int i = 0; i < getText().length(); i++) {
			canvas.drawText(maskChar, 0, baseline, mPaint);
			canvas.translate(box, 0);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * 测量宽度
	 */
	private int measureWidth(int widthMeasureSpec) {
		int width = 0;
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		switch (mode) {
			case MeasureSpec.EXACTLY:
				width = MeasureSpec.getSize(widthMeasureSpec);
				break;
			case MeasureSpec.AT_MOST:
				StringBuilder mask = new StringBuilder();
				for (int i = 0; i < mCount; i++) {
					mask.append(" "
							+ defaultMaskString
							+ " ");
				}
				// The width fits mCount spaced masks plus mCount + 1 strokes for the border and
				// separators; an UNSPECIFIED spec leaves 0.
				width = (int) ((int) mPaint.measureText(mask.toString()) + strokeWidth
						* (mCount + 1));
				break;
			case MeasureSpec.UNSPECIFIED:
				break;
		}
		return width;
	}

	/**
	 * 测量高度
	 */
	private int measureHeight(int heightMeasureSpec) {
		int height = 0;
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		switch (mode) {
			case MeasureSpec.EXACTLY:
				height = MeasureSpec.getSize(heightMeasureSpec);
				break;
			case MeasureSpec.AT_MOST:
				Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
				// Full font height plus a stroke above and below, truncated by the cast, then one
				// pixel more.
				height = (int) (fontMetrics.bottom - fontMetrics.top + strokeWidth
						* 2);
				height++;
				break;
			case MeasureSpec.UNSPECIFIED:
				break;
		}
		return height;
	}

}
