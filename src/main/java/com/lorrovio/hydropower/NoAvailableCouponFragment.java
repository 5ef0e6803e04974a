/*
 * Fetches the customer's coupons for the current bill kind and lists them, or shows a hint image
 * when none come back. The kind is read from the "Type" preferences. It decides both which
 * preference file supplies the customer, store and room codes and which VoucherTypes code is sent.
 * The request is posted from onCreateView, and its response's Data array fills CpList and the
 * adapter.
 */
package com.lorrovio.hydropower;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.CouponAdapter1;
import com.lorrovio.entity.Coupon;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不可用优惠卷
 */
public class NoAvailableCouponFragment extends Fragment {
	private List<Coupon> CpList = new ArrayList<Coupon>();// 不可用优惠卷列表
	private ImageView Img_Hint;
	private ListView Lv_Coupon;
	private String Type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_no_available_coupon_fragment, container, false);
		Img_Hint = (ImageView) view.findViewById(R.id.Img_Hint);
		Lv_Coupon = (ListView) view.findViewById(R.id.Lv_Coupon);
		Type = getActivity().getSharedPreferences("Type", Context.MODE_PRIVATE).getString("Type", "");
		// 电费、水费、热水费各读各的缓存
		String name = Type.equals("Water") ? "Coupon1" : Type.equals("HotWater") ? "Coupon2" : "Coupon";
		GetNoCustomerUseCouponList(getActivity().getSharedPreferences(name, Context.MODE_PRIVATE));
		return view;
	}

	/**
	 * 获取不可用优惠卷
	 */
	private void GetNoCustomerUseCouponList(SharedPreferences shre) {
		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("CustomerCode", shre.getString("CustomerCode", ""));
		params.put("SourceType", shre.getString("SourceType", ""));
		params.put("StoreCode", shre.getString("StoreCode", ""));
		params.put("RoomCode", shre.getString("RoomCode", ""));
		// Electricity sends 9, Water 10 and HotWater 11; any other Type sends no VoucherTypes.
		if (Type.equals("Electricity")) {
			params.put("VoucherTypes", "9");
		} else if (Type.equals("Water")) {
			params.put("VoucherTypes", "10");
		} else if (Type.equals("HotWater")) {
			params.put("VoucherTypes", "11");
		}
		params.put("IsCanUse", "1");
		params.put("CType", "1");
		HttpClient.post("https://webapi.company.example:8443/api//Customer/GetCustomerUseCouponList", params, new BaseJsonHttpResponseHandler<Object>() {
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// parseResponse returns null, so response is always null in the callbacks and the
				// body is read from rawJsonResponse instead.
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(getActivity(), "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				Log.e("获取不可用优惠卷", rawJsonResponse);
				try {
					JSONArray Data = new JSONObject(rawJsonResponse).getJSONArray("Data");
					for (int i = 0; i < Data.length(); i++) {
						// Each element goes through its JSON text into a Coupon with fastjson, so
						// fields are matched by Coupon's property names.
						CpList.add(JSON.parseObject(Data.getJSONObject(i).toString(), Coupon.class));
					}
					// An empty Data array shows the hint, but the adapter is still set on the
					// hidden list.
					if (CpList.isEmpty()) {
						Img_Hint.setVisibility(View.VISIBLE);
						Lv_Coupon.setVisibility(View.GONE);
					}
					Lv_Coupon.setAdapter(new CouponAdapter1(CpList, getActivity()));
				} catch (JSONException e) {
					// A body that is not JSON, or that has no Data array, shows the hint just as
					// an empty list does.
					Img_Hint.setVisibility(View.VISIBLE);
					Lv_Coupon.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		});
	}
}
