/*
 * Draws an ImageView's content clipped to the largest circle that fits the view, then optionally
 * strokes a ring in the width and color read from the CircleImageView styleable attributes, which
 * default to no border and white.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvatia.chelaichewang.R;

/**
 * 圆形图片 (头像), 可带边框.
 */
public class CircleImageView extends ImageView {
	private final Path path = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// Default 0 means no ring is drawn.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Example: a 200×120 view has its center at (100,60) and radius 60; a border of 4 clips
		// the image to radius 56 and strokes the ring at 58, covering 56 to 60.
		float radius = Math.min(cx, cy);
		path.reset();
		path.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		// save and restore keep the clip on the image only, so the ring is drawn unclipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
