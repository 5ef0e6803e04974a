/*
 * First step of setting a gesture unlock pattern. A ContentView attached to body_layout collects
 * the drawn pattern, and the pattern delivered through checkedFail is passed under the extra
 * "PassworD" to AgainSetGesturesPwdActivity. Every exit finishes this screen: the escape button
 * closes it, and skip opens OpenLock instead.
 */
package com.lorrovio.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorrovio.gestures.view.ContentView;
import com.lorrovio.gestures.view.Drawl;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

/**
 * @describe 第一次开启密码锁界面 
 */

public class SetGesturesPwdActivity extends BaseActivity{
	private FrameLayout body_layout;
	private ContentView content;
	@ViewInject(R.id.Ll_Esc)
	private LinearLayout Ll_Esc;
	@ViewInject(R.id.skipPAage)
	private Button skipPAage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setgesturespwd_activity);
		ViewUtils.inject(this);
		initView();
	}
	private void initView(){
		body_layout = (FrameLayout) this.findViewById(R.id.body_layout);	
		Ll_Esc.setOnClickListener(new MyOnClickListener());
		skipPAage.setOnClickListener(new MyOnClickListener());
		// checkedSuccess is empty, so checkedFail is the only way forward from a drawn pattern.
		content = new ContentView(SetGesturesPwdActivity.this, "", new Drawl.GestureCallBack() {
			@Override
			public void checkedFail(String password) {
				//设置完以后跳转到第二次设置密码activity 把第一次设置的密码传过去
				Intent intent = new Intent(SetGesturesPwdActivity.this,
						AgainSetGesturesPwdActivity.class);
				intent.putExtra("PassworD", password);
				startActivity(intent);
				// Finishing here means back on the next screen does not return to this one.
				finish();
			}

            @Override
            public void checkedSuccess(String password) {

            }
        });
		// Uses the frame looked up at the start of initView, so that lookup must stay before this
		// call.
		content.setParentView(body_layout);		
		
	}
	class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
                case R.id.Ll_Esc:
                    finish();
                    break;
                case R.id.skipPAage:
                    // Skipping moves to OpenLock without any pattern being passed on.
                    Intent intent2 = new Intent(SetGesturesPwdActivity.this,OpenLock.class);
                    startActivity(intent2);
                    finish();
                    break;
            }
			
		}
	}
}
