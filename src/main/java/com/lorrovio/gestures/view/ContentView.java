/*
 * Lays out nine dot views in a square as wide as the screen and creates the Drawl that watches
 * them. setParentView must be called to add both to a parent at the same size; the line layer is
 * added second so it sits on top and receives touches. Each dot is a third of a cell wide, and
 * each cell is a third of the side.
 */
package com.lorrovio.gestures.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：九个点排成三行三列，上面盖一层Drawl接收手指的连线。
 * 点从左到右、从上到下记为1到9。
 */
public class ContentView extends ViewGroup {
	private final List<View> points = new ArrayList<View>();
	private final Drawl drawl;
	// 九宫格的边长：屏幕宽度
	private final int width;

	public ContentView(Context context, String passWord, Drawl.GestureCallBack callBack) {
		super(context);
		// Index 0 of the display size is taken as the width.
		width = ScreenUtils.getScreenDispaly(context)[0];
		for (int i = 0; i < 9; i++) {
			View point = new View(context);
			points.add(point);
			addView(point);
		}
		drawl = new Drawl(context, points, passWord, callBack);
	}

	// 把九宫格和连线层放进父布局
	public void setParentView(ViewGroup parent) {
		LayoutParams params = new LayoutParams(width, width);
		setLayoutParams(params);
		drawl.setLayoutParams(params);
		parent.addView(this);
		parent.addView(drawl);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// One ninth of the side, matching the third of a cell that onLayout gives each dot.
		int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 9, MeasureSpec.EXACTLY);
		for (View point : points) {
			point.measure(size, size);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int block = (r - l) / 3;
		int half = block / 6;
		for (int i = 0; i < points.size(); i++) {
			// For example, with side 900, block is 300 and half is 50, so dot index 4 centres at
			// 450,450 and spans 400..500.
			int x = (i % 3) * block + block / 2;
			int y = (i / 3) * block + block / 2;
			points.get(i).layout(x - half, y - half, x + half, y + half);
		}
	}
}
