/*
 * Shows a customer's coupons for one utility type in two tabs, available and unavailable, and
 * fetches the count for each tab from the server. onCreate reads the selected type from the "Type"
 * preferences and loads the customer, source, store and room codes from that type's own preference
 * file. It then attaches both fragments, hides them, shows the available one, and starts two
 * requests that differ only in IsCanUse and in which label and dialog they use. Tab clicks hide
 * both fragments, show one and recolor the tab headers, while the bind entry opens
 * BindCouponActivity.
 */
package com.lorrovio.hydropower;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.R;

import org.apache.http.Header;
import org.json.JSONException;

public class CouponActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout ac1, ac2;
	private TextView Tv_Bao, Tv_Fa, Tv_KeCount, Tv_NoCount;
	private View Viwe1, Viwe2;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private AvailableCouponFragment availableCouponFragment;
	private NoAvailableCouponFragment noAvailableCouponFragment;
	private LinearLayout Ll_BindCoupon;
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static CouponActivity instance;
	/**
	 * Filled only when Type is one of the three known values, and otherwise left null, which is
	 * how they are then sent in both requests.
	 */
	private String CustomerCode,SourceType,StoreCode,RoomCode,Type;
	/**
	 * Each request has its own dialog, so one response dismisses only the dialog that its own
	 * request opened.
	 */
	private CustomProgressDialog dialog,unavailableCouponDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon);
		instance = this;
		
		// A missing key gives an empty string, which matches none of the branches below.
		SharedPreferences sPreferences=getSharedPreferences("Type", MODE_PRIVATE);
		Type=sPreferences.getString("Type","");
		// All three types read the same four keys, each from a different file; for example,
		// "Water" reads them from Coupon1.
		if (Type.equals("Electricity")) {
			SharedPreferences sp = getSharedPreferences("Coupon", MODE_PRIVATE);
			CustomerCode = sp.getString("CustomerCode", "");
			SourceType = sp.getString("SourceType", "");
			StoreCode = sp.getString("StoreCode", "");
			RoomCode = sp.getString("RoomCode", "");
		}else if (Type.equals("Water")) {
			SharedPreferences sp = getSharedPreferences("Coupon1", MODE_PRIVATE);
			CustomerCode = sp.getString("CustomerCode", "");
			SourceType = sp.getString("SourceType", "");
			StoreCode = sp.getString("StoreCode", "");
			RoomCode = sp.getString("RoomCode", "");
		}else if (Type.equals("HotWater")) {
			SharedPreferences sp = getSharedPreferences("Coupon2", MODE_PRIVATE);
			CustomerCode = sp.getString("CustomerCode", "");
			SourceType = sp.getString("SourceType", "");
			StoreCode = sp.getString("StoreCode", "");
			RoomCode = sp.getString("RoomCode", "");
		}
		
		// initView must run first because it sets fragmentManager and creates or restores the
		// fragments that hide() and the show below use.
		initView();
		hide();
		// The show is committed after the hide, so the available tab is the one visible when the
		// screen opens.
		fragmentManager.beginTransaction().show(availableCouponFragment)
				.commit();
		// The counts arrive asynchronously and are written into the tab labels from the callbacks.
		GetCustomerUseCouponList();
		GetNoCustomerUseCouponList();
	}

	private void initView() {
		ac1 = (LinearLayout) findViewById(R.id.ac1);
		ac2 = (LinearLayout) findViewById(R.id.ac2);
		Viwe1 = findViewById(R.id.Viwe1);
		Viwe2 = findViewById(R.id.Viwe2);
		Tv_Bao = (TextView) findViewById(R.id.Tv_Bao);
		Tv_Fa = (TextView) findViewById(R.id.Tv_Fa);
		Ll_BindCoupon = (LinearLayout) findViewById(R.id.Ll_BindCoupon);
		 Tv_KeCount=(TextView) findViewById(R.id.Tv_KeCount);
		 Tv_NoCount=(TextView) findViewById(R.id.Tv_NoCount);
		ac1.setOnClickListener(this);
		ac2.setOnClickListener(this);

		Ll_BindCoupon.setOnClickListener(this);

		availableCouponFragment=new AvailableCouponFragment();
		noAvailableCouponFragment=new NoAvailableCouponFragment();

		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		// Both fragments go into the same container and stay attached. Visibility comes only from
		// the later hide and show transactions. A recreated screen takes back the two the manager
		// restored.
		fragmentTransaction = fragmentManager.beginTransaction();
		// Only the "available" tag is checked, because both fragments are added in the same
		// transaction, so a restored manager has either both or neither.
		if (fragmentManager.findFragmentByTag("available") != null) {
			availableCouponFragment = (AvailableCouponFragment) fragmentManager.findFragmentByTag("available");
			noAvailableCouponFragment = (NoAvailableCouponFragment) fragmentManager.findFragmentByTag("noAvailable");
		} else {
			fragmentTransaction.add(R.id.home_Coupon, availableCouponFragment, "available");
			fragmentTransaction.add(R.id.home_Coupon, noAvailableCouponFragment, "noAvailable");
		}
		fragmentTransaction.commit();

	}

	private void hide() {
		fragmentManager.beginTransaction()
				.hide(availableCouponFragment).hide(noAvailableCouponFragment)
				.commit();
	}

	@Override
	public void onClick(View v) {
		// The bind entry opens another screen and leaves the visible tab as it is.
		if (v.getId() != R.id.Ll_BindCoupon) {
			hide();
		}
		// A fresh transaction is used on every click, and for the bind entry it is committed with
		// no operations.
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.ac1:// 可用优惠券
			// All highlights are cleared first, so each tab case only has to color its own bar and
			// labels.
			resetlaybg();
			Viwe1.setBackgroundColor(Color.parseColor("#EF811F"));
			Viwe2.setBackgroundColor(Color.parseColor("#dddddd"));
			Tv_Bao.setTextColor(Color.parseColor("#EF811F"));
			Tv_KeCount.setTextColor(Color.parseColor("#EF811F"));
			fragmentTransaction.show(availableCouponFragment);
			break;
		case R.id.ac2:// 不可用优惠券
			resetlaybg();
			Viwe1.setBackgroundColor(Color.parseColor("#dddddd"));
			Viwe2.setBackgroundColor(Color.parseColor("#EF811F"));
			Tv_Fa.setTextColor(Color.parseColor("#EF811F"));
			Tv_NoCount.setTextColor(Color.parseColor("#EF811F"));
			fragmentTransaction.show(noAvailableCouponFragment);
			break;
		case R.id.Ll_BindCoupon:// 绑定券
			Intent intent=new Intent(CouponActivity.this,BindCouponActivity.class);
			startActivity(intent);
			break;

		}
		fragmentTransaction.commit();
	}
	/**
	 * Sets both indicator bars to transparent and all four header texts to black, leaving no tab
	 * highlighted.
	 */
	public void resetlaybg() {
		Viwe1.setBackgroundColor(Color.parseColor("#00000000"));
		Viwe2.setBackgroundColor(Color.parseColor("#00000000"));
		Tv_Fa.setTextColor(Color.parseColor("#000000"));
		Tv_Bao.setTextColor(Color.parseColor("#000000"));
		Tv_KeCount.setTextColor(Color.parseColor("#000000"));
		Tv_NoCount.setTextColor(Color.parseColor("#000000"));
	}
	/**
	 * Takes a View so that it can serve as a click handler. It closes the screen.
	 */
	public void back(View v){
		finish();
	}

	// 获取可用优惠券
	private void GetCustomerUseCouponList() {
		dialog = CustomProgressDialog.show(CouponActivity.this, "努力加载中...", true,
				null);

		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("CustomerCode", CustomerCode);
		params.put("SourceType", SourceType);
		params.put("StoreCode", StoreCode);
		params.put("RoomCode", RoomCode);
		// VoucherTypes depends on Type, and when Type matches none of the three values, no
		// VoucherTypes is sent.
		if (Type.equals("Electricity")) {
			params.put("VoucherTypes", "9");
		}else if (Type.equals("Water")) {
			params.put("VoucherTypes", "10");
		}else if (Type.equals("HotWater")) {
			params.put("VoucherTypes", "11");
		}
		
		// "0" here and "1" in GetNoCustomerUseCouponList are the only parameter difference between
		// the two requests.
		params.put("IsCanUse", "0");
		params.put("CType", "1");
		HttpClient.post("https://webapi.company.example:8443/api//Customer/GetCustomerUseCouponList", params, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// The dialog is dismissed here as soon as any response body is parsed. Because
				// null is returned, the callbacks always get a null response object and work from
				// the raw string.
				if (dialog != null) {
					dialog.dismiss();
				}
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				// On failure, only a toast is shown and the count label keeps its current text.
				Toast.makeText(CouponActivity.this,
						"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();

				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.e("获取可用优惠券", rawJsonResponse);
				try {
					// A top-level "Count" value is expected and shown in parentheses, so a Count
					// of 3 is displayed as "(3)". Malformed JSON or a missing key is caught and
					// logged, and the label is left as it is.
					org.json.JSONObject jsonObject = new org.json.JSONObject(rawJsonResponse);
					 String count = jsonObject.getString("Count");
					  Tv_KeCount.setText("("+count+")");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	//获取不可用优惠券
	private void GetNoCustomerUseCouponList() {
		unavailableCouponDialog = CustomProgressDialog.show(CouponActivity.this, "努力加载中...", true,
				null);

		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("CustomerCode", CustomerCode);
		params.put("SourceType", SourceType);
		params.put("StoreCode", StoreCode);
		params.put("RoomCode", RoomCode);
		if (Type.equals("Electricity")) {
			params.put("VoucherTypes", "9");
		}else if (Type.equals("Water")) {
			params.put("VoucherTypes", "10");
		}else if (Type.equals("HotWater")) {
			params.put("VoucherTypes", "11");
		}
		params.put("IsCanUse", "1");
		params.put("CType", "1");
		HttpClient.post("https://webapi.company.example:8443/api//Customer/GetCustomerUseCouponList", params, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				if (unavailableCouponDialog != null) {
					unavailableCouponDialog.dismiss();
				}
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				Toast.makeText(CouponActivity.this,
						"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (unavailableCouponDialog != null) {
					unavailableCouponDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Object response) {
				if (unavailableCouponDialog != null) {
					unavailableCouponDialog.dismiss();
				}
				Log.e("获取不可用优惠券", rawJsonResponse);
				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject(rawJsonResponse);
					// The same parsing is used as for the available count, but the result goes to
					// the unavailable tab's label.
					String count = jsonObject.getString("Count");
					 Tv_NoCount.setText("("+count+")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

}
