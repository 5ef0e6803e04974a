/*
 * Lets the user turn an app password on or off and open the forgotten-password screen. onCreate
 * loads the user's phone, the saved password from "config" and the last accepted state ("update",
 * default true) into the switch. Pressing the switch flips it, writes the new state to "OpenOrOff"
 * at once and posts it to the server. Only a response whose Code is "1" copies the state to
 * "update" in "config", and a network failure restores both the switch and "OpenOrOff". The click
 * handler and the response callbacks share the status, dialog and wasOpenOrOff fields.
 */
package com.lorrovio.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.view.SwitchImageView;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class GesturesPatternActivity extends BaseActivity {
	@ViewInject(R.id.siv_setting_offorOn)
	private LinearLayout siv_setting_offorOn;
	@ViewInject(R.id.forgetPassword)
	private LinearLayout forgetPassword;
	@ViewInject(R.id.siv_setting_switch)
	private SwitchImageView siv_setting_switch;
	/**
	 * "1" when the switch is on and "0" when it is off; set in onClick just before the request,
	 * which sends it as "isSet".
	 */
	private String status;
	private String userid;
	private String phone;
	private String password;
	/**
	 * Progress dialog for the pending request; each callback dismisses it after a null check.
	 */
	private CustomProgressDialog dialog = null;
	/**
	 * Holds "config" after onCreate, but the switch handler reassigns it to "OpenOrOff", so later
	 * reads through this field see that file instead.
	 */
	private SharedPreferences sp;
	// "OpenOrOff" as it was before the switch was pressed, put back when the request fails.
	private boolean wasOpenOrOff;

	/**
	 * Set in onCreate, so it refers to the most recently created instance of this screen; cleared
	 * when that instance is destroyed.
	 */
	public static GesturesPatternActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturespattern_activity);
		instance = this;
		ViewUtils.inject(this);
		SharedPreferences userInfo = getSharedPreferences("UserInformation",
				Context.MODE_PRIVATE);
		userid = userInfo.getString("UserId", "");
		phone = userInfo.getString("UserPhone", "");
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Read once per creation and sent unchanged with every toggle request.
		password = sp.getString("password", "");
		// Last state the server accepted; true when nothing has been saved yet, so the switch
		// starts on.
		boolean status = sp.getBoolean("update", true);
		siv_setting_switch.setSwitchStatus(status);
		MyOnClickLinstener myListener = new MyOnClickLinstener();
		siv_setting_offorOn.setOnClickListener(myListener);
		forgetPassword.setOnClickListener(myListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	class MyOnClickLinstener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.siv_setting_offorOn:// 开关键
				// The switch is flipped before the request is made, so the screen shows the new
				// state while the call is pending.
				siv_setting_switch.changeSwitchStatus();
				boolean isOpenOrOff = siv_setting_switch.getSwitchStatus();
				sp = getSharedPreferences("OpenOrOff", Context.MODE_PRIVATE);
				// Captured before the commit below overwrites it, so onFailure can put it back;
				// false if the key was never written.
				wasOpenOrOff = sp.getBoolean("isOpenOrOff", false);
				Editor editor = sp.edit();
				editor.putBoolean("isOpenOrOff", isOpenOrOff);
				editor.commit();
				if (isOpenOrOff) {
					status = "1";
				} else {
					status = "0";
				}

				// The new state is passed on so the callbacks know what to save or undo; status
				// must already be set because the request reads that field.
				SetCustomerAppPassword(isOpenOrOff);
				break;
			case R.id.forgetPassword:// 忘记原密码
				Intent intent = new Intent(
				GesturesPatternActivity.this,
				ForgetGesturesPwdActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts the phone, saved password and status, along with "apiUserid" and a value from
	 * Url.GetDate() as "signature". statusPassword is the state the switch now shows.
	 */
	private void SetCustomerAppPassword(final boolean statusPassword) {
		dialog = CustomProgressDialog.show(this, "努力加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("Phone", phone);
		params.put("isSet", status);
		params.put("appPwd", password);
		HttpClient.post("https://api.doorapp.example:8443/api/Customer/SetCustomerAppPassword", params,
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						// Returning null leaves response null in onSuccess, which parses
						// rawJsonResponse itself.
						return null;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						if (dialog != null)
							dialog.dismiss();
						Log.e("设置密码界面数据", "----" + rawJsonResponse);
						try {
							JSONObject j = new JSONObject(rawJsonResponse);
							String Code = j.getString("Code");
							String Msg = j.getString("Msg");
							// Only "1" counts as accepted; any other code shows the server's Msg
							// and leaves the switch and "OpenOrOff" at the new state.
							if (Code.equals("1")) {
								SharedPreferences sp = getSharedPreferences(
										"config", Context.MODE_PRIVATE);
								Editor editor = sp.edit();
								editor.putBoolean("update", statusPassword);
								editor.commit();
							} else {
								Toast.makeText(GesturesPatternActivity.this,
										Msg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A body that is not JSON or lacks "Code" or "Msg" ends here, so
							// nothing is saved and no message is shown.
							e.printStackTrace();
							if (dialog != null)
								dialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						// A network or HTTP failure saves nothing to config, so the switch and
						// "OpenOrOff" go back to what they were.
						siv_setting_switch.setSwitchStatus(!statusPassword);
						getSharedPreferences("OpenOrOff", Context.MODE_PRIVATE).edit()
								.putBoolean("isOpenOrOff", wasOpenOrOff).commit();
						Toast.makeText(
								GesturesPatternActivity.this,
								"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
						if (dialog != null)
							dialog.dismiss();
					}
				});
	}
}
