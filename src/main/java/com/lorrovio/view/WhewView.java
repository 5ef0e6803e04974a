/*
 * start() sets the flag, and onDraw then keeps itself going by posting a redraw every 30 ms.
 * stop() clears the flag, so the next onDraw returns before drawing or posting anything. Three
 * rings share one step counter that advances 2 of 100 per frame, so each ring grows from the
 * centre to the edge of the smaller side in 50 frames while fading out.
 */
package com.lorrovio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开锁时的水波纹：start()后从中心向外扩散的圆环，stop()停止
 */
public class WhewView extends View {
	private static final int RINGS = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean starting;
	private int step;

	public WhewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.parseColor("#2D7FF9"));
	}

	public void start() {
		starting = true;
		invalidate();
	}

	public void stop() {
		starting = false;
		step = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!starting) {
			return;
		}
		float max = Math.min(getWidth(), getHeight()) / 2f;
		for (int i = 0; i < RINGS; i++) {
			// The rings are a third of the cycle apart. With step 10, ring 1 is at (10 + 33.3) %
			// 100 = 43.3, which gives a radius of 0.433 of max and an alpha of 144.
			float fraction = ((step + i * 100f / RINGS) % 100) / 100f;
			paint.setAlpha((int) (255 * (1 - fraction)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * fraction, paint);
		}
		step = (step + 2) % 100;
		postInvalidateDelayed(30);
	}
}
