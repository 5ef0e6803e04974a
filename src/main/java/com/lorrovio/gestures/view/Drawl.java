/*
 * Shares the dot views with ContentView and reads their laid-out bounds to hit-test the finger and
 * draw lines between dot centres. A new touch clears the previous pattern, then collects each dot
 * the finger enters, in order. On release the digits are compared with passWord and one callback
 * is called. The pattern stays drawn for half a second before clear resets the colours and lines.
 * Dots are painted by giving each view a new oval background.
 */
package com.lorrovio.gestures.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势连线层：手指按下后经过的点依次连起来，抬起时把连成的密码（点的序号，如"1235789"）
 * 与passWord比较，相同回调checkedSuccess，不同回调checkedFail。
 */
public class Drawl extends View {
	private static final int NORMAL = Color.parseColor("#B0B0B0");
	private static final int CHOSEN = Color.parseColor("#2D7FF9");

	private final List<View> points;
	private final String passWord;
	private final GestureCallBack callBack;
	// 已连上的点的下标
	private final List<Integer> chosen = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float fingerX, fingerY;
	private boolean drawing;

	/**
	 * Runs with a delay after release, and immediately on a new touch.
	 */
	private final Runnable clear = new Runnable() {
		@Override
		public void run() {
			chosen.clear();
			paintPoints();
			invalidate();
		}
	};

	public Drawl(Context context, List<View> points, String passWord, GestureCallBack callBack) {
		super(context);
		this.points = points;
		this.passWord = passWord;
		this.callBack = callBack;
		paint.setColor(CHOSEN);
		paint.setStrokeWidth(8);
		paintPoints();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Removes any pending clear, so the half-second timer from the previous release cannot
			// wipe the new pattern.
			removeCallbacks(clear);
			clear.run();
			drawing = true;
			reach();
			break;
		case MotionEvent.ACTION_MOVE:
			reach();
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A release with no dot touched calls neither callback.
			if (!chosen.isEmpty()) {
				StringBuilder drawn = new StringBuilder();
				for (int index : chosen) {
					// Adding 1 turns indexes 0..8 into digits 1..9, so chosen [0,4,8] gives "159".
					drawn.append(index + 1);
				}
				if (drawn.toString().equals(passWord)) {
					callBack.checkedSuccess(drawn.toString());
				} else {
					callBack.checkedFail(drawn.toString());
				}
			}
			postDelayed(clear, 500);
			break;
		default:
			// Other actions are not handled and cause no redraw.
			return false;
		}
		invalidate();
		return true;
	}

	// 手指落在还没连上的点上时把它连上
	private void reach() {
		// Only the dot under the current event point can be added, so a dot crossed between two
		// move events is not added.
		for (int i = 0; i < points.size(); i++) {
			View point = points.get(i);
			if (!chosen.contains(i) && fingerX >= point.getLeft() && fingerX <= point.getRight()
					&& fingerY >= point.getTop() && fingerY <= point.getBottom()) {
				chosen.add(i);
				paintPoints();
			}
		}
	}

	private void paintPoints() {
		for (int i = 0; i < points.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(chosen.contains(i) ? CHOSEN : NORMAL);
			points.get(i).setBackground(dot);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Starts at 1 so that a segment is drawn between each consecutive pair of dots.
		for (int i = 1; i < chosen.size(); i++) {
			View from = points.get(chosen.get(i - 1));
			View to = points.get(chosen.get(i));
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		// The line from the last dot to the finger is drawn only while the finger is down.
		if (drawing && !chosen.isEmpty()) {
			View last = points.get(chosen.get(chosen.size() - 1));
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
	}

	private static float centerX(View point) {
		return (point.getLeft() + point.getRight()) / 2f;
	}

	private static float centerY(View point) {
		return (point.getTop() + point.getBottom()) / 2f;
	}

	public interface GestureCallBack {
		// 连成的密码与passWord相同
		void checkedSuccess(String password);

		// 连成的密码与passWord不同
		void checkedFail(String password);
	}
}
