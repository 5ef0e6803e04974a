/*
 * Lets a customer bind a coupon by entering its number. onCreate reads CustomerCode from the
 * UserInformation preferences and wires the confirm button. The button rejects an empty entry and
 * otherwise posts the number together with the customer code. A response whose Code is "1" reports
 * success and opens a new CouponActivity in place of the one held in its static instance field;
 * any other Code asks for a valid number. The back handler does the same CouponActivity swap and
 * also finishes this activity.
 */
package com.lorrovio.hydropower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定优惠券
 *
 */
public class BindCouponActivity extends BaseActivity {
	private EditText Et_Coupon;// 优惠卷编号文本框
	private Button But_Determine;// 确定按钮
	// 缓存数据
	private String CustomerCode;

	/**
	 * Shown when the bind request starts and dismissed by whichever callback runs. It is held in a
	 * field so the anonymous response handler can reach it.
	 */
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_coupon);
		// 获取缓存数据
		SharedPreferences preferences = getSharedPreferences("UserInformation",
				Context.MODE_PRIVATE);
		// A missing key gives "", which is then sent unchanged as the customer code.
		CustomerCode = preferences.getString("CustomerCode", "");
		// 获取控件对象
		initView();
	}

	/**
	 * 获取控件对象
	 */
	private void initView() {
		Et_Coupon = (EditText) findViewById(R.id.Et_Coupon);
		But_Determine = (Button) findViewById(R.id.But_Determine);
		But_Determine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String couponNo = Et_Coupon.getText().toString();
				// Only the exact empty string is rejected. An entry of spaces passes through and
				// is sent to the server as the coupon number.
				if ("".equals(couponNo)) {
					Toast.makeText(BindCouponActivity.this, "请输入优惠券编号！",
							Toast.LENGTH_SHORT).show();
				} else {
					// 绑定优惠券
					BindCustomerCoupon(couponNo);
				}
			}
		});
	}

	/**
	 * 绑定优惠券
	 *
	 * @param couponNo
	 */
	private void BindCustomerCoupon(String couponNo) {
		// 创建一个等待窗口加载数据时显示
		dialog = CustomProgressDialog.show(this, "努力加载中...", true, null);
		RequestParams params = new RequestParams();
		params.put("apiUserid", "YOUR_API_USER_ID");
		params.put("signature", Url.GetDate());
		params.put("CouponNo", couponNo);
		params.put("CustomerCode", CustomerCode);
		HttpClient.post("https://api.example:8443/api//Customer/BindCustomerCoupon",
				params, new BaseJsonHttpResponseHandler<Object>() {
					// Returning null leaves the response argument null, so both outcome handlers
					// read the raw text. Each handler also dismisses the dialog behind its own
					// null check.
					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// 取消等待窗口
						if (dialog != null) {
							dialog.dismiss();
						}
						return null;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						Toast.makeText(BindCouponActivity.this,
								"网络开小差了，请退出后重新加载 >_<", Toast.LENGTH_SHORT).show();
						// 取消等待窗口
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						// 取消等待窗口
						if (dialog != null) {
							dialog.dismiss();
						}
						Log.e("绑定优惠卷", rawJsonResponse);
						try {
							// 创建json对象解析数据
							JSONObject obj = new JSONObject(rawJsonResponse);
							// getString throws JSONException when Code is absent. The catch below
							// only prints the trace, so no toast is shown in that case.
							String code = obj.getString("Code");
							if (code.equals("1")) {
								Toast.makeText(BindCouponActivity.this, "绑定成功！",
										Toast.LENGTH_SHORT).show();
								// 代金券界面
								Intent intent = new Intent(
										BindCouponActivity.this,
										CouponActivity.class);
								// The new CouponActivity is started first, and then the old one,
								// reached through its static instance field, is finished.
								startActivity(intent);
								CouponActivity.instance.finish();
							} else {
								Toast.makeText(BindCouponActivity.this,
										"请输入有效的优惠券编号！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 返回键
	 */
	@Override
	public void back(View view) {
		// Back replaces the coupon screen the same way a successful bind does, and it also
		// finishes this activity.
		Intent intent = new Intent(BindCouponActivity.this, CouponActivity.class);
		startActivity(intent);
		this.finish();
		CouponActivity.instance.finish();
	}
}
