/*
 * Confirms a new gesture pattern by having the user draw it a second time, then registers it with
 * the server. onCreate reads the phone number from the "UserInformation" preferences and the first
 * pattern from the "PassworD" intent extra, then initView builds a ContentView whose callback
 * either uploads the pattern or shows a mismatch toast. When the server replies with Code "1", the
 * pattern is written to the "GesturesPassword" preferences and control passes to OpenLock. The
 * skip button also opens OpenLock, but it saves nothing.
 */
package com.lorrovio.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.gestures.view.ContentView;
import com.lorrovio.gestures.view.Drawl;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class AgainSetGesturesPwdActivity extends BaseActivity {
	@ViewInject(R.id.body_layout)
	private FrameLayout body_layout;

	@ViewInject(R.id.Ll_Esc)
	private LinearLayout Ll_Esc;
	
	@ViewInject(R.id.skipPAage)
	private Button skipPAage;
	
	private ContentView content;
	/**
	 * The pattern from the first drawing round: ContentView checks the new drawing against it, and
	 * it is the value that gets uploaded.
	 */
	private String password;
	private String userid;
	/**
	 * Sent as the Phone parameter; it stays an empty string if "UserPhone" was never stored.
	 */
	private String phone;
	/**
	 * Created when a request starts and dismissed by that request's callbacks.
	 */
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.againsetgesturespwd_activity);
		SharedPreferences preferences = getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
		userid=preferences.getString("UserId", "");
		phone=preferences.getString("UserPhone", "");
		Intent mIntent = getIntent();
		// May be null if the launching intent has no such extra; it is passed on to ContentView
		// unchanged.
		password=mIntent.getStringExtra("PassworD");
		initView();
	}

	private void initView() {
		// Must run before the listeners are attached, because the @ViewInject fields are null
		// until injection.
		ViewUtils.inject(this);
		Ll_Esc.setOnClickListener(new MyOnClickListener());
		skipPAage.setOnClickListener(new MyOnClickListener());
		// The callback parameter named password shadows the field, so checkedSuccess names the
		// outer field explicitly.
		content = new ContentView(this,password, new Drawl.GestureCallBack() {
			
			@Override
			public void checkedSuccess(String password) {
				SetCustomerAppPassword(AgainSetGesturesPwdActivity.this.password);
			}
			
			@Override
			public void checkedFail(String password) {
				Toast.makeText(AgainSetGesturesPwdActivity.this, "两次密码输入不一致请重新输入!", Toast.LENGTH_SHORT).show();
			}
		});
		// Attaches the drawing surface inside body_layout so it appears on screen.
		content.setParentView(body_layout);

	}
	/**
	 * 手势密码安全
	 * @param appPwd
	 */
	private void SetCustomerAppPassword(String appPwd) {
		// Shown before the asynchronous post; both onFailure and onSuccess dismiss it.
		dialog =CustomProgressDialog.show(this, "努力加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("Phone", phone);
		params.put("isSet", "1");
		params.put("appPwd", appPwd);
		
		// The call returns at once, and the result arrives through the handler methods below.
		HttpClient.post("https://webapi.lockapp.example:8443/api/Customer/SetCustomerAppPassword", params, new BaseJsonHttpResponseHandler<Object>() {
		
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(AgainSetGesturesPwdActivity.this,"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.e("是否设置密码成功", "----" + rawJsonResponse);
				try {
					JSONObject JsonTotal = new JSONObject(rawJsonResponse);
					// getString throws if Code or Msg is missing; the catch block below handles
					// that.
					String Code = JsonTotal.getString("Code");
					String Msg = JsonTotal.getString("Msg");
					// Only the string "1" counts as success; any other code shows the server's Msg
					// as a toast.
					if (Code.equals("1")) {
						//清空本地锁定时间
						SharedPreferences sp = getSharedPreferences("countTimes", Context.MODE_PRIVATE);	
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("000", "000");
						editor.commit();
						//保存已经设置过手势密码
						sp = getSharedPreferences("GesturesPassword", Context.MODE_PRIVATE);	
						editor = sp.edit();
						// commit writes synchronously, so the pattern and the "pattern" flag are
						// on disk before OpenLock starts.
						editor.putString("GesturesSecrity", appPwd);
						editor.putString("pattern", "1");
						editor.commit();
						Intent intent = new Intent(AgainSetGesturesPwdActivity.this,OpenLock.class);
						startActivity(intent);
						// Finishing removes this screen from the back stack, so Back from OpenLock
						// does not return here.
						finish();
					}
					else {
						Toast.makeText(AgainSetGesturesPwdActivity.this, Msg, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Ll_Esc://取消
				finish();
				break;
			// Skipping leaves the "GesturesPassword" and "countTimes" preferences untouched.
			case R.id.skipPAage://跳转到新的页面
				Intent intent1=new Intent(AgainSetGesturesPwdActivity.this, OpenLock.class);
				startActivity(intent1);
				finish();
				break;
	
			default:
				break;
			}
		}
	}
}
