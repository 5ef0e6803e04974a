/*
 * Confirms a replacement gesture pattern during a reset by having the user redraw the pattern
 * passed in the "PassworD" extra. On a match, the callback finishes the other lock-flow screens
 * through their static instance fields and then uploads the pattern. A server reply with Code "1"
 * stores the pattern in "config", sets "count" to 0 in "countTimes", marks "repairPwd" isSuccess
 * as "1" and opens OpenLock. A mismatch only shows a toast, so the user can draw again.
 */
package com.lorrovio.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class AgainSetGesturesPwdActivity2 extends BaseActivity {
	@ViewInject(R.id.body_layout)
	private FrameLayout body_layout;

	@ViewInject(R.id.Ll_Esc)
	private LinearLayout Ll_Esc;
	
	
	private ContentView content;
	/**
	 * The first-round pattern that ContentView checks against, and the value sent to the server.
	 */
	private String password;
	private String userid;
	/**
	 * Sent as the Phone parameter; it defaults to an empty string when "UserPhone" is absent.
	 */
	private String phone;
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.againsetgesturespwd_activity2);
		SharedPreferences preferences = getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
		userid=preferences.getString("UserId", "");
		phone=preferences.getString("UserPhone", "");
		Intent mIntent = getIntent();
		password=mIntent.getStringExtra("PassworD");
		initView();
	}

	private void initView() {
		ViewUtils.inject(this);
		Ll_Esc.setOnClickListener(new MyOnClickListener());
		// The callback's password parameter shadows the field, so the upload names this.password
		// explicitly.
		content = new ContentView(this,password, new Drawl.GestureCallBack() {
			
			@Override
			public void checkedSuccess(String password) {
				/**锁屏成功密码，关闭界面*/
				if(SetGesturesSuccess.instance !=null){
					SetGesturesSuccess.instance.finish();
				}
				
				if(CountDownActivity.instance !=null){
					CountDownActivity.instance.finish();
				}
				if(ForgetGesturesPwdActivity.instance !=null){
					ForgetGesturesPwdActivity.instance.finish();
				}

				if(GesturesPatternActivity.instance!=null){
					GesturesPatternActivity.instance.finish();
				}
				
				// The existing OpenLock screen is closed here, and a fresh one is started after a
				// successful upload.
				if(OpenLock.Instance !=null){
					OpenLock.Instance.finish();
				}
				if(GesturesPatternActivity.instance!=null)
					GesturesPatternActivity.instance.finish();
				// The toast reports only that the two drawings matched; the server call that
				// follows can still fail.
				Toast.makeText(AgainSetGesturesPwdActivity2.this, "校验成功", Toast.LENGTH_SHORT).show();
				SetCustomerAppPassword(AgainSetGesturesPwdActivity2.this.password);
				
			}
			
			@Override
			public void checkedFail(String password) {
				Toast.makeText(AgainSetGesturesPwdActivity2.this, "两次密码输入不一致请重新输入!", Toast.LENGTH_SHORT).show();
			}
		});
		content.setParentView(body_layout);

	}
	/**
	 * 手势密码安全
	 * @param appPwd
	 */
	private void SetCustomerAppPassword(String appPwd) {
		// Shown before the post and dismissed by whichever callback runs.
		dialog =CustomProgressDialog.show(this, "努力加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("Phone", phone);
		params.put("isSet", "1");
		params.put("appPwd", appPwd);
		
		// Asynchronous; the callbacks run after the request completes.
		HttpClient.post("https://webapi.lockapp.example:8443/api/Customer/SetCustomerAppPassword", params, new BaseJsonHttpResponseHandler<Object>() {
		
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(AgainSetGesturesPwdActivity2.this,"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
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
					String Code = JsonTotal.getString("Code");
					String Msg = JsonTotal.getString("Msg");
					// Any code other than "1" leaves all preferences unchanged and shows the
					// server's Msg.
					if (Code.equals("1")) {
						//保存手势密码
						SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);	
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("password", appPwd);
						// The "update" flag is stored beside the new pattern in the same commit.
						editor.putBoolean("update", true);
						editor.commit();
						//清空本地锁定时间
						sp = getSharedPreferences("countTimes", Context.MODE_PRIVATE);	
						editor = sp.edit();
						editor.putString("000", "000");
						// Resetting "count" to 0 along with the "000" entry clears the stored
						// attempt state after a successful reset.
						editor.putInt("count", 0);
						editor.commit();
						//保存修改密码成功
						sp = getSharedPreferences("repairPwd", Context.MODE_PRIVATE);	
						editor = sp.edit();
						// Records in "repairPwd" that the pattern change completed.
						editor.putString("isSuccess", "1");
						editor.commit();
						Intent intent = new Intent(AgainSetGesturesPwdActivity2.this,OpenLock.class);
						startActivity(intent);
						// Finishing here means Back from OpenLock does not reopen this
						// confirmation screen.
						finish();
					}
					else {
						Toast.makeText(AgainSetGesturesPwdActivity2.this, Msg, Toast.LENGTH_SHORT).show();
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
	/**
	 * Handles only the cancel row; there is no skip path on this screen.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Ll_Esc:
				finish();
				break;
	
			default:
				break;
			}
		}
	}
}
