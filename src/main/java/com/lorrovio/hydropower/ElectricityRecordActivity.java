/*
 * Lists the user's payment records for one store, fetched once when the screen opens. The store
 * code, phone and full name come from the launching Intent. They are sent together with a fixed
 * meterType, and each element of the response's Data array is converted with fastjson into a
 * RechargeRecord. The collected list is then handed to PaymentRecordAdapter1, and a hint image is
 * shown when there are no records or the response cannot be read.
 */
package com.lorrovio.hydropower;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.PaymentRecordAdapter1;
import com.lorrovio.entity.RechargeRecord;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class ElectricityRecordActivity extends Activity{
	private ListView Lv_ElectrictyRecore;
	/**
	 * Created with the activity and only appended to, so it holds exactly the records from the
	 * single request made in onCreate.
	 */
	private List<RechargeRecord> rRLsit = new ArrayList<RechargeRecord>();
	private PaymentRecordAdapter1 adapter;
	private String StoreCode,UserPhone,FullName;
	private ImageView Img_Hint;
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_electricity_record);
		// Each extra is null if the Intent did not supply it, and that value is passed on
		// unchanged in the request.
		StoreCode=getIntent().getStringExtra("StoreCode");
		UserPhone=getIntent().getStringExtra("UserPhone");
		FullName=getIntent().getStringExtra("FullName");
		initView();
		GetChaoyiPayHistory();
	}
	private void initView() {
		Lv_ElectrictyRecore=(ListView) findViewById(R.id.Lv_ElectrictyRecore);
		Img_Hint=(ImageView) findViewById(R.id.Img_Hint);
	}
	private void GetChaoyiPayHistory(){
		dialog = CustomProgressDialog.show(ElectricityRecordActivity.this, "努力加载中...", true,null);
		
		RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("StoreCode", StoreCode);
        params.put("FullName",FullName);
        params.put("Phone",UserPhone);
        params.put("meterType","40");
		HttpClient.post("https://webapi.company.example:8443/api/Intellig/ChaoyiPayHistory", params, new BaseJsonHttpResponseHandler<Object>() {
			
			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Returning null means the success callback always parses the raw string itself.
				if (dialog != null) {
					dialog.dismiss();
				}
				return null;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				Toast.makeText(ElectricityRecordActivity.this,"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (dialog != null) {
					dialog.dismiss();
				}
				Log.e("电费缴费记录", rawJsonResponse);
				try {
					org.json.JSONObject jsonObject = new org.json.JSONObject(rawJsonResponse);
					JSONArray jsonArray=jsonObject.getJSONArray("Data");
					// An empty Data array shows the hint, but the adapter is still set below, so
					// the list stays empty.
					if (jsonArray.length()>0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							 // Each element is turned back into JSON text so that fastjson can
							 // bind its fields onto a RechargeRecord.
							 RechargeRecord record=JSON.parseObject(jsonArray.getJSONObject(i).toString(), RechargeRecord.class);
							 rRLsit.add(record);
						}
					}else {
						Img_Hint.setVisibility(View.VISIBLE);
					}
					adapter=new PaymentRecordAdapter1(rRLsit,ElectricityRecordActivity.this);
					Lv_ElectrictyRecore.setAdapter(adapter);
				
				} catch (JSONException e) {
					// A missing Data array or malformed JSON ends up here before setAdapter runs,
					// so the list gets no adapter and only the hint is shown.
					Img_Hint.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
				
				
			}
		});
	}
	public void back(View v){
		finish();
	}

}
