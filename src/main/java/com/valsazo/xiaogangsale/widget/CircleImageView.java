/*
 * Draws its drawable clipped to a circle with an optional ring. The constructor reads the border
 * width (default 0) and colour (default white) from attributes, and each onDraw renders the
 * drawable into a square bitmap that fills the circle as a shader.
 */
package com.valsazo.xiaogangsale.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valsazo.xiaogangsale.R;

/**
 * 圆形图片，可带边框
 *
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		if (d == null || size == 0) {
			return;
		}
		// The drawable is drawn into a size-by-size square, so a non-square image is scaled to
		// that square.
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		d.setBounds(0, 0, size, size);
		d.draw(c);
		bitmapPaint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float r = size / 2f;
		// The fill shrinks by borderWidth and the ring is stroked at r - borderWidth/2 so it
		// covers the outer band: size 100 with border 4 gives fill radius 46 and a ring from 46 to
		// 50.
		canvas.drawCircle(r, r, r - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
		}
	}
}
