/*
 * Verifies the user's phone with an SMS code before a gesture reset. The phone number from
 * "UserInformation" and the token from "GetAccess_token" feed two posts: getVerificationCode,
 * triggered by the TimeButton, and checkVerificationCode, which sends the typed code. When the
 * check returns flag "Y", SetGesturesPwdActivity2 opens and this screen stays in the back stack.
 * The static instance lets AgainSetGesturesPwdActivity2 finish it once the new pattern is
 * confirmed.
 */
package com.lorrovio.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.view.TimeButton;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgetGesturesPwdActivity extends BaseActivity {
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.But_Yan)
	private TimeButton mTimeButton;
	@ViewInject(R.id.bt_send)
	private Button bt_send;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	
	
	
	private String userid;
	/**
	 * Sent with both requests; it is an empty string if no token was stored.
	 */
	private String access_token;
	/**
	 * Shared by both requests; each request's callbacks dismiss the dialog shown at that request's
	 * start.
	 */
	private CustomProgressDialog dialog;
	private String phone;
	/**
	 * Set in onCreate so AgainSetGesturesPwdActivity2 can close this screen after a reset.
	 */
	public static ForgetGesturesPwdActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetgesturespwd_activity);
		instance=this;
		SharedPreferences preferences = getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
		userid=preferences.getString("UserId", "");
		phone=preferences.getString("UserPhone", "");
		SharedPreferences preferences1 = getSharedPreferences("GetAccess_token", Context.MODE_PRIVATE);
		access_token=preferences1.getString("access_token", "");
		initView(); 
	}

	private void initView() {
		ViewUtils.inject(this);
		// Shows the stored number; checkVerificationCode later reads the phone back from this
		// TextView.
		tv_name.setText(phone);
		mTimeButton.setOnClickListener(new MyOnClickListener());
		bt_send.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * The code parameter is captured by the response handler and checked again there before
	 * navigating.
	 */
	private void checkVerificationCode(String code ) {
		dialog =CustomProgressDialog.show(this, "努力加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("access_token",access_token);
		params.put("phone", phone);
		params.put("code", code );
		// Both requests send the same "Currency" type value.
		params.put("type", "Currency");
		
		// Asynchronous; the user can tap again while the dialog is showing only if the dialog
		// allows it.
		HttpClient.post("https://crm.lockapp.example/api/Common/CheckVerificationCode", params, new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(ForgetGesturesPwdActivity.this,"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.e("校验验证码", "----" + rawJsonResponse);
				try {
					JSONObject JsonTotal = new JSONObject(rawJsonResponse);
					// This endpoint replies with flag and message, not the Code and Msg used by
					// the password endpoint.
					String flag = JsonTotal.getString("flag");
					String message = JsonTotal.getString("message");
					if (flag.equals("Y")) {
						String phone = tv_name.getText().toString();
						// Even after the server accepts, an empty displayed phone or an empty code
						// blocks navigation with a prompt.
						if(!"".equals(phone)&&phone!=null){
							if(!"".equals(code)&&code!=null){
								// This activity is not finished here; AgainSetGesturesPwdActivity2
								// finishes it through instance.
								Intent intent = new Intent(ForgetGesturesPwdActivity.this, SetGesturesPwdActivity2.class);
								startActivity(intent);
							}else {
								Toast.makeText(ForgetGesturesPwdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(ForgetGesturesPwdActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
						}
						
					} 
					else {
						// On rejection, the server's message is shown and the user can edit the
						// code and submit again.
						Toast.makeText(ForgetGesturesPwdActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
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
	
	private void getVerificationCode( ) {
		dialog =CustomProgressDialog.show(this, "努力加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		params.put("phone", phone );
		params.put("type", "Currency");
		
		HttpClient.post("https://crm.lockapp.example/api/Common/GeVerificationCode", params, new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(ForgetGesturesPwdActivity.this,"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.e("获取验证码", "----" + rawJsonResponse);
				try {
					JSONObject JsonTotal = new JSONObject(rawJsonResponse);
					String flag = JsonTotal.getString("flag");
					String message = JsonTotal.getString("message");
					// Both branches show the server's message, so success and failure look the
					// same to the user.
					if ("Y".equals(flag)) {
						Toast.makeText(ForgetGesturesPwdActivity.this, message, Toast.LENGTH_SHORT).show();
					} 
					else {
						Toast.makeText(ForgetGesturesPwdActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A response that cannot be parsed is only logged, and no toast appears.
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
			case R.id.But_Yan:
				// GaiBian runs on the button before the request is sent, whatever the result of
				// that request.
				mTimeButton.GaiBian();
				getVerificationCode();
				break;	
			case R.id.bt_send:
				// The text is sent exactly as typed and may be empty; the server's reply decides
				// what happens next.
				String code = et_password.getText().toString();
				checkVerificationCode(code );
				break;
			default:
				break;
			}
		}
	}
}
