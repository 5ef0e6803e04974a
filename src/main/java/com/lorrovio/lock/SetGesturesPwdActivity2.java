/*
 * Same first step as SetGesturesPwdActivity, with its own layout and its own next screen,
 * AgainSetGesturesPwdActivity2, and without a skip button. A pattern delivered through checkedFail
 * is passed on under "PassworD", and this screen finishes.
 */
package com.lorrovio.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorrovio.gestures.view.ContentView;
import com.lorrovio.gestures.view.Drawl;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

/**
 * @describe 第一次开启密码锁界面 
 */

public class SetGesturesPwdActivity2 extends BaseActivity{
	private FrameLayout body_layout;
	private ContentView content;
	@ViewInject(R.id.Ll_Esc)
	private LinearLayout Ll_Esc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setgesturespwd_activity2);
		ViewUtils.inject(this);
		initView();
	}
	private void initView(){
		body_layout = (FrameLayout) this.findViewById(R.id.body_layout);	
		Ll_Esc.setOnClickListener(new MyOnClickListener());
		content = new ContentView(SetGesturesPwdActivity2.this, "", new Drawl.GestureCallBack() {
            @Override
            public void checkedSuccess(String password) {
                // Only a toast is shown; the screen stays open and nothing is passed on.
                Toast.makeText(SetGesturesPwdActivity2.this,"校验成功",Toast.LENGTH_SHORT).show();
            }

            @Override
			public void checkedFail(String password) {
                Intent intent = new Intent(SetGesturesPwdActivity2.this,
                        AgainSetGesturesPwdActivity2.class);
                // The key must match the one the next screen reads, the same "PassworD" used by
                // SetGesturesPwdActivity.
                intent.putExtra("PassworD", password);
                startActivity(intent);
                // Finishing here means back on the next screen does not return to this one.
                finish();
            }
		});

		content.setParentView(body_layout);		
	}
	class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.Ll_Esc:
					// The escape button is the only way out here besides a drawn pattern.
					finish();
					break;
			}
			
		}
	}
}
