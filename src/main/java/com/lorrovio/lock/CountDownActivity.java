/*
 * Shows a lockout countdown in whole minutes, computed from the "times" timestamp in the "time"
 * preferences. The Runnable update_thread reschedules itself on handler every second; onResume
 * starts it, onPause removes it, and onDestroy removes it and clears flag. When the count reaches
 * zero, handlerStop removes the pending tick and SetGesturesSuccess opens. The public static
 * instance lets AgainSetGesturesPwdActivity2 finish this screen.
 */
package com.lorrovio.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.util.Date;

public class CountDownActivity extends BaseActivity {
	@ViewInject(R.id.tv_time111)
	private TextView tv_time;
	@ViewInject(R.id.Ll_Esc)
	private LinearLayout Ll_Esc;
	@ViewInject(R.id.tv_repaiirPwd)
	private TextView tv_repaiirPwd;
	
	private Context mContext;
	private Intent mIntent;
	/**
	 * Minutes left in the lockout; it can go negative once the time has passed.
	 */
	private int count;
	/**
	 * Cleared in onDestroy so that a tick after destruction does not launch SetGesturesSuccess.
	 */
	private boolean flag=true;
	Handler handler = new Handler();
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points to this object, so a
	 * newer copy is not cleared by accident.
	 */
	public static CountDownActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countdown_activity);
		ViewUtils.inject(this);
		instance=this;
		//保存已锁定密码界面
		SharedPreferences sp = getSharedPreferences("countTimes", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = sp.edit();
		// Stores "111" under key "000"; both set-pattern activities later overwrite this with
		// "000".
		editor.putString("000", "111");
		editor.commit();
		
		// Starts the first tick immediately instead of waiting one second.
		handler.post(update_thread);
		
		Ll_Esc.setOnClickListener(new MyOnClickListener());
		tv_repaiirPwd.setOnClickListener(new MyOnClickListener());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag=false;
		handler.removeCallbacks(update_thread);
		if(instance==this){
			instance=null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(update_thread);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing before posting keeps a single tick chain, even though onCreate has already
		// posted one.
		handler.removeCallbacks(update_thread);
		handler.post(update_thread);
	}

	Runnable update_thread = new Runnable() {
		public void run() {
			//读取保存的锁定时间
			SharedPreferences preferences = getSharedPreferences("time", Context.MODE_PRIVATE);
			// The default of 0 makes elapsed time huge, so count is negative and the screen exits
			// on the first tick.
			Long times=preferences.getLong("times", 0);
			SharedPreferences sp2  = getSharedPreferences("updateCount", Context.MODE_PRIVATE);
			int updatecount=sp2.getInt("updatecount", 1);
			
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			boolean screenOn = pm.isScreenOn();
		    Log.e("锁屏", screenOn+"");
			Long presentTime=new Date().getTime();
			// Integer division truncates: if times was 150000 ms ago, 150000/1000/60 = 2, so count
			// = 8 and the text changes only once a minute.
			count=10-(int)((presentTime-times)/1000/60);
			Log.e("倒计时变化", (int)((presentTime-times)/1000)+"");
			
			tv_time.setText("请"+count+ "分钟后在试用");
			if(flag==true){
				if(count<=0){
					Message msg = new Message();
					msg.what = 1;
					// The message is handled after this run returns, so it removes the tick posted
					// at the end of this method.
					handlerStop.sendMessage(msg);
					Intent intent = new Intent(CountDownActivity.this, SetGesturesSuccess.class);
					startActivity(intent);
					finish();
				}
				
			}
			// Posted even when count has reached zero; handlerStop's message removes it.
			handler.postDelayed(update_thread,1000);
		}
	};
	
	final Handler handlerStop  =new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
			if(msg.what==1)
			{
				handler.removeCallbacks(update_thread);//停止，必须和，发送消息对应
			}
			super.handleMessage(msg);
		}
	};
	
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Ll_Esc:
				finish();
				break;
			case R.id.tv_repaiirPwd:
				// Leads to SMS verification, and this screen closes so it cannot be returned to.
				Intent intent1=new Intent(CountDownActivity.this, ForgetGesturesPwdActivity.class);
				startActivity(intent1);
				finish();
				break;
	
			default:
				break;
			}
		}
	}
}
