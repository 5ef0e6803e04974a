/*
 * Shows a grid of life-service categories loaded from a server and routes each tap by the
 * category's unique flag. onCreate reads the access token and the user id and phone from
 * SharedPreferences, builds the grid listener, then GetLifeSerInfo fills
 * lifeServiceClassificationsList and binds the adapter. A tap on a category with no flag opens
 * CommodityActivity. The Hydropower flag resets several preference files before opening the
 * payment screen. The Look flag starts a chain of two requests, GetCustomerPower then
 * getGesturePassword, whose replies and stored preferences choose which lock screen opens.
 */
package com.lorrovio.lifeservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.LifeServiceClassificationAdapter;
import com.lorrovio.entity.DoorLockQuery;
import com.lorrovio.entity.LifeServiceClassification;
import com.lorrovio.hydropower.HydropowerPaymentActivity;
import com.lorrovio.lock.CountDownActivity;
import com.lorrovio.lock.IntelligentLock;
import com.lorrovio.lock.OpenLock;
import com.lorrovio.lock.SetGesturesPwdActivity;
import com.lorrovio.lock.SetGesturesSuccess;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LifeServiceActivity extends BaseActivity{
	/**
	 * Shared by getGesturePassword and GetLifeSerInfo; each call replaces the reference with a new
	 * dialog, and the callbacks dismiss whichever dialog is current.
	 */
	private CustomProgressDialog dialog;
	private GridView gridView1;
	private LifeServiceClassificationAdapter classificationAdapter;
	/**
	 * onItemClick indexes this list by grid position, so it must hold the same items in the same
	 * order as the adapter built over it.
	 */
	private ArrayList<LifeServiceClassification> lifeServiceClassificationsList=new ArrayList<LifeServiceClassification>();//生活服务分类列表
	private String access_token;
	private String UserId;
	private String UserPhone;
	/**
	 * onItemClick compares a category's getUNIQUE_FLAG() against this value and UNIQUE_HYDROPWER.
	 */
	public static final String UNIQUE_FLAG="Look";//个人能源管理的唯一标识
	public static final String UNIQUE_HYDROPWER="Hydropower";//水电户号唯一标识
	
	public static final String UNIQUE_ALIZFB="AliZfb";//集团支付宝正品唯一标识
	public static final String UNIQUE_VJT="Vjt";//集团闲趣街唯一标识
	public static final String UNIQUE_VFIT="Vfit";//小能量唯一标识
	public static final String UNIQUE_VJD="Vjd";//集团珍品街唯一标识
	public static final String UNIQUE_HUARUIBANK="HuaRuiBank";//华瑞银行唯一标识
	
	/**
	 * Filled by GetCustomerPower with one DoorLockQuery for each entry of the reply's Data array;
	 * entries are appended, not replaced.
	 */
	private ArrayList<DoorLockQuery> mList=new ArrayList<DoorLockQuery>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_service);
		//获取access_token
		SharedPreferences token=getSharedPreferences("GetAccess_token", Activity.MODE_PRIVATE);
		// Falls back to an empty string when no token is stored, and that value is sent as is to
		// GetLifeSerInfo.
		access_token=token.getString("access_token", "");
		
		//获取用户信息
		SharedPreferences sf=getSharedPreferences("UserInformation", Activity.MODE_PRIVATE);
		UserId=sf.getString("UserId", "");
		UserPhone=sf.getString("UserPhone", "");
		
		// initView must run first so that gridView1 is set before the category reply tries to
		// attach the adapter to it.
		initView();
	
	GetLifeSerInfo();//获取生活服务分类
	}

	private void initView() {
		gridView1=(GridView) findViewById(R.id.gridView1);
		//设置GRIDVIEW内容点击监听事件
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//获取点击下标的内容
				LifeServiceClassification life=lifeServiceClassificationsList.get(position);
				// A flag that matches neither checked constant does nothing on tap; only a null
				// flag opens the commodity list.
				if (life.getUNIQUE_FLAG()!=null) {
					//如果unique_flag!=null  则跳转带唯一标识的
					if (life.getUNIQUE_FLAG().equals(UNIQUE_FLAG)) {
						//unique_flag.equals(UNIQUE_FLAG)  则跳转唯一标识=LOOK的   个人能源管理
						GetCustomerPower();
						
					}else if (life.getUNIQUE_FLAG().equals(UNIQUE_HYDROPWER)) {
						// The BalanceIsZeroType key is set to "1" in three separate files, so
						// whichever file a later screen reads, it starts from the same value.
						SharedPreferences sp=getSharedPreferences("BalanceIsZeroType", Activity.MODE_PRIVATE);
						Editor mEditor=sp.edit();
						mEditor.putString("BalanceIsZeroType", "1");
						mEditor.commit();
						
						SharedPreferences sp1=getSharedPreferences("BalanceIsZeroType1", Activity.MODE_PRIVATE);
						Editor mEditor1=sp1.edit();
						mEditor1.putString("BalanceIsZeroType", "1");
						mEditor1.commit();
						
						SharedPreferences sp2=getSharedPreferences("BalanceIsZeroType2", Activity.MODE_PRIVATE);
						Editor mEditor2=sp2.edit();
						mEditor2.putString("BalanceIsZeroType", "1");
						mEditor2.commit();
						
						// The user id is also stored as CustomerCode, so a reader of either key
						// gets the same value.
						SharedPreferences sf=getSharedPreferences("UserInformation", Activity.MODE_PRIVATE);
						Editor mEditor3=sf.edit();
						mEditor3.putString("UserId", UserId);
						mEditor3.putString("UserPhone", UserPhone);
						mEditor3.putString("CustomerCode", UserId);
						mEditor3.commit();
						
						// Each of the three coupon files is reset to CountPrice "0", Count 0,
						// empty str1 and Money "30" before the payment screen opens.
						SharedPreferences selectedCoupon = getSharedPreferences("SelectedCoupon", Activity.MODE_PRIVATE); 
						Editor couponEditor = selectedCoupon.edit();
						couponEditor.putString("CountPrice", "0");
						couponEditor.putInt("Count", 0);
						couponEditor.putString("str1","");
						couponEditor.putString("Money","30");
						couponEditor.commit();
						
						SharedPreferences selectedCoupon1 = getSharedPreferences("SelectedCoupon1", Activity.MODE_PRIVATE); 
						Editor couponEditor1 = selectedCoupon1.edit();
						couponEditor1.putString("CountPrice", "0");
						couponEditor1.putInt("Count", 0);
						couponEditor1.putString("str1","");
						couponEditor1.putString("Money","30");
						couponEditor1.commit();
						
						SharedPreferences selectedCoupon2 = getSharedPreferences("SelectedCoupon2", Activity.MODE_PRIVATE); 
						Editor couponEditor2 = selectedCoupon2.edit();
						couponEditor2.putString("CountPrice", "0");
						couponEditor2.putInt("Count", 0);
						couponEditor2.putString("str1","");
						couponEditor2.putString("Money","30");
						couponEditor2.commit();
						
						// Every write above uses commit, which is synchronous, so all values are
						// stored before HydropowerPaymentActivity starts.
						Intent it=new Intent(LifeServiceActivity.this,HydropowerPaymentActivity.class);
						startActivity(it);
					}
				}else {
					Intent it=new Intent(LifeServiceActivity.this,CommodityActivity.class);
					// The clicked category travels as an intent extra, which requires
					// LifeServiceClassification to be Serializable or Parcelable.
					it.putExtra("lifeService", life);
					startActivity(it);
				}
			}
		});
		
	}

	//查询门锁权限
	private void GetCustomerPower() {
		// The lookup is keyed on the phone number; CustomerCode is sent empty. The signature value
		// comes from Url.GetDate().
		RequestParams params=new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("Phone", UserPhone);
		params.put("CustomerCode", "");
		HttpClient.post("https://webapi.lifeservice.example:8443/api/Intellig/GetCustomerPower", params, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// No typed response is built, so each callback parses rawJsonResponse itself.
				return null;
			}

			// On a failed request nothing happens and no lock screen opens.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				Log.e("门锁数据查询", "----"+rawJsonResponse);
				try {
					JSONObject ob=new JSONObject(rawJsonResponse);
					JSONArray ar=ob.getJSONArray("Data");
               	 // A non-empty Data array continues to the gesture-password request; an empty
               	 // array opens IntelligentLock instead.
               	 if (ar.length()>0) {
               		 for (int i = 0; i < ar.length(); i++) {
                       	DoorLockQuery doorLockQuery=JSON.parseObject(ar.getJSONObject(i).toString(), DoorLockQuery.class);
                    	mList.add(doorLockQuery);
                   	 }
                    getGesturePassword();//获取手势密码
               	 } else {
               		 Intent intent = new Intent(LifeServiceActivity.this,IntelligentLock.class);
               		 startActivity(intent);
               	 }
				} catch (Exception e) {
					// Any parse error, such as a missing Data key or Data that is not an array,
					// also falls back to IntelligentLock.
					Intent intent = new Intent(LifeServiceActivity.this,IntelligentLock.class);
					startActivity(intent);
					e.printStackTrace();
				}
			}
		});
	}
	
	//获取手势密码
		protected void getGesturePassword() {
			// Both callbacks dismiss this dialog, so it stays up until the reply arrives or the
			// request fails.
			dialog = CustomProgressDialog.show(this, "努力加载中...", false, null);
			RequestParams params = new RequestParams();
			params.put("apiUserid", "10007");
			params.put("signature", Url.GetDate());
			params.put("Phone", UserPhone);
			HttpClient.post("https://webapi.lifeservice.example:8443/api/Customer/GetCustomerAppPwd", params, new BaseJsonHttpResponseHandler<Object>() {

				@Override
				protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
					if (dialog != null) {
						dialog.dismiss();
					}	
					Log.e("是否设置密码", "----"+statusCode);
					try {
						JSONObject jsonObject = new JSONObject(rawJsonResponse);
						String code = jsonObject.getString("Code");
						String message = jsonObject.getString("Msg");
						String IsResult = jsonObject.getString("IsResult");
						String Data = jsonObject.getString("Data");
						// org.json's getString returns the text "null" for a JSON null, so this
						// test catches a reply whose Data is null. The stored OpenOrOff flag then
						// picks SetGesturesPwdActivity when true and OpenLock otherwise, and the
						// early return leaves the config file untouched.
						if (Data.equals("null")) {
							SharedPreferences sf = getSharedPreferences("OpenOrOff", Context.MODE_PRIVATE);	
							Boolean isOpenOrOff = sf.getBoolean("isOpenOrOff", false);
							if (isOpenOrOff) {
								Log.e("是否有数据", "----"+Data);
								Intent intent = new Intent(LifeServiceActivity.this,SetGesturesPwdActivity.class);
								startActivity(intent);
							}else {
								Intent intent = new Intent(LifeServiceActivity.this,OpenLock.class);
								startActivity(intent);
							}
							return;
						}
						// If Data is present but is not an object, this throws into the catch and
						// no screen opens.
						JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
						String IsSetApp = jsonObject1.getString("IsSetApp");
						String AppPwd = jsonObject1.getString("AppPwd");
						
						boolean update;
						if (IsSetApp.equals("1")) {
							update = true;
							//比较时间 
							Date date = new Date();//获取当前时间
				            Long now = date.getTime();//当前时间long型
				              
				            SharedPreferences sbp = getSharedPreferences("time", Context.MODE_PRIVATE);
							// A missing timestamp defaults to 0, which makes the elapsed time very
							// large and so takes the 600-second branch.
							Long times = sbp.getLong("times", 0);
							
							SharedPreferences pp = getSharedPreferences("repairPwd", Context.MODE_PRIVATE);
							String isSuccess = pp.getString("isSuccess", "");
							
							// The difference is truncated to whole seconds; for example, times
							// 1,000,000 ms and now 1,300,000 ms give 300 seconds.
							int elapsedSeconds = (int) ((now - times)/1000);	//计算存储时间与当前时间相差多少秒
							
							SharedPreferences sw = getSharedPreferences("countTimes", Context.MODE_PRIVATE);
							// Only the exact value "111" under key "000" turns on the timed check;
							// any other value, including the empty default, opens
							// SetGesturesSuccess directly.
							String countTimes = sw.getString("000", "");
							
							if (countTimes.equals("111")) {
								// At or past 600 seconds SetGesturesSuccess opens; under that,
								// repairPwd's isSuccess decides. Tracing the example, 300 seconds
								// with isSuccess "" opens CountDownActivity, while isSuccess "1"
								// opens SetGesturesSuccess.
								if (elapsedSeconds >= 600) {//10分钟	(600)
									Intent intent = new Intent(LifeServiceActivity.this,SetGesturesSuccess.class);
									startActivity(intent);
								} else {
									if (isSuccess.equals("1")) {	//是否修改过
										Intent intent = new Intent(LifeServiceActivity.this,SetGesturesSuccess.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(LifeServiceActivity.this,CountDownActivity.class);
										startActivity(intent);
									}
										
								}
							} else {
								Intent intent = new Intent(LifeServiceActivity.this,SetGesturesSuccess.class);
								startActivity(intent);
							}
							
							
						} else {
							// Any IsSetApp other than "1" opens OpenLock and records update as
							// false.
							update = false;
							Intent intent = new Intent(LifeServiceActivity.this,OpenLock.class);
							startActivity(intent);
						}
						// Both branches that read the Data object reach this write, which stores
						// the update flag and the AppPwd from the reply.
						SharedPreferences sharedPreferences = getSharedPreferences("config", Activity.MODE_PRIVATE); 
						Editor editor = sharedPreferences.edit();
						editor.putBoolean("update", update);
						editor.putString("password", AppPwd);
						editor.commit();
						
					} catch (Exception e) {
						e.printStackTrace();
						if (dialog != null) {
							dialog.dismiss();
						}
						
					}
				}
			});
		}
	//获取生活服务分类
	private void GetLifeSerInfo() {
		// The dialog is dismissed in parseResponse as well as in both callbacks, and each
		// dismissal checks for null first.
		dialog=CustomProgressDialog.show(this, "努力加载中...", false, null);
		RequestParams params=new RequestParams();
		params.put("ParentID", "0");
		params.put("Status", "1");
		params.put("platform", "Android");
		params.put("access_token", access_token);
		HttpClient.post("https://crm.lifeservice.example/api/APP/GetLifeSerInfo", params, new BaseJsonHttpResponseHandler<Object>() {

			@Override
			protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if (dialog!=null) {
					dialog.dismiss();
				}
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
				if (dialog!=null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
				if (dialog!=null) {
					dialog.dismiss();
				}
				Log.e("获取分类", "----"+rawJsonResponse);
				try {
					JSONObject ob=new JSONObject(rawJsonResponse);
					String flag=ob.getString("flag");
					// Only a flag of "1" binds the adapter, so any other flag leaves the grid
					// empty. An empty result still binds an adapter with no items.
					if (flag.equals("1")) {
						JSONArray array=ob.getJSONArray("result");
						if (array.length()>0) {
							for (int i = 0; i < array.length(); i++) {
								LifeServiceClassification lifeServiceClassification=
										JSON.parseObject(array.getJSONObject(i).toString(), LifeServiceClassification.class);
								// Items are appended in reply order; onCreate is the only caller,
								// so the list starts empty.
								lifeServiceClassificationsList.add(lifeServiceClassification);
							}
						}
						//加载适配器
						classificationAdapter=new LifeServiceClassificationAdapter(lifeServiceClassificationsList, LifeServiceActivity.this);
						gridView1.setAdapter(classificationAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
}
