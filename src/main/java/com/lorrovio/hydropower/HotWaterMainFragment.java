/*
 * Runs a hot-water meter top-up screen. On creation it restores the user, coupon and balance-mode
 * values saved in SharedPreferences, wires the views, then requests the customer's rooms; the
 * first room returned becomes current and triggers a balance query and a lookup of the store's
 * payment channels. Picking another room in the picker repeats those two lookups. The amount comes
 * from six preset buttons or, when the balance mode is "2", from the typed field; the recharge
 * button checks it, subtracts the coupon total and posts a payment record whose trade number opens
 * the confirmation screen. Room fields, Money, balance and BalanceIsZeroType are shared between
 * click handlers and network callbacks, so a recharge uses whatever the latest replies left there.
 */
package com.lorrovio.hydropower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.alipay.Base64;
import com.lorrovio.entity.CheckInformation;
import com.lorrovio.pickerview.view.OptionsPickerView;
import com.lorrovio.pickerview.view.OptionsPickerView.OnOptionsSelectListener;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.R;
import com.lorrovio.iosdialog.widget.AlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views wired in initView, dispatching on the view id in
 * onClick.
 */
public class HotWaterMainFragment extends Fragment implements OnClickListener {

	private ImageView Img_Hint, Img_WaterRecord;

	/**
	 * Rooms from the room-list request, cleared and refilled on each successful non-empty reply
	 * and indexed by picker position, so index 0 is the room selected by default.
	 */
	private ArrayList<CheckInformation> CfList = new ArrayList<CheckInformation>();
	private TextView Tv_YuE, Tv_Price, Tv_CheckInformation, Tv_Count, Tv_CountPrice,
			Tv_price30, Tv_price50, Tv_price100, Tv_price200, Tv_price500, Tv_price1000;
	/**
	 * Content area made visible once rooms load and hidden for the -201 and -106 replies, when
	 * Img_Hint is shown instead.
	 */
	private ScrollView Ll_yin;
	/**
	 * Typed amount field, used in place of the presets when the balance mode is "2".
	 */
	private EditText et_czje;
	/**
	 * Two alternative panels: BalanceIsZero_1 holds the presets and BalanceIsZero_2 the typed
	 * amount, and exactly one is visible after each mode change.
	 */
	private LinearLayout Ll_CheckInformation, Ll_Youhuijuan,
			BalanceIsZero_1, BalanceIsZero_2;
	private String Source, CustomerCode, CustomerId;
	private String UserPhone, StoreCode, RoomCode, StartDate, StoreName, FloorNo;
	private Button But_Recharge;
	private String FullName;
	/**
	 * Number of selected coupons and their total value, read from the SelectedCoupon2 preferences;
	 * a positive Count shows them, and CountPrice is subtracted from the amount at recharge.
	 */
	private int Count;
	private double CountPrice;
	private TextView tv_chaobiaoJL;
	/**
	 * Coupon selection text from the same preferences, passed unchanged to the confirmation screen
	 * as str1.
	 */
	private String Coupons;
	/**
	 * The room-list and balance requests each have their own dialog; paymentDialog is shared by
	 * the payment-record and pay-channel requests.
	 */
	private CustomProgressDialog dialog, balanceDialog, paymentDialog;
	OptionsPickerView pvOptions;
	/**
	 * Payment channel rows shown or hidden by getPayModel, and the check icons that onClick swaps
	 * when a row is tapped.
	 */
	private LinearLayout alipayLayout;
	private LinearLayout tenpayLayout;
	private ImageView alipayCheck;
	private ImageView tenpayCheck;
	//选择支付方式
	private String payModel = "alipay";
	/**
	 * Built with the no-argument constructor, so messages are handled on the Looper of the thread
	 * that created the fragment; this moves the picker refill off the worker thread started in
	 * initView. The message code is not inspected, so any message fills the picker from CfList,
	 * makes it cyclic and preselects the first entry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println(System.currentTimeMillis());
			pvOptions.setPicker(CfList);// 更新数据
			pvOptions.setCyclic(true);
			pvOptions.setSelectOptions(0);
		}

	};

	/**
	 * Saved state is read before initView, because initView highlights the preset matching Money
	 * and shows the coupon count; the room request starts last so its callbacks find every view
	 * already bound.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot_water_main,
				container, false);
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"UserInformation", Context.MODE_PRIVATE);
		UserPhone = preferences.getString("UserPhone", "");
		CustomerCode = preferences.getString("CustomerCode", "");
		CustomerId = preferences.getString("UserId","");

		BalanceIsZero_1 = (LinearLayout) view.findViewById(R.id.BalanceIsZero_1);
		BalanceIsZero_2 = (LinearLayout) view.findViewById(R.id.BalanceIsZero_2);
		SharedPreferences selectedCoupon = getActivity().getSharedPreferences(
				"SelectedCoupon2", Context.MODE_PRIVATE);
		// Stored as a string and parsed here, so a non-numeric value would throw
		// NumberFormatException; a missing key parses "0" to 0.0.
		CountPrice = Double.parseDouble(selectedCoupon.getString("CountPrice", "0"));
		Count= selectedCoupon.getInt("Count",0);
		Coupons= selectedCoupon.getString("str1", "");
		SharedPreferences balanceIsZeroType = getActivity().
				getSharedPreferences("BalanceIsZeroType2", Context.MODE_PRIVATE);
		// Mode "2", saved by the last balance reply, shows the typed-amount panel, and with no
		// coupons Money starts empty so the field is blank, e.g. Count 0 gives Money "". Any other
		// or missing mode shows the preset panel with the stored amount or the default "30".
		if(balanceIsZeroType.getString("BalanceIsZeroType","1").equals("2")){
			BalanceIsZero_1.setVisibility(View.GONE);
			BalanceIsZero_2.setVisibility(View.VISIBLE);
			if(Count == 0){
				Money = "";
			}else{
				Money = selectedCoupon.getString("Money", "30");
			}
		}else{
			BalanceIsZero_1.setVisibility(View.VISIBLE);
			BalanceIsZero_2.setVisibility(View.GONE);
			Money = selectedCoupon.getString("Money", "30");
		}

		// Token used only by the pay-channel request; a missing entry gives an empty string.
		preferences = getActivity().getSharedPreferences("GetAccess_token", Context.MODE_PRIVATE);
		access_token = preferences.getString("access_token", "");
		
		initView(view);
		GetCustomerChaoyiList();
		return view;
	}

	/**
	 * Binds views and listeners, builds the room picker, then reflects Money in the preset buttons
	 * and, in mode "2", in the input field.
	 */
	private void initView(View v) {

		v.findViewById(R.id.alipay_item).setOnClickListener(this);
		v.findViewById(R.id.tenpay_item).setOnClickListener(this);
		alipayLayout = (LinearLayout) v.findViewById(R.id.alipay_item);
		tenpayLayout = (LinearLayout) v.findViewById(R.id.tenpay_item);

		alipayCheck = (ImageView) v.findViewById(R.id.alipay_check);
		tenpayCheck = (ImageView) v.findViewById(R.id.tenpay_check);
		Ll_yin = (ScrollView) v.findViewById(R.id.Ll_yin);
		et_czje =(EditText) v.findViewById(R.id.et_czje);
		Img_Hint = (ImageView) v.findViewById(R.id.Img_Hint);
		Img_WaterRecord = (ImageView) v.findViewById(R.id.Img_WaterRecord);
		Img_WaterRecord.setOnClickListener(this);
		Tv_price30 = (TextView) v.findViewById(R.id.Tv_price30);// 充值金额30
		Tv_price30.setOnClickListener(this);
		Tv_price50 = (TextView) v.findViewById(R.id.Tv_price50);// 充值金额50
		Tv_price50.setOnClickListener(this);
		Tv_price100 = (TextView) v.findViewById(R.id.Tv_price100);// 充值金额100
		Tv_price100.setOnClickListener(this);
		Tv_price200 = (TextView) v.findViewById(R.id.Tv_price200);// 充值金额200
		Tv_price200.setOnClickListener(this);
		Tv_price500 = (TextView) v.findViewById(R.id.Tv_price500);// 充值金额500
		Tv_price500.setOnClickListener(this);
		Tv_price1000 = (TextView) v.findViewById(R.id.Tv_price1000);// 充值金额1000
		Tv_price1000.setOnClickListener(this);
		Tv_Price = (TextView) v.findViewById(R.id.Tv_Price);
		Tv_CheckInformation = (TextView) v
				.findViewById(R.id.Tv_CheckInformation);
		Tv_YuE = (TextView) v.findViewById(R.id.Tv_YuE);
		But_Recharge = (Button) v.findViewById(R.id.But_Recharge);
		But_Recharge.setOnClickListener(this);
		Ll_CheckInformation = (LinearLayout) v
				.findViewById(R.id.Ll_CheckInformation);
		Ll_CheckInformation.setOnClickListener(this);
		Ll_Youhuijuan = (LinearLayout) v.findViewById(R.id.Ll_Youhuijuan);
		Ll_Youhuijuan.setOnClickListener(this);
		tv_chaobiaoJL = (TextView) v.findViewById(R.id.tv_chaobiaoJL);
		tv_chaobiaoJL.setOnClickListener(this);

		Tv_Count = (TextView) v.findViewById(R.id.Tv_Count);
		Tv_CountPrice = (TextView) v.findViewById(R.id.Tv_CountPrice);
		// Coupon row, e.g. Count 2 with CountPrice 15.0 shows "（已选2张）" and "-￥15.0"; with no
		// coupons both labels are blanked.
		if (Count > 0) {
			Tv_Count.setText("（已选" + Count + "张）");
			Tv_CountPrice.setText("-￥" + CountPrice);
		} else {
			Tv_Count.setText("");
			Tv_CountPrice.setText("");
		}
		pvOptions = new OptionsPickerView(getActivity());
		// Both branches post the same message, so the picker is filled from CfList as it stands
		// when the handler runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println(System.currentTimeMillis());
				// 获取list 填充handler
				if (CfList != null) {
					handler.sendEmptyMessage(291);
				} else {
					handler.sendEmptyMessage(291);
				}
			}

		}).start();

		pvOptions.setTitle("选择房间");

		// 监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1) {

				// Makes the chosen room current using the same label format as the first room
				// after loading: store name, building number with "栋", room name with "房". Balance
				// and pay channels are then refreshed, and until the balance reply arrives the
				// recharge checks still see the previous room's balance.
				Tv_CheckInformation.setText(CfList.get(options1).StoreName + CfList.get(options1).FloorNo + "栋" 
						+CfList.get(options1).FullName + "房");

				StoreCode = CfList.get(options1).getStoreCode();
				FullName = CfList.get(options1).getFullName();
				RoomCode = CfList.get(options1).getRoomCode();
				Source = CfList.get(options1).getSource();
				StoreName = CfList.get(options1).StoreName;
				FloorNo = CfList.get(options1).FloorNo;
				StartDate = CfList.get(options1).getStartDate();
				
				ReadByStoreAndRoomAndType();
				getPayModel(StoreCode, Source);

			}
		});
		// Highlights the preset equal to the restored Money and copies it into Tv_Price; an empty
		// or non-preset value such as "80" matches no branch, leaving every button unhighlighted
		// and Tv_Price unchanged.
		if (Money.equals("30")) {
			Tv_price30.setBackgroundResource(R.drawable.price_huan);
			Tv_price30.setTextColor(Color.parseColor("#ffffff"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("30");
		} else if (Money.equals("50")) {
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.price_huan);
			Tv_price50.setTextColor(Color.parseColor("#ffffff"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("50");
		} else if (Money.equals("100")) {
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.price_huan);
			Tv_price100.setTextColor(Color.parseColor("#ffffff"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("100");
		} else if (Money.equals("200")) {
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.price_huan);
			Tv_price200.setTextColor(Color.parseColor("#ffffff"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("200");
		} else if (Money.equals("500")) {
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.price_huan);
			Tv_price500.setTextColor(Color.parseColor("#ffffff"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("500");
		} else if (Money.equals("1000")) {
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.price_huan);
			Tv_price1000.setTextColor(Color.parseColor("#ffffff"));
			Tv_Price.setText("1000");
		}
		// In mode "2" the amount is typed, so the restored Money, possibly empty, is placed in the
		// field.
		SharedPreferences preferences2 = getActivity().getSharedPreferences("BalanceIsZeroType2", Context.MODE_PRIVATE);
		if(preferences2.getString("BalanceIsZeroType","1").equals("2")){
			et_czje.setText(Money);
		}
	}

	/**
	 * Ids not listed fall through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.Img_WaterRecord:

			// The room label is written with commit, which finishes before the record screen is
			// started.
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("StoreFullName3",
							Context.MODE_PRIVATE);
			Editor editor3 = preferences.edit();
			editor3.putString("StoreFullName", Tv_CheckInformation.getText()
					.toString());
			editor3.commit();

			intent = new Intent(getActivity(), HotWaterRecordActivity.class);
			intent.putExtra("StoreCode", StoreCode);
			intent.putExtra("UserPhone", UserPhone);
			intent.putExtra("FullName", FullName);
			startActivity(intent);
			break;
		case R.id.Ll_CheckInformation:// 选择房间

			// The picker opens only after at least one room has loaded; otherwise the tap does
			// nothing.
			if (CfList.size() > 0) {
				pvOptions.show();
			}

			break;
		case R.id.Ll_Youhuijuan:
			// Hands the current room and amount to the coupon screen through the Coupon2 and Type
			// preferences. In mode "2" the typed text is sent instead of Money; before the first
			// balance reply BalanceIsZeroType is null, so Money is used.
			SharedPreferences preferences2 = getActivity()
					.getSharedPreferences("Coupon2", Context.MODE_PRIVATE);
			Editor editor = preferences2.edit();
			editor.putString("CustomerCode", CustomerCode);
			editor.putString("SourceType", Source);
			editor.putString("StoreCode", StoreCode);
			editor.putString("RoomCode", RoomCode);
			if("2".equals(BalanceIsZeroType)){
				editor.putString("Money", et_czje.getText().toString());
			}else{
				editor.putString("Money", Money);
			}
			editor.commit();
			SharedPreferences preferences1 = getActivity()
					.getSharedPreferences("Type", Context.MODE_PRIVATE);
			Editor editor2 = preferences1.edit();
			editor2.putString("Type", "HotWater");
			editor2.commit();
			intent = new Intent(getActivity(), CouponActivity.class);
			startActivity(intent);
			break;

		// Each preset case highlights its own button, resets the other five and sets both Tv_Price
		// and Money to its value, following the same pattern as the startup highlighting in
		// initView.
		case R.id.Tv_price30:
			Tv_price30.setBackgroundResource(R.drawable.price_huan);
			Tv_price30.setTextColor(Color.parseColor("#ffffff"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("30");
			Money = "30";

			break;
		case R.id.Tv_price50:
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.price_huan);
			Tv_price50.setTextColor(Color.parseColor("#ffffff"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("50");
			Money = "50";
			break;
		case R.id.Tv_price100:
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.price_huan);
			Tv_price100.setTextColor(Color.parseColor("#ffffff"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("100");
			Money = "100";
			break;

		case R.id.Tv_price200:
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.price_huan);
			Tv_price200.setTextColor(Color.parseColor("#ffffff"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("200");
			Money = "200";
			break;
		case R.id.Tv_price500:
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.price_huan);
			Tv_price500.setTextColor(Color.parseColor("#ffffff"));

			Tv_price1000.setBackgroundResource(R.drawable.editsharp);
			Tv_price1000.setTextColor(Color.parseColor("#000000"));
			Tv_Price.setText("500");
			Money = "500";
			break;
		case R.id.Tv_price1000:
			Tv_price30.setBackgroundResource(R.drawable.editsharp);
			Tv_price30.setTextColor(Color.parseColor("#000000"));

			Tv_price50.setBackgroundResource(R.drawable.editsharp);
			Tv_price50.setTextColor(Color.parseColor("#000000"));

			Tv_price100.setBackgroundResource(R.drawable.editsharp);
			Tv_price100.setTextColor(Color.parseColor("#000000"));

			Tv_price200.setBackgroundResource(R.drawable.editsharp);
			Tv_price200.setTextColor(Color.parseColor("#000000"));

			Tv_price500.setBackgroundResource(R.drawable.editsharp);
			Tv_price500.setTextColor(Color.parseColor("#000000"));

			Tv_price1000.setBackgroundResource(R.drawable.price_huan);
			Tv_price1000.setTextColor(Color.parseColor("#ffffff"));
			Tv_Price.setText("1000");
			Money = "1000";
			break;
		case R.id.But_Recharge:
			// The mode here comes from the latest balance reply, not from the saved preference, so
			// before that reply arrives the preset path is taken.
			if("2".equals(BalanceIsZeroType)){
				String czje = et_czje.getText().toString();//充值金额
				// The pattern accepts digits with an optional fraction ("12", "12.5", "12.") or a
				// fraction with a leading dot (".5"); an empty field or any other text stops here
				// with a toast.
				if(("".equals(czje)) || (Money == null) || !czje.matches("\\d+\\.?\\d*|\\.\\d+")){
					Toast.makeText(getActivity(), "请输入充值金额!", Toast.LENGTH_SHORT)
					.show();
					return;
				}else{
					Money = czje;
				}
				// In this mode a recharge needs a negative balance, and the amount may not exceed
				// its absolute value, e.g. balance -45.5 accepts 45.5 or 40 but rejects 50.
				if(balance >=0){
					Toast.makeText(getActivity(), "充值金额必须等于欠费金额!", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				if(Math.abs(balance) < Double.parseDouble(Money)){
					Toast.makeText(getActivity(), "充值金额必须等于欠费金额!", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}else{
				// The preset path only checks that an amount exists; Money is empty only when mode
				// "2" was restored without coupons.
				if(("".equals(Money)) || (Money == null)){
					Toast.makeText(getActivity(), "请选择或输入充值金额!", Toast.LENGTH_SHORT)
					.show();
					return;
				}
			}
			
			// A room label equal to this text means there is no room to charge, so no record is
			// created.
			if (("当前用户没有可选房间").equals((Tv_CheckInformation.getText()
					.toString()))) { // 没有房间不能点击充值
				Toast.makeText(getActivity(), "当前用户没有可选房间!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// When the coupons exceed the amount, e.g. Money 30 and CountPrice 50, the payable
			// amount becomes 0, and the record is created only if the user confirms, passing "0.0"
			// as the payable amount.
			if (Double.parseDouble(Money) - CountPrice < 0) {
				ZPrice = 0;
				new AlertDialog(getActivity()).builder().setTitle("提示")
						.setMsg("充值金额小于优惠券金额，是否继续？")
						.setPositiveButton("继续", new OnClickListener() {

							@Override
							public void onClick(View v) {
								SaveChaoyiHistoryInfo(Double.toString(ZPrice));
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 用户选择不执行任何操作！
							}
						}).show();
				return;
			} else {
				// Subtracts in float and rounds to two decimals with a ROOT-locale format, so the
				// separator is always a dot and Double.parseDouble can read it back; e.g. Money
				// "100" and CountPrice 12.5 give "87.50", then 87.5, passed on as "87.5". A result
				// below 1 formats without a leading zero, such as ".50", which still parses.
				ZPrice = Double.parseDouble(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT))
						.format(Float.parseFloat(Money) - (float) CountPrice));
				SaveChaoyiHistoryInfo(Double.toString(ZPrice));
			}
			break;
		case R.id.tv_chaobiaoJL:// 抄表记录
			intent = new Intent(getActivity(),
					MeterReadingActivity.class);
			// Passes the current room's fields to the meter-reading screen; they are null until a
			// room has loaded.
			intent.putExtra("StoreCode", StoreCode);
			intent.putExtra("StoreName", StoreName);
			intent.putExtra("FloorNo", FloorNo);
			intent.putExtra("RoomCode", RoomCode);
			intent.putExtra("FullName", FullName);
			intent.putExtra("StartDate", StartDate);
			intent.putExtra("MeterType", "4");
			startActivity(intent);
			break;

		case R.id.alipay_item:
			// Records the chosen channel and swaps the check icons; payModel starts as "alipay"
			// and is passed to the confirmation screen.
			payModel = "alipay";
			alipayCheck.setImageResource(R.drawable.xcheck);
			tenpayCheck.setImageResource(R.drawable.ssdk_oks_classic_check_default);
			break;

		case R.id.tenpay_item:
			payModel = "tenpay";
			alipayCheck.setImageResource(R.drawable.ssdk_oks_classic_check_default);
			tenpayCheck.setImageResource(R.drawable.xcheck);
			break;
		default:
			break;
		}
	}

	// 查询用户客户编码下所有超表信息
	private void GetCustomerChaoyiList() {
		// Loads the customer's rooms for meter type 11 behind a progress dialog; on success the
		// balance and pay-channel requests are chained from the callback.
		dialog = CustomProgressDialog.show(getActivity(), "努力加载中...", true,
				null);

		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("CustomerCode", CustomerCode);
		params.put("Phone", UserPhone);
		params.put("meterType", "11");// 11 热水表
		HttpClient.post("https://webapi.hydro-service.example:8443/api/Intellig/GetCustomerChaoyiList", params,
				new BaseJsonHttpResponseHandler<Object>() {
					// Returning null produces no parsed object, so onSuccess works from the raw
					// string; the dialog is dismissed both here and in the callbacks.
					@Override
					protected Object parseResponse(String response,
							boolean isFailure) throws Throwable {
						if (dialog != null) {
							dialog.dismiss();
						}

						return null;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						if (dialog != null) {
							dialog.dismiss();
						}
						Log.e("获取入住信息", rawJsonResponse);
						// A detached fragment has no activity, so the reply is dropped before any
						// view work.
						if (getActivity() == null) {
							return;
						}
						JSONObject json1;
						try {
							json1 = new JSONObject(rawJsonResponse);
							String status = json1.getString("Code");
							// Code "1" with a non-empty Data list replaces CfList and makes entry
							// 0 current; fastjson maps each element onto CheckInformation.
							if ("1".equals(status)) {
								JSONArray array = json1.getJSONArray("Data");
								if (array.length() > 0) {

									Ll_yin.setVisibility(View.VISIBLE);
									Img_Hint.setVisibility(View.GONE);

									CfList.clear();
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array
												.getJSONObject(i);
										CheckInformation checkInformation = JSON
												.parseObject(
														jsonObject.toString(),
														CheckInformation.class);
										CfList.add(checkInformation);
									}
                                    Tv_CheckInformation.setText(CfList.get(0).StoreName + CfList.get(0).FloorNo + "栋" 
    												+CfList.get(0).FullName + "房");
									StoreCode = CfList.get(0).getStoreCode();
									StoreName = CfList.get(0).getStoreName();
									FloorNo = CfList.get(0).getFloorNo();
									FullName = CfList.get(0).getFullName();
									RoomCode = CfList.get(0).getRoomCode();
									Source = CfList.get(0).getSource();
									StartDate = CfList.get(0).getStartDate();
									
									getPayModel(StoreCode, Source);
								}
								// Runs for every Code "1" reply, even with an empty Data list; the
								// query then uses the room fields left from before, which are null
								// on first load.
								ReadByStoreAndRoomAndType();

							} else if ("-201".equals(status)) {
								// The -201 and -106 codes hide the content and show different hint
								// images; any other code leaves the screen as it was.
								Ll_yin.setVisibility(View.GONE);
								Img_Hint.setImageResource(R.drawable.reshui3);
								Img_Hint.setVisibility(View.VISIBLE);
							} else if ("-106".equals(status)) {
								Ll_yin.setVisibility(View.GONE);
								Img_Hint.setImageResource(R.drawable.if_zhuhu);
								Img_Hint.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing key is only printed; the dialog has
							// already been dismissed.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络开小差了，请退出后重新加载 >_<！",
									Toast.LENGTH_SHORT).show();
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
	}

	// 查询热水表余额
	private void ReadByStoreAndRoomAndType() {
		// Queries the current room's meter balance; the reply sets balance and BalanceIsZeroType,
		// which the recharge button validates against.
		balanceDialog = CustomProgressDialog.show(getActivity(), "努力加载中...", true,
				null);

		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("StoreCode", StoreCode);
		params.put("FullName", FullName);
		params.put("Phone", UserPhone);
		params.put("meterType", "11");// 11 热水表
		HttpClient.post("https://webapi.hydro-service.example:8443/api/Intellig/ReadByStoreAndRoomAndType", params,
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					protected Object parseResponse(String response,
							boolean isFailure) throws Throwable {
						if (balanceDialog != null) {
							balanceDialog.dismiss();
						}

						return null;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						if (balanceDialog != null) {
							balanceDialog.dismiss();
						}
						Log.e("根据门店编号房间号查询热水余额", rawJsonResponse);
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject JsonObject = new JSONObject(rawJsonResponse);
							JSONObject Data = JsonObject.getJSONObject("Data");
							// A missing money or BalanceIsZero key throws into the catch below
							// before either field changes, so the previous values stay.
							double money = Data.getDouble("money");
							BalanceIsZeroType = Data.getString("BalanceIsZero");
							balance = money;
							Tv_YuE.setText(money + "元");
							// Only "1" selects the preset panel and any other value shows the
							// typed panel, while the recharge and coupon logic treat only "2" as
							// the typed-amount mode.
							if(Data.getString("BalanceIsZero").equals("1")){
								BalanceIsZero_1.setVisibility(View.VISIBLE);
								BalanceIsZero_2.setVisibility(View.GONE);
								
							}else{
								BalanceIsZero_1.setVisibility(View.GONE);
								BalanceIsZero_2.setVisibility(View.VISIBLE);
							}
							// Persisting the mode lets the next onCreateView choose the panel and
							// default Money before this request returns.
							SharedPreferences balanceIsZeroType = getActivity()
									.getSharedPreferences(
											"BalanceIsZeroType2",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = balanceIsZeroType
									.edit();
							editor.putString(
									"BalanceIsZeroType",
									BalanceIsZeroType);
							editor.commit();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络开小差了，请退出后重新加载 >_<！",
									Toast.LENGTH_SHORT).show();
						}
						if (balanceDialog != null) {
							balanceDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Selected recharge amount as text, set from preferences in onCreateView, by preset taps, or
	 * from the typed field at recharge, and sent as the Money request parameter.
	 */
	private	String Money="30";
	/**
	 * Amount left to pay after coupons, computed at recharge and set to 0 whenever the coupons
	 * exceed the amount.
	 */
	private double ZPrice = 0.0;

	// 生成充值记录表
	private void SaveChaoyiHistoryInfo(final String MoneyPrice) {
		// Creates the payment record for the full Money amount. MoneyPrice, the amount after
		// coupons, is not part of the request; it only reaches the confirmation screen as "Money",
		// while "SjMoney" carries the full amount.
		paymentDialog = CustomProgressDialog.show(getActivity(), "努力加载中...", true,
				null);

		RequestParams params = new RequestParams();
		params.put("apiUserid", "10007");
		params.put("signature", Url.GetDate());
		params.put("Phone", UserPhone);
		params.put("CustomerCode", CustomerCode);
		params.put("CustomerID", CustomerId);
		params.put("StoreCode", StoreCode);
		params.put("FullName", FullName);
		params.put("meterType", "11");// 11 热水表
		params.put("Money", Money);
		Log.e("StoreCode", StoreCode + FullName);
		HttpClient.post("https://webapi.hydro-service.example:8443/api/Intellig/SaveChaoyiHistoryInfo", params,
				new BaseJsonHttpResponseHandler<Object>() {
					@Override
					protected Object parseResponse(String response,
							boolean isFailure) throws Throwable {
						if (paymentDialog != null) {
							paymentDialog.dismiss();
						}

						return null;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							Object response) {
						if (paymentDialog != null) {
							paymentDialog.dismiss();
						}
						Log.e("生成热水支付记录", rawJsonResponse);
						// The dialog is dismissed first so it closes even when the fragment has
						// detached and the reply is ignored.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject JsonObject = new JSONObject(rawJsonResponse);
							String status = JsonObject.getString("Code");
							// Code "1" carries the trade number the confirmation screen receives;
							// any other code shows the server's Msg text, and a missing Msg ends
							// in the catch.
							if (status.equals("1")) {
								JSONObject Data = JsonObject
										.getJSONObject("Data");
								String OutTradeNo = Data
										.getString("OutTradeNo");
								Intent intent = new Intent(getActivity(),
										HotWaterConfirmationActivity.class);
								intent.putExtra("Money", MoneyPrice);
								intent.putExtra("SjMoney", Money);
								intent.putExtra("StoreName", Tv_CheckInformation
										.getText().toString());
								intent.putExtra("OutTradeNo", OutTradeNo);
								intent.putExtra("StoreCode", StoreCode);
								intent.putExtra("Source", Source);
								intent.putExtra("str1", Coupons);
								intent.putExtra("payModel", payModel);
								startActivity(intent);

							} else {
								Toast.makeText(getActivity(),
										JsonObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData, Object errorResponse) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络开小差了，请退出后重新加载 >_<！",
									Toast.LENGTH_SHORT).show();
						}
						if (paymentDialog != null) {
							paymentDialog.dismiss();
						}
					}
				});
	}
    /**
     * Mode from the latest balance reply; null until one arrives.
     */
    private String BalanceIsZeroType;
    /**
     * Latest meter balance; mode "2" accepts a recharge only while this is negative and no larger
     * than its absolute value.
     */
    private double balance;
	private String access_token;
	
	/**
	 * Looks up the store record for the given store code and source type and shows each payment
	 * row only when the store has an interface id for it. The request reuses paymentDialog, so its
	 * callbacks dismiss whichever dialog that field holds when they run.
	 */
	private void getPayModel(String store_code, String source_type){
		paymentDialog = CustomProgressDialog.show(getActivity(), "努力加载中...", true, null);
		
		RequestParams params = new RequestParams();
		params.put("moduleCode", "V_STORE_MNG");
		params.put("currentPage", "1");
		params.put("pageSize", "15");
		params.put("access_token", access_token);
		// The filter is built as text with single quotes doubled by escapeQuote, and its
		// default-charset bytes are passed to Base64.encode; a null code appears as the word null
		// in the text.
		params.put("QueryCodition", 
				Base64.encode((" A.Store_Code='" + escapeQuote(store_code) + "' AND A.Source_Type='"+
						escapeQuote(source_type)+"'").getBytes()));
		
		HttpClient.post("https://crm.hydro-service.example/api/MService/GetGridBrw", params, new BaseJsonHttpResponseHandler<Object>(){

			@Override
			protected Object parseResponse(String response, boolean isFailure)throws Throwable {
				if (paymentDialog != null) {
					paymentDialog.dismiss();
				}

				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

				if (paymentDialog != null) {
					paymentDialog.dismiss();
				}
				
				try {
					Gson gson = new Gson();
					StoreData data = gson.fromJson(rawJsonResponse, StoreData.class);
					// Only the first result is used; an empty list leaves both rows as they were,
					// and any exception, such as an unparsable body, is only printed.
					if(data.getResult().size() > 0){
						StoreData.Store store = data.getResult().get(0);
						
						if(!TextUtils.isEmpty(store.getAlipay_interface_id())){
							alipayLayout.setVisibility(View.VISIBLE);
						}else{
							alipayLayout.setVisibility(View.GONE);
						}
						if(!TextUtils.isEmpty(store.getApp_tenpay_interface_id())){
							tenpayLayout.setVisibility(View.VISIBLE);
						}else{
							tenpayLayout.setVisibility(View.GONE);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Object errorResponse) {
				// On failure both payment rows keep their current visibility.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络开小差了，请退出后重新加载 >_<！",
							Toast.LENGTH_SHORT).show();
				}
			
				if (paymentDialog != null) {
					paymentDialog.dismiss();
				}
			}
			
		});
	}

	// 转义查询条件中的单引号
	private static String escapeQuote(String value) {
		// Doubles each single quote so the value stays inside its quoted literal, e.g. a'b becomes
		// a''b; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
