/*
 * Lets a signed-in user set a numeric door-lock password for one of their rooms, gated by an
 * SMS-style verification code. onCreate reads the user id, phone and access token from
 * preferences, wires the views, then fetches the user's rooms and preselects the first. Tapping
 * confirm checks the password length and that a code was typed, then verifies the code with the
 * server; only a "Y" flag leads to the set-password request, which carries the chosen room,
 * password and code. A "1" result opens OpenlockSuccess with the room's display name. The four
 * requests share one progress dialog field.
 */
package com.lorrovio.lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.entity.DoorLockQuery;
import com.lorrovio.pickerview.view.OptionsPickerView;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.view.TimeButton;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SetPasword extends BaseActivity {
	/**
	 * Each request overwrites this before posting, so a callback dismisses whichever dialog was
	 * shown most recently.
	 */
	private CustomProgressDialog dialog;
	@ViewInject(R.id.bt_ok) // 确定Button
	private Button bt_ok;
	@ViewInject(R.id.et_password) // 验证码
	private EditText et_password;
	@ViewInject(R.id.But_Yan) // 获取验证码
	private TimeButton getVerificationCode;
	@ViewInject(R.id.ll_select) // 房间选择器
	private LinearLayout ll_select;
	@ViewInject(R.id.ll_showPassword) // 显示和隐藏密码
	private LinearLayout showPassword;
	@ViewInject(R.id.tv_homenName) // 房间名
	private TextView tv_homenName;
	@ViewInject(R.id.tv_name) // 手机号码
	private TextView tv_name;
	@ViewInject(R.id.et_setOpenLockPwd) // 设置开锁密码
	private EditText setOpenLockPwd;
	/**
	 * Room identifiers sent with the set-password request: filled from the first room after
	 * loading and replaced by each picker choice. They stay null if no rooms were returned.
	 */
	private String fullName, StoreCode;
	private String userid;
	private String phone;
	private boolean eyeOpen = false;
	/**
	 * Appended to by getSetDoorLock and indexed by the picker listener, so picker positions map
	 * directly to entries here.
	 */
	private ArrayList<DoorLockQuery> roomList = new ArrayList<>();
	private OptionsPickerView pvOptions;
	private String type;
	private String pwd;
	private String openLockPwd; // 开锁密码
	private String access_token;// 登陆令牌

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpassword_activity);

		SharedPreferences userInformation = getSharedPreferences("UserInformation", MODE_PRIVATE);
		userid = userInformation.getString("UserId", "");
		phone = userInformation.getString("UserPhone", "");
		SharedPreferences access_tokenSp = getSharedPreferences("GetAccess_token", MODE_PRIVATE);
		access_token = access_tokenSp.getString("access_token", "");

		initView();
		// Runs after initView because its callback writes tv_homenName, which ViewUtils.inject
		// fills in.
		getSetDoorLock();
	}

	private void initView() {
		ViewUtils.inject(this);

		pvOptions = new OptionsPickerView(this);
		intiData();
		tv_name.setText(phone);
		// Starts as a number field; showPassword later switches it to text password classes.
		setOpenLockPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
		bt_ok.setOnClickListener(new MyOnClickListener());
		showPassword.setOnClickListener(new MyOnClickListener());
		ll_select.setOnClickListener(new MyOnClickListener());
		getVerificationCode.setOnClickListener(new MyOnClickListener());
		et_password.setOnClickListener(new MyOnClickListener());

	}

	/**
	 * Binds roomList to the picker on the main thread, looping the wheel and starting at row 0.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			System.out.println(System.currentTimeMillis());

			pvOptions.setPicker(roomList);
			pvOptions.setCyclic(true);
			pvOptions.setSelectOptions(0);

		}
	};

	private void intiData() {
		// Either branch sends the same message, so the picker is always bound, possibly before the
		// room request has answered.
		new Thread(new Runnable() {
			@Override
			public void run() {

				System.out.println(System.currentTimeMillis());
				if (null != roomList) {
					handler.sendEmptyMessage(0x123);
				} else {

					handler.sendEmptyMessage(0x123);
				}
			}
		}).start();

		pvOptions.setTitle("请选择房间");
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1) {
				// options1 is the picked row, the same index into roomList; the label joins store,
				// building and full name with no separator.
				tv_homenName
						.setText(roomList.get(options1).getStoreName() + roomList.get(options1).getBuildingName() + roomList.get(options1).getFullName());
				fullName = roomList.get(options1).getFullName();
				StoreCode = roomList.get(options1).getStoreCode();
			}
		});
	}

	class MyOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_ok: // 确定设置密码
				String check = et_password.getText().toString();
				String openLockPwd = setOpenLockPwd.getText().toString();
				// Length is checked before the code. Example: "12345" (5 digits) is rejected here,
				// while "123456" moves on to the empty-code check.
				if (openLockPwd.length() < 6 || openLockPwd.length() > 10) {
					Toast.makeText(SetPasword.this, "请输入6-10位密码", Toast.LENGTH_SHORT).show();
				} else {
					if (check.equals("")) {
						Toast.makeText(SetPasword.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						// The password is read from the field again inside the verification
						// callback, so what is sent is the field's content when the response
						// arrives.
						checkVerificationCode(check);
					}
				}
				break;
			case R.id.ll_select:
				pvOptions.show();
				break;
			case R.id.ll_showPassword:
				showPassword();
				break;
			case R.id.But_Yan:
				getVerificationCode.GaiBian();
				//获取验证码
				getVerificationCode();
				break;
			}
		}

	}
	// 校验验证码，通过后设置开锁密码
	private void checkVerificationCode(String Code){
		dialog = CustomProgressDialog.show(SetPasword.this, "请稍后...", false, null);
		RequestParams requestParams = new RequestParams();
		requestParams.put("access_token", access_token);
		requestParams.put("phone", phone);
		requestParams.put("code", Code);
		// The same "Currency" type is used when requesting the code, so both calls refer to the
		// same code kind.
		requestParams.put("type", "Currency");
		HttpClient.post("https://crm.doorhome.example/api/Common/CheckVerificationCode", requestParams, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(SetPasword.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();

				if (null != dialog) {
					dialog.dismiss();
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (null != dialog) {
					dialog.dismiss();
				}
				Log.e("校验验证码", "----" + rawJsonResponse);
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					// A missing "flag" or "message" throws here; the catch only prints the trace,
					// so the user sees no toast.
					String flag = jsonObject.getString("flag");
					String message = jsonObject.getString("message");
					if (flag.equals("Y")) {
						String openLockpword = setOpenLockPwd.getText().toString();
						// Passes the code just verified so the set-password endpoint can check it
						// again.
						getSetAndSendPWD(openLockpword, Code);
					}else{
						Toast.makeText(SetPasword.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if (null != dialog) {
					dialog.dismiss();
				}
				return null;
			}
		});
	
		
	}
	// 获取验证码
	private void getVerificationCode() {
		dialog = CustomProgressDialog.show(SetPasword.this, "请稍后...", false, null);
		RequestParams requestParams = new RequestParams();
		requestParams.put("access_token", access_token);

		requestParams.put("phone", phone);
		requestParams.put("type", "Currency");

		HttpClient.post("https://crm.doorhome.example/api/Common/GeVerificationCode", requestParams, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

				Toast.makeText(SetPasword.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();

				if (null != dialog) {
					dialog.dismiss();
				}
				Log.e("获取验证码", "----" + rawJsonData);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (null != dialog) {
					dialog.dismiss();
				}
				Log.e("获取验证码", "----" + rawJsonResponse);

				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String flag = jsonObject.getString("flag");
					String message = jsonObject.getString("message");
					// Both outcomes show the server's message; the flag only affects nothing but
					// the parse.
					if ("Y".equals(flag)) {
						Toast.makeText(SetPasword.this, message, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SetPasword.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if (null != dialog) {
					dialog.dismiss();

				}
				Log.e("获取验证码", "----" + rawJsonData);
				return null;
			}
		});
	}

	// 获取房间号
	private void getSetDoorLock() {
		dialog = CustomProgressDialog.show(SetPasword.this, "努力加载中...", false, null);
		RequestParams requestParams = new RequestParams();
		// signature is whatever Url.GetDate() returns; CustomerCode is sent empty, so rooms are
		// looked up by Phone.
		requestParams.put("apiUserid", "YOUR_API_USER_ID");
		requestParams.put("signature", Url.GetDate());
		requestParams.put("Phone", phone);
		requestParams.put("CustomerCode", "");

		HttpClient.post("https://webapi.doorhome.example:8443/api/Intellig/GetCustomerPower", requestParams, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

				Toast.makeText(SetPasword.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (null != dialog) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (null != dialog) {
					dialog.dismiss();
				}
				Log.e("获取房间号数据", "----" + rawJsonResponse);
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					// An empty "Data" array leaves roomList empty and fullName and StoreCode
					// unset, so a later confirm sends nulls for the room.
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {

							DoorLockQuery doorlockquery = JSON.parseObject(jsonArray.getJSONObject(i).toString(), DoorLockQuery.class);
							roomList.add(doorlockquery);
						}
						// Preselecting the first room lets confirm work without the picker ever
						// being opened.
						fullName = roomList.get(0).getFullName();
						StoreCode = roomList.get(0).getStoreCode();
						tv_homenName.setText(roomList.get(0).getStoreName() + roomList.get(0).getBuildingName() + roomList.get(0).getFullName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if (null != dialog) {
					dialog.dismiss();
				}
				return null;
			}

		});
	}

	// 设置开锁密码，带上刚校验过的验证码，服务器核对后才设置
	private void getSetAndSendPWD(String password, String code) {
		dialog = CustomProgressDialog.show(SetPasword.this, "请稍后...", false, null);
		RequestParams requestParams = new RequestParams();
		requestParams.put("apiUserid", "YOUR_API_USER_ID");
		requestParams.put("signature", Url.GetDate());
		requestParams.put("Phone", phone);
		requestParams.put("CustomerCode", "");
		requestParams.put("StoreCode", StoreCode);
		requestParams.put("FullName", fullName);
		requestParams.put("Password", password);
		requestParams.put("code", code);

		// Uses the same apiUserid, signature and Phone scheme as the room lookup, plus the room,
		// password and verified code.
		HttpClient.post("https://webapi.doorhome.example:8443/api/Intellig/CustomerSetPassword", requestParams, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(SetPasword.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (null != dialog) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (null != dialog) {
					dialog.dismiss();
				}
				Log.e("获取设置密码数据", "----" + rawJsonResponse);
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					String Msg = jsonObject.getString("Msg");

					// "Code" of "1" means success; "Data" then holds the room parts joined into
					// the "homeName1" extra. This screen is not finished, so back returns here.
					if (jsonObject.getString("Code").equals("1")) {
						JSONObject json = jsonObject.getJSONObject("Data");
						String homeName = json.getString("StoreName") + json.getString("BuildingName") + json.getString("FullName");
						Intent intent = new Intent(SetPasword.this, OpenlockSuccess.class);
						intent.putExtra("homeName1", homeName);
						startActivity(intent);
					} else {
						Toast.makeText(SetPasword.this, Msg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Unlike the other handlers, this one leaves the dialog to onSuccess and
				// onFailure.
				return null;
			}
		});
	}

	private void showPassword() {
		// Flips between hidden and visible text passwords; since the field starts as a number
		// field, the first tap shows the password as visible text.
		if (eyeOpen) {
			setOpenLockPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			eyeOpen = false;
		} else {
			setOpenLockPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			eyeOpen = true;
		}
	}


}
