/*
 * Shows the coupons a customer can apply to an electricity, water or hot-water top-up, and saves
 * the chosen ones for the payment screen. onCreateView reads the top-up kind from the "Type"
 * preferences, loads the matching request fields from one of three preference files, binds the
 * views and posts a list request. The success callback fills CpList with Coupon objects parsed by
 * fastjson and builds the adapter. The adapter's position set then becomes the set that the
 * confirm button reads. Confirming adds up the chosen amounts, joins their coupon numbers, writes
 * both to the matching SelectedCoupon file and reopens HydropowerPaymentActivity with the same
 * Type.
 */
package com.lorrovio.hydropower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.CouponAdapter;
import com.lorrovio.entity.Coupon;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可用优惠卷
 */
public class AvailableCouponFragment extends Fragment implements OnClickListener {
	/**
	 * Coupons in server order. The positions held in set are indexes into this list, so the list
	 * must stay in step with the adapter built from it.
	 */
	private List<Coupon> CpList = new ArrayList<Coupon>();// 可用优惠卷列表
	// 控件
	private LinearLayout linearLayout1;
	private Button But_OK;
	private ImageView Img_Hint;
	private ListView Lv_Coupon;
	// 数据
	private CouponAdapter adapter;
	// 缓存数据
	private String CustomerCode;
	private String SourceType;
	private String StoreCode;
	private String RoomCode;
	private String Money;
	private String Type;
	/**
	 * Read again from the ListView on every item tap, so it reflects the list's own checked state
	 * at that moment.
	 */
	private SparseBooleanArray checkedItemPositions;
	/**
	 * Positions of the chosen coupons. setAdapter replaces this starting set with the adapter's
	 * own set, after which adapter.add and adapter.remove change what onClick reads.
	 */
	private HashSet<Integer> set = new HashSet<Integer>();
	private CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_available_coupon_fragment, container, false);
		SharedPreferences preferences1 = getActivity().getSharedPreferences("Type", Context.MODE_PRIVATE);
		// The value is "" when the key is missing. Any value other than the three handled kinds
		// leaves the five request fields null and sends no VoucherTypes.
		Type = preferences1.getString("Type", "");
		// The three branches read the same five keys and differ only in the preference file name:
		// Coupon, Coupon1 or Coupon2.
		if (Type.equals("Electricity")) {// 电费充值
			SharedPreferences shre = this.getActivity().getSharedPreferences("Coupon", Context.MODE_PRIVATE);
			CustomerCode = shre.getString("CustomerCode", "");
			SourceType = shre.getString("SourceType", "");
			StoreCode = shre.getString("StoreCode", "");
			RoomCode = shre.getString("RoomCode", "");
			Money = shre.getString("Money", "");
		} else if (Type.equals("Water")) {// 水费充值
			SharedPreferences shre = this.getActivity().getSharedPreferences("Coupon1", Context.MODE_PRIVATE);
			CustomerCode = shre.getString("CustomerCode", "");
			SourceType = shre.getString("SourceType", "");
			StoreCode = shre.getString("StoreCode", "");
			RoomCode = shre.getString("RoomCode", "");
			Money = shre.getString("Money", "");
		} else if (Type.equals("HotWater")) {// 热水费充值
			SharedPreferences shre = this.getActivity().getSharedPreferences("Coupon2", Context.MODE_PRIVATE);
			CustomerCode = shre.getString("CustomerCode", "");
			SourceType = shre.getString("SourceType", "");
			StoreCode = shre.getString("StoreCode", "");
			RoomCode = shre.getString("RoomCode", "");
			Money = shre.getString("Money", "");
		}
		// The views must be bound before the request starts, because the response callback changes
		// their visibility and attaches the adapter to them.
		initView(view);
		// 获取可用优惠卷
		GetCustomerUseCouponList();
		return view;
	}

	/**
	 * 获取控件对象
	 * 
	 * @param view
	 */
	private void initView(View view) {
		linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
		But_OK = (Button) view.findViewById(R.id.But_OK);
		But_OK.setOnClickListener(this);
		Img_Hint = (ImageView) view.findViewById(R.id.Img_Hint);
		Lv_Coupon = (ListView) view.findViewById(R.id.Lv_Coupon);
	}

	/**
	 * 获取可用优惠卷
	 */
	private void GetCustomerUseCouponList() {
		// 创建一个等待窗口加载数据时显示
		dialog = CustomProgressDialog.show(this.getActivity(), "努力加载中...", true, null);
		// The fields come from the cached values read in onCreateView, and signature is whatever
		// Url.GetDate returns at the moment of the call.
		RequestParams params = new RequestParams();
		params.put("apiUserid", "YOUR_API_USER_ID");
		params.put("signature", Url.GetDate());
		params.put("CustomerCode", CustomerCode);
		params.put("SourceType", SourceType);
		params.put("StoreCode", StoreCode);
		params.put("RoomCode", RoomCode);
		if (Type.equals("Electricity")) {// 电费充值
			params.put("VoucherTypes", "9");// 用电代金券
		} else if (Type.equals("Water")) {// 水费充值
			params.put("VoucherTypes", "10");// 用水代金券
		} else if (Type.equals("HotWater")) {// 热水费充值
			params.put("VoucherTypes", "11");// 用热水代金券
		}
		params.put("IsCanUse", "0");
		params.put("CType", "1");
		HttpClient.post("https://api.example:8443/api//Customer/GetCustomerUseCouponList", params, new BaseJsonHttpResponseHandler<Object>() {
			// Returning null means the response argument passed to onSuccess and onFailure is
			// null, so the handlers work from the raw JSON text instead.
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// 取消等待窗口
				if (dialog != null) {
					dialog.dismiss();
				}
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(getActivity(), "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				// 取消等待窗口
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				// 取消等待窗口
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.e("获取可用优惠卷", rawJsonResponse);
				try {
					// 创建json对象解析数据
					JSONObject obj = new JSONObject(rawJsonResponse);
					// 创建json数组对象
					JSONArray Data = obj.getJSONArray("Data");
					// 判断是否有值
					if (Data.length() > 0) {
						for (int i = 0; i < Data.length(); i++) {
							JSONObject getObj = Data.getJSONObject(i);
							// Each element is serialised back to a string and mapped onto Coupon
							// by fastjson, which matches JSON field names to Coupon's properties.
							Coupon cu = JSON.parseObject(getObj.toString(), Coupon.class);
							CpList.add(cu);
						}
					} else {
						Img_Hint.setVisibility(View.VISIBLE);
						linearLayout1.setVisibility(View.GONE);
						Lv_Coupon.setVisibility(View.GONE);
					}
					// 获取适配器
					setAdapter();
				} catch (JSONException e) {
					// Thrown when the body is not JSON or has no Data array. The fragment then
					// shows the same empty state as for a zero-length list, and no adapter is set.
					Img_Hint.setVisibility(View.VISIBLE);
					linearLayout1.setVisibility(View.GONE);
					Lv_Coupon.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取适配器
	 */
	protected void setAdapter() {
		// Adapter positions equal indexes into CpList, and onClick relies on this when it looks
		// coupons up by position.
		adapter = new CouponAdapter(CpList, this.getActivity());
		Lv_Coupon.setAdapter(adapter);
		// From here on, set and the adapter's set are the same object, so the selections recorded
		// through the adapter are what the confirm button adds up.
		set = adapter.getSet();
		Lv_Coupon.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The check is read after the tap has toggled the row. true means the row was just
				// checked and its position is added; false means it was unchecked and its position
				// is removed.
				checkedItemPositions = Lv_Coupon.getCheckedItemPositions();// 返回的是SparseBooleanArray
				if (checkedItemPositions.get(position)) {
					adapter.add(position);
				} else {
					adapter.remove(position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.But_OK:// 确定
			// Until a successful response has set the adapter, the set is empty, so a tap on the
			// button then chooses no coupon.
			double CountPrice = 0;
			String str = "";
			String Coupons = "";
			Iterator<Integer> iterator = set.iterator();
			while (iterator.hasNext()) {
				int i = iterator.next();
				// Amounts are strings parsed as doubles, and a non-numeric amount throws
				// NumberFormatException. For chosen amounts "5" and "10", CountPrice ends at 15.0
				// and is stored below as "15.0". A HashSet does not keep selection order, so the
				// coupon numbers may be joined in any order.
				CountPrice += Double.parseDouble(CpList.get(i).getAmount());// 将选择的代金卷价格相加
				str += CpList.get(i).getCouponNo() + ",";
			}
			int Count = set.size();
			// Removes the trailing comma: chosen numbers A and B give "A,B," and then "A,B". With
			// nothing chosen, Coupons stays "" and Count is 0.
			if (!"".equals(str)) {
				str = str.substring(0, str.length() - 1);
				Coupons = str;
			}
			// Each kind writes the same four keys to its own file: SelectedCoupon, SelectedCoupon1
			// or SelectedCoupon2. commit writes synchronously, so the values are stored before the
			// payment activity is started.
			if (Type.equals("Electricity")) {// 电费充值
				SharedPreferences preferences = this.getActivity().getSharedPreferences("SelectedCoupon", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString("CountPrice", Double.toString(CountPrice));
				editor.putInt("Count", Count);
				editor.putString("str1", Coupons);
				editor.putString("Money", Money);
				editor.commit();
			} else if (Type.equals("Water")) {// 水费充值
				SharedPreferences preferences = this.getActivity().getSharedPreferences("SelectedCoupon1", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString("CountPrice", Double.toString(CountPrice));
				editor.putInt("Count", Count);
				editor.putString("str1", Coupons);
				editor.putString("Money", Money);
				editor.commit();
			} else if (Type.equals("HotWater")) {// 热水费充值
				SharedPreferences preferences = this.getActivity().getSharedPreferences("SelectedCoupon2", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putString("CountPrice", Double.toString(CountPrice));
				editor.putInt("Count", Count);
				editor.putString("str1", Coupons);
				editor.putString("Money", Money);
				editor.commit();
			}
			// The payment screen is started with the same Type. Then the host activity is
			// finished, and so are the activities that the static instance fields of
			// CouponActivity and HydropowerPaymentActivity refer to at this moment.
			Intent intent = new Intent(this.getActivity(), HydropowerPaymentActivity.class);
			intent.putExtra("Type", Type);
			startActivity(intent);
			getActivity().finish();
			CouponActivity.instance.finish();
			HydropowerPaymentActivity.instance.finish();
			break;
		}
	}
}
