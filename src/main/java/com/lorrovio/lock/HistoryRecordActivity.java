/*
 * Loads the password-sending history for the signed-in phone and shows it as a list. onCreate runs
 * initView before initData because the request sends the phone read there. The response's "Data"
 * array is parsed into HistoryRecord objects with fastjson, collected in dataList and bound to the
 * list through a CommonAdapter. An empty array or an unreadable body shows the hint image instead,
 * and a network failure shows a toast.
 */
package com.lorrovio.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.CommonAdapter;
import com.lorrovio.adapter.ViewHolder;
import com.lorrovio.entity.HistoryRecord;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRecordActivity extends BaseActivity {
	private CustomProgressDialog dialog = null;
	private String phone;
	private ListView historyRecord;
	/**
	 * Filled by the success callback and then handed to the adapter; nothing clears it, and it is
	 * filled once per onCreate.
	 */
	private ArrayList<HistoryRecord> dataList = new ArrayList<HistoryRecord>();
	/**
	 * Made visible when there are no records or the body cannot be read.
	 */
	private ImageView Img_Hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyrexord_activity);
		initView();
		initData();
	}

	private void initView() {
		SharedPreferences sp = getSharedPreferences("UserInformation",
				Context.MODE_PRIVATE);
		phone = sp.getString("UserPhone", "");
		historyRecord = (ListView) findViewById(R.id.lv_historyRecord);
		Img_Hint = (ImageView) findViewById(R.id.Img_Hint);
	}

	private void initData() {
		dialog = CustomProgressDialog.show(this, "努力加载中...", false, null);
		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("Phone", phone);
		params.put("CustomerCode", "");
		HttpClient.post("https://api.doorapp.example:8443/api/Intellig/GetCustomerPasswordHistory", params,
				new BaseJsonHttpResponseHandler<Object>() {

					@Override
					protected Object parseResponse(String rawJsonData, boolean isFailure)
							throws Throwable {
						// The dialog is dismissed here as well as in the callbacks; every call is
						// guarded by a null check.
						if (dialog != null)
							dialog.dismiss();
						// Returning null leaves response null, so onSuccess parses the raw string
						// itself.
						return null;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						if (dialog != null)
							dialog.dismiss();
						// the records carry the sent passwords and phones, so only the status is logged
						Log.e("历史记录", "----" + statusCode);
						try {
							JSONObject j = new JSONObject(rawJsonResponse);
							// getJSONArray throws when "Data" is missing or not an array; that
							// lands in the catch, which shows the hint.
							JSONArray array = j.getJSONArray("Data");
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									// Each element is turned back into a string and parsed by
									// fastjson into a HistoryRecord; this local hides the ListView
									// field only inside the loop.
									HistoryRecord historyRecord = JSON
											.parseObject(
													array.getJSONObject(i)
															.toString(),
													HistoryRecord.class);
									dataList.add(historyRecord);
								}
								Log.e("历史记录", "----" + dataList.size());
								// Past the loop, historyRecord again refers to the ListView field.
								historyRecord.setDividerHeight(0);
								historyRecord.setSelector(new ColorDrawable(Color.TRANSPARENT));
								historyRecord
										.setAdapter(new CommonAdapter<HistoryRecord>(
												HistoryRecordActivity.this,
												dataList,
												R.layout.historyrecord_item) {

											@Override
											public void convert(
													ViewHolder holder,
													HistoryRecord t) {
												TextView homeName = holder
														.getView(R.id.tv_homeName);
												// Joins store, building and full name with "栋" after
												// the building, e.g. "A", "3" and "Room 1" give
												// "A3栋Room 1".
												homeName.setText(t
														.getStoreName()
														+ t.getBuildingName()
														+ "栋" + t.getFullName());
												// This local TextView hides the phone field inside
												// convert.
												TextView phone = holder
														.getView(R.id.tv_phone);
												phone.setText(t.getUserPhone());
												TextView password = holder
														.getView(R.id.tv_password);
												password.setText(t.getPwd());
												TextView Effectivedate = holder
														.getView(R.id.tv_startToend);
												// Start and end dates are joined with a single
												// hyphen and no spaces.
												Effectivedate
														.setText(t
																.getStartDate()
																+ "-"
																+ t.getEndDate());
												TextView sendPassword = holder
														.getView(R.id.tv_sendPassword);
												// The send time shown is the record's RowModifyDate.
												sendPassword.setText(t
														.getRowModifyDate());
											}

										});
							} else {
								Img_Hint.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							// An error can occur partway through the loop, so records parsed
							// before it stay in dataList, but no adapter is set.
							Img_Hint.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						// The dialog is dismissed after the toast, and nothing is retried.
						Toast.makeText(HistoryRecordActivity.this,
								"网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
						if (dialog != null)
							dialog.dismiss();
					}
				});
	}
}
