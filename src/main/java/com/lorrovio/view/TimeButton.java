/*
 * GaiBian saves the label, disables the button and posts tick on the view one second later. Each
 * tick counts down and re-posts itself until left reaches 0, when the label comes back and the
 * button is enabled again.
 */
package com.lorrovio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：点击后GaiBian()使其不可用并倒数60秒，倒数结束恢复原文字
 */
@SuppressLint("AppCompatCustomView")
public class TimeButton extends Button {
	private static final int SECONDS = 60;
	private CharSequence textBefore;
	private int left;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			left--;
			if (left > 0) {
				setText(left + "秒后重新获取");
				postDelayed(this, 1000);
			} else {
				setText(textBefore);
				setEnabled(true);
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 开始倒计时
	public void GaiBian() {
		// During a countdown the text is the countdown itself, so the label is saved only when no
		// countdown is running.
		if (left <= 0) {
			textBefore = getText();
		}
		// Dropping a pending tick keeps a restart from running two countdowns at once.
		removeCallbacks(tick);
		left = SECONDS;
		setEnabled(false);
		setText(left + "秒后重新获取");
		postDelayed(tick, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(tick);
	}
}
