/*
 * Checks a drawn gesture against the "password" value in the "config" preferences and locks the
 * user out after repeated misses. initView loads the miss count and lock flag from the
 * "countTimes" preferences, then builds a ContentView whose callback reports each result. A match
 * clears the count and flag and opens OpenLock. The fifth miss, or any miss once the flag is
 * "111", saves the current time, sets "isSuccess" to "0" in "repairPwd" and opens
 * CountDownActivity.
 */
package com.lorrovio.lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorrovio.gestures.view.ContentView;
import com.lorrovio.gestures.view.Drawl;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.util.Date;

public class SetGesturesSuccess extends BaseActivity {
	private FrameLayout body_layout;

	@ViewInject(R.id.Ll_Esc)
	private LinearLayout Ll_Esc;

	@ViewInject(R.id.tv_error)
	private TextView tv_error;
	private String password;
	private ContentView content;
	// 手势绘制错误次数，存在countTimes里，退出再进来也接着算
	private int count = 0;
	/**
	 * Lock flag from key "000" of "countTimes", "111" once a lockout has happened. It is read only
	 * in initView, so writes made by the callbacks below do not change it until the screen is
	 * created again.
	 */
	private String number;
	private SharedPreferences sp;
	public static SetGesturesSuccess instance;
	// 倒计时时间
	@ViewInject(R.id.Tv_time)
	private TextView tv_time;
	@ViewInject(R.id.skipPAage)
	private TextView skipPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setgesturessuccess_activity);
		instance = this;

		SharedPreferences gesturesPassword = getSharedPreferences("config", MODE_PRIVATE);

		// Empty when no gesture has been saved yet.
		password = gesturesPassword.getString("password", "");
		initView();

	}

	private void initView() {
		ViewUtils.inject(this);

		sp = getSharedPreferences("countTimes", MODE_PRIVATE);
		number = sp.getString("000", "");
		count = sp.getInt("count", 0);
		body_layout = (FrameLayout) findViewById(R.id.body_layout);
		Ll_Esc.setOnClickListener(new MyOnClickListener());
		skipPage.setOnClickListener(new MyOnClickListener());
		content = new ContentView(this, password, new Drawl.GestureCallBack() {

			@Override
			public void checkedSuccess(String InCode) {
				Toast.makeText(SetGesturesSuccess.this, "校验成功", Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("000", "000");
				edit.putInt("count", 0);
				edit.commit();
				// The counter and flag are reset before this comparison, so a success callback
				// with a different code still clears them but stays on this screen.
				if (password.equals(InCode)) {
					Intent i = new Intent(SetGesturesSuccess.this, OpenLock.class);
					startActivity(i);
					finish();
				}
			}

			@Override
			public void checkedFail(String InCode) {
				SharedPreferences timeSp = getSharedPreferences("time", MODE_PRIVATE);
				SharedPreferences repairPwd = getSharedPreferences("repairPwd", MODE_PRIVATE);
				SharedPreferences.Editor timeEditor = timeSp.edit();
				// 之前已被锁定过，一次失败即进入倒计时
				if (number.equals("111")) {
					SharedPreferences.Editor ed = repairPwd.edit();
					ed.putString("isSuccess", "0");
					ed.commit();
					Toast.makeText(SetGesturesSuccess.this, "校验失败", Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor countEditor = sp.edit();
					countEditor.putString("000", "111");
					countEditor.commit();
					// Lockout moment in milliseconds since the epoch, stored as "times" in the
					// "time" preferences.
					timeEditor.putLong("times", new Date().getTime());
					timeEditor.commit();
					Intent i = new Intent(SetGesturesSuccess.this, CountDownActivity.class);

					startActivity(i);
					finish();
				} else {
					Toast.makeText(SetGesturesSuccess.this, "校验失败", Toast.LENGTH_SHORT).show();
					// Saved at once so the count survives leaving the screen. Example: stored
					// count 3, a miss makes it 4 and nothing else happens; the next miss makes it
					// 5, which triggers the lockout and resets the stored count to 0.
					count++;
					sp.edit().putInt("count", count).commit();
					if (count >= 5) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("000", "111");
						editor.putInt("count", 0);
						editor.commit();
						SharedPreferences.Editor editor1 = repairPwd.edit();
						editor1.putString("isSuccess", "0");
						editor1.commit();
						timeEditor.putLong("times", new Date().getTime());
						timeEditor.commit();
						Intent intent = new Intent(SetGesturesSuccess.this, CountDownActivity.class);

						startActivity(intent);
						finish();
					}
					// Also runs after the lockout branch, so the label shows the raised count,
					// such as 5, while the screen finishes.
					tv_error.setText("绘制错 " + count + "次");
				}
			}
		});

		content.setParentView(body_layout);

	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.Ll_Esc:
				finish();
				break;
			case R.id.skipPAage:
				Intent intent = new Intent(SetGesturesSuccess.this, ForgetGesturesPwdActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}

	}

}
