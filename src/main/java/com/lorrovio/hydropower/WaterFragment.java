/*
 * Lets a signed-in user pick one of their rooms, see its balance, choose a recharge amount, apply
 * previously selected coupons and start a payment. onCreateView reads the user, coupon,
 * arrears-flag and token values from SharedPreferences and builds the views. It then calls
 * GetCustomerChaoyiList, which fills CfList, selects the first room and fires
 * ReadByStoreAndRoomAndType and getPayModel for it. Choosing another room in the picker refreshes
 * the room fields and repeats those two requests. The recharge button subtracts the coupon total
 * from Money and calls SaveChaoyiHistoryInfo, which opens WaterConfirmationActivity with the
 * returned trade number. Every request reads the room fields that were set most recently.
 */
package com.lorrovio.hydropower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
 * Registers itself for every clickable view, so onClick dispatches on the view id alone. The room
 * fields, amount and payment mode live in instance fields shared by the click handler and all
 * network callbacks.
 */
public class WaterFragment extends Fragment implements View.OnClickListener {
    /**
     * Triggers the recharge flow in onClick.
     */
    private Button but_recharge;
    private ImageView img_waterRecord;
    private EditText et_czje;
    /**
     * The six preset amount tiles. At any time at most one of them carries the highlighted style,
     * set either in initView from Money or by a tap in onClick.
     */
    private TextView Tv_price30;
    private TextView Tv_price50;
    private TextView Tv_price100;
    private TextView Tv_price200;
    private TextView Tv_price500;
    private TextView Tv_price1000;
    /**
     * Shows the selected room as store name, floor and room name. onClick also compares its text
     * with a fixed placeholder to detect that there is no room.
     */
    private TextView Tv_CheckInformation;
    /**
     * Read from the "UserInformation" preferences in onCreateView. Each falls back to an empty
     * string when the key is absent.
     */
    private String CustomerCode;
    private String UserPhone;
    private String CustomerId;
    /**
     * Taken from the selected room entry, then sent to getPayModel as the source type and handed
     * to the coupon and confirmation screens.
     */
    private String Source;
    /**
     * Displays the balance returned by ReadByStoreAndRoomAndType, suffixed with the currency
     * character.
     */
    private TextView Tv_YuE;
    /**
     * StoreCode, RoomCode, FullName, StartDate, FloorNo and StoreName are always assigned together
     * from one CheckInformation entry, either the first of the list or the picker's choice. They
     * stay null until a non-empty list has loaded.
     */
    private String StoreCode;//门店编号
    private String RoomCode;//房间号
    private String FullName;//房间名称
    private String StartDate;//创始时间
    private String FloorNo;//楼号
    private String StoreName;//门店名称
    private LinearLayout Ll_CheckInformation;
    private LinearLayout Ll_Youhuijuan;
    /**
     * Opens the meter reading history for the selected room.
     */
    private TextView tv_chaobiaoJL;
    /**
     * The recharge amount as text. It starts as "30", is replaced in onCreateView from the coupon
     * preferences, changes when a preset tile is tapped, and is overwritten by the typed text in
     * arrears mode. It is parsed with Double.parseDouble when recharging.
     */
    private String Money = "30";
    private TextView Tv_Count;// 优惠券数量
    private TextView Tv_CountPrice;// 优惠券金额
    /**
     * Coupon total, coupon count and coupon identifiers, all loaded from the "SelectedCoupon1"
     * preferences in onCreateView.
     */
    private double CountPrice;
    private int Count;
    private String Coupons;
    /**
     * Last money value from the balance response. It stays 0 until that response arrives, and the
     * arrears branch of onClick compares against it.
     */
    private double balance;
    /**
     * Set only by the balance response and null before it. onClick treats only "2" as arrears
     * mode; onCreateView uses the persisted copy in preferences instead of this field.
     */
    private String BalanceIsZeroType;// 欠费标识
    /**
     * Two alternative layouts. The balance response shows the first for flag "1" and the second
     * for any other value.
     */
    private LinearLayout BalanceIsZero_1;
    private LinearLayout BalanceIsZero_2;
    /**
     * One progress dialog per request kind. paymentDialog is assigned by both getPayModel and
     * SaveChaoyiHistoryInfo.
     */
    private CustomProgressDialog dialog, balanceDialog, paymentDialog;
    /**
     * Replaces the recharge form when the room list request returns code -201 or -106. The image
     * differs per code.
     */
    private ImageView Img_Hint;// 提示图片
    private ScrollView Ll_yin;//有表的布局
    /**
     * Echoes the selected preset amount as plain text.
     */
    private TextView Tv_Price;
    /**
     * Payment mode passed to the confirmation screen. It starts as "alipay" and is toggled by the
     * two payment items in onClick.
     */
    private String payModel = "alipay";
    /**
     * Read from the "GetAccess_token" preferences. It is sent only with the getPayModel request.
     */
    private String access_token;

    private ImageView alipayCheck, tenpayCheck;

    /**
     * Shown or hidden by getPayModel, depending on whether the store record carries the matching
     * interface id.
     */
    private LinearLayout alipayLayout, tenpayLayout;

    /**
     * Room picker whose option index maps directly into CfList.
     */
    OptionsPickerView pvOptions;
    /**
     * Cleared and refilled by GetCustomerChaoyiList. Its index order is the order of the server's
     * Data array.
     */
    private ArrayList<CheckInformation> CfList = new ArrayList<CheckInformation>();
    /**
     * Constructed during fragment creation, so it posts to that thread's looper. handleMessage
     * ignores the message code: it hands CfList to the picker, makes it cyclic and preselects the
     * first option.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Together with the print in the worker thread, these timestamps show the delay
            // between posting and handling the message.
            System.out.println(System.currentTimeMillis());
            pvOptions.setPicker(CfList);
            pvOptions.setCyclic(true);
            //默认选中第一1项
            pvOptions.setSelectOptions(0);
        }
    };
    /**
     * Amount payable after coupons, sent as text to SaveChaoyiHistoryInfo. It is forced to 0 when
     * the coupon total exceeds the recharge amount.
     */
    private double ZPrice = 0;

    /**
     * Loads all persisted state before initView runs, because initView decides which tile to
     * highlight from Money and Count. The room list request is started last, once the views exist
     * for its callback to fill.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_water, container, false);
        // Missing keys give empty strings, so the requests may go out with empty customer code and
        // phone.
        SharedPreferences userInfo = getActivity().getSharedPreferences(
                "UserInformation", Context.MODE_PRIVATE);
        UserPhone = userInfo.getString("UserPhone", "");
        CustomerCode = userInfo.getString("CustomerCode", "");
        CustomerId = userInfo.getString("UserId", "");
        BalanceIsZero_1 = (LinearLayout) view.findViewById(R.id.BalanceIsZero_1);
        BalanceIsZero_2 = (LinearLayout) view.findViewById(R.id.BalanceIsZero_2);
        // CountPrice is stored as text. A missing key yields "0", so 0.0, and a non-numeric value
        // would make parseDouble throw here.
        SharedPreferences selectedCoupon = getActivity().getSharedPreferences("SelectedCoupon1", Context.MODE_PRIVATE);
        CountPrice = Double.parseDouble(selectedCoupon.getString("CountPrice", "0"));
        Count = selectedCoupon.getInt("Count", 0);
        Coupons = selectedCoupon.getString("str1", "");
        // Reads the arrears flag persisted by an earlier balance response, defaulting to "1". The
        // live flag arrives only later, via ReadByStoreAndRoomAndType.
        SharedPreferences BalanceIsZeroTypeshared = getActivity().getSharedPreferences("BalanceIsZeroType1", Context.MODE_PRIVATE);
        // In arrears mode with no coupons, Money becomes empty, so no tile is highlighted and the
        // amount field starts blank. With coupons the stored amount is kept. Example: flag "2" and
        // Count 0 give Money "". Flag "2" and Count 1 with stored "50" give Money "50".
        if (BalanceIsZeroTypeshared.getString("BalanceIsZeroType", "1").equals("2")) {
            BalanceIsZero_1.setVisibility(View.GONE);
            BalanceIsZero_2.setVisibility(View.VISIBLE);
            if (Count == 0) {
                Money = "";
            } else {
                Money = selectedCoupon.getString("Money", "30");
            }
        } else {
            BalanceIsZero_1.setVisibility(View.VISIBLE);
            BalanceIsZero_2.setVisibility(View.GONE);
            Money = selectedCoupon.getString("Money", "30");
        }
        SharedPreferences sharedAccess_token = getActivity().getSharedPreferences("GetAccess_token", Context.MODE_PRIVATE);
        access_token = sharedAccess_token.getString("access_token", "");

        // Order matters: initView binds the views that the list callback writes into.
        initView(view);
        GetCustomerChaoyiList();
        return view;
    }

    /**
     * Binds every view and registers the click listeners. It then writes the coupon summary,
     * builds the room picker, highlights the tile matching Money and, in arrears mode, prefills
     * the amount field.
     */
    private void initView(View view) {
        view.findViewById(R.id.alipay_item).setOnClickListener(this);
        view.findViewById(R.id.tenpay_item).setOnClickListener(this);
        // The payment item layouts are kept so getPayModel can hide the ones the store does not
        // support.
        alipayLayout = ((LinearLayout) view.findViewById(R.id.alipay_item));
        tenpayLayout = ((LinearLayout) view.findViewById(R.id.tenpay_item));
        alipayCheck = ((ImageView) view.findViewById(R.id.alipay_check));
        tenpayCheck = ((ImageView) view.findViewById(R.id.tenpay_check));

        // The main form. It is shown when rooms exist and hidden for the -201 and -106 list
        // responses.
        Ll_yin = (ScrollView) view.findViewById(R.id.Ll_yin);

        et_czje = (EditText) view.findViewById(R.id.et_czje);
        Img_Hint = (ImageView) view.findViewById(R.id.Img_Hint);
        img_waterRecord = (ImageView) view.findViewById(R.id.Img_WaterRecord);
        img_waterRecord.setOnClickListener(this);
        Tv_price30 = (TextView) view.findViewById(R.id.Tv_price30);
        Tv_price30.setOnClickListener(this);
        Tv_price50 = (TextView) view.findViewById(R.id.Tv_price50);
        Tv_price50.setOnClickListener(this);
        Tv_price100 = (TextView) view.findViewById(R.id.Tv_price100);
        Tv_price100.setOnClickListener(this);
        Tv_price200 = (TextView) view.findViewById(R.id.Tv_price200);
        Tv_price200.setOnClickListener(this);
        Tv_price500 = (TextView) view.findViewById(R.id.Tv_price500);
        Tv_price500.setOnClickListener(this);
        Tv_price1000 = (TextView) view.findViewById(R.id.Tv_price1000);
        Tv_price1000.setOnClickListener(this);

        Tv_Price = (TextView) view.findViewById(R.id.Tv_Price);

        Tv_CheckInformation = (TextView) view
                .findViewById(R.id.Tv_CheckInformation);
        Tv_YuE = (TextView) view.findViewById(R.id.Tv_YuE);
        but_recharge = (Button) view.findViewById(R.id.But_Recharge);
        but_recharge.setOnClickListener(this);

        Ll_CheckInformation = (LinearLayout) view
                .findViewById(R.id.Ll_CheckInformation);
        Ll_CheckInformation.setOnClickListener(this);
        Ll_Youhuijuan = (LinearLayout) view.findViewById(R.id.Ll_Youhuijuan);
        Ll_Youhuijuan.setOnClickListener(this);

        tv_chaobiaoJL = (TextView) view.findViewById(R.id.tv_chaobiaoJL);
        tv_chaobiaoJL.setOnClickListener(this);

        Tv_Count = (TextView) view.findViewById(R.id.Tv_Count);
        Tv_CountPrice = (TextView) view.findViewById(R.id.Tv_CountPrice);

        // Example: Count 2 and CountPrice 15.0 show "（已选2张）" and "-￥15.0", since concatenating a
        // double keeps its ".0". With no coupons both labels are cleared.
        if (Count > 0) {
            Tv_Count.setText("（已选" + Count + "张）");
            Tv_CountPrice.setText("-￥" + CountPrice);
        } else {
            Tv_Count.setText("");
            Tv_CountPrice.setText("");
        }

        // 选项选择器
        pvOptions = new OptionsPickerView(getActivity());
        // Both branches post the same empty message. The worker thread only hands control to the
        // handler, and the handler configures the picker on its own thread.
        new Thread(new Runnable() {
            public void run() {
                System.out.println(System.currentTimeMillis());
                if (CfList != null) {
                    handler.sendEmptyMessage(291);
                } else {
                    handler.sendEmptyMessage(291);
                }
            }
        }).start();

        // Sets the picker title shown when the room selector opens.
        pvOptions.setTitle("选择房间");
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            // Copies the chosen entry's fields into the shared room fields, then refreshes the
            // balance and the payment modes for that room. The two requests run concurrently and
            // neither waits for the other.
            public void onOptionsSelect(int options1) {
                // The label concatenates store name, floor, the building character, room name and
                // the room character. Example: "A", "3", "502" gives "A3栋502房".
                Tv_CheckInformation.setText(CfList.get(options1).StoreName + CfList.get(options1).FloorNo + "栋" + CfList.get(options1).FullName + "房");
                StoreCode = CfList.get(options1).getStoreCode();
                FullName = CfList.get(options1).getFullName();
                RoomCode = CfList.get(options1).getRoomCode();
                Source = CfList.get(options1).getSource();
                StoreName = CfList.get(options1).StoreName;
                FloorNo = CfList.get(options1).FloorNo;
                StartDate = CfList.get(options1).getStartDate();
                ReadByStoreAndRoomAndType();
                getPayModel(StoreCode,Source);
            }
        });

        // 价格文字
        if (Money.equals("30")) {
            // The selected tile gets the price_huan background and white text, and the other five
            // get editsharp with black text. When Money matches no preset, such as "" or a stored
            // "75", none of the branches runs and every tile keeps its layout style.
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

            // Keeps the plain amount text in step with the highlighted tile.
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


        // Reads the same persisted flag as onCreateView. In arrears mode the amount field is
        // prefilled with Money, which may be empty there.
        SharedPreferences BalanceIsZeroTypes = getActivity().getSharedPreferences("BalanceIsZeroType1", Context.MODE_PRIVATE);
        if (BalanceIsZeroTypes.getString("BalanceIsZeroType", "1").equals("2")) {
            et_czje.setText(Money);
        }

    }

    /**
     * Preset tiles restyle all six tiles and set Money. The recharge button validates the amount
     * and starts the payment record. The other items open related screens or switch the payment
     * mode.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Each preset case repeats the full six-tile reset so that only the tapped tile stays
            // highlighted. Adding a preset means adding a field, a case here and a branch in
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
                // Money is the value posted to SaveChaoyiHistoryInfo and used to compute ZPrice.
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
            // Branches on the live flag from the latest balance response. While that field is
            // still null, the normal branch below is taken.
            case R.id.But_Recharge:// 充值
                if ("2".equals(BalanceIsZeroType)) {
                    // The pattern accepts digits with an optional fraction or a leading-dot
                    // fraction, such as "12", "12.", "12.5" and ".5". It rejects "", "-3" and
                    // "1e2".
                    String czje = et_czje.getText().toString();
                    if (!"".equals(czje)&& Money!=null && czje.matches("\\d+\\.?\\d*|\\.\\d+")) {
                        // The typed amount replaces any preset choice and is what gets posted.
                        Money = czje;
                        // A zero or positive balance blocks recharging in this mode.
                        if (balance>=0){
                            Toast.makeText(getActivity(), "充值金额必须等于欠费金额!", Toast.LENGTH_SHORT).show();
                        }else if (Math.abs(balance) < Double.parseDouble(Money)) {
                            Toast.makeText(getActivity(), "充值金额必须等于欠费金额!", Toast.LENGTH_SHORT).show();
                        } else if ("当前用户没有可选房间".equals(Tv_CheckInformation.getText().toString())) {
                            Toast.makeText(getActivity(), "当前用户没有可选房间!", Toast.LENGTH_SHORT).show();
                        } else if (Double.parseDouble(Money) - CountPrice < 0) {
                            ZPrice = 0;
                            new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("充值金额小于优惠券金额，是否继续？")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Passes the payable amount to SaveChaoyiHistoryInfo
                                            // as text.
                                            SaveChaoyiHistoryInfo(Double.toString(ZPrice));

                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else {
                            //回显充值金额-优惠券金额
                            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                            // The root-locale symbols keep "." as the separator, so parseDouble
                            // accepts the formatted text on any device locale. Example: Money "50"
                            // with CountPrice 15.0 gives 35.0f, then "35.00", then 35.0, sent as
                            // "35.0". A result below 1 such as 0.5 formats as ".50" and still
                            // parses to 0.5.
                            ZPrice = Double.parseDouble(df.format(Float.parseFloat(Money) - (float) CountPrice));
                            SaveChaoyiHistoryInfo(Double.toString(ZPrice));
                        }
                    } else {
                        // Shown for an empty or non-numeric amount.
                        Toast.makeText(getActivity(), "请输入充值金额!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Normal mode uses Money as set by a preset tap or by onCreateView. Only the
                    // room, coupon and empty checks apply here, with no balance comparison.
                    if (!"".equals(Money)&& Money!=null) {
                        if ("当前用户没有可选房间".equals(Tv_CheckInformation.getText().toString())) {
                            Toast.makeText(getActivity(), "当前用户没有可选房间!", Toast.LENGTH_SHORT).show();
                        } else if (Double.parseDouble(Money) - CountPrice < 0) {
                            ZPrice = 0;
                            new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("充值金额小于优惠券金额，是否继续？")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SaveChaoyiHistoryInfo(Double.toString(ZPrice));
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else {
                            //回显充值金额-优惠券金额
                            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                            // Same float subtraction and two-decimal rounding as in the arrears
                            // branch. Example: "100" minus 20.0 sends "80.0".
                            ZPrice = Double.parseDouble(df.format(Float.parseFloat(Money) - (float) CountPrice));
                            SaveChaoyiHistoryInfo(Double.toString(ZPrice));
                        }
                    } else {
                        // Reached when Money is empty or null, for example in arrears mode with no
                        // coupons before the balance response arrives.
                        Toast.makeText(getActivity(), "请选择或输入充值金额!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Saves the current room label under "StoreFullName2" before opening the record
            // screen. commit writes synchronously, so the value is stored before startActivity
            // runs.
            case R.id.Img_WaterRecord:
                SharedPreferences storeFullName = getActivity().getSharedPreferences("StoreFullName2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = storeFullName.edit();
                editor.putString("StoreFullName", Tv_CheckInformation.getText().toString());
                editor.commit();

                // Also passes store code, phone and room name as extras. They are null if no room
                // has loaded yet.
                Intent intent = new Intent(getActivity(), WaterRecordActivity.class);
                intent.putExtra("StoreCode", StoreCode);
                intent.putExtra("UserPhone", UserPhone);
                intent.putExtra("FullName", FullName);
                startActivity(intent);
                break;
            case R.id.Ll_CheckInformation:
                // Before the list has loaded, or when it is empty, tapping the room row does
                // nothing.
                if (CfList.size() > 0) {
                    pvOptions.show();
                }

                break;
            case R.id.Ll_Youhuijuan:
                // Passes the room and amount to the coupon screen through the "Coupon1"
                // preferences rather than extras. In arrears mode the raw field text is stored,
                // even if it has not been validated yet.
                SharedPreferences preferences = getActivity().getSharedPreferences("Coupon1", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.putString("CustomerCode", CustomerCode);
                editor1.putString("SourceType", Source);
                editor1.putString("StoreCode", StoreCode);
                editor1.putString("RoomCode", RoomCode);
                if ("2".equals(BalanceIsZeroType)) {
                    editor1.putString("Money", et_czje.getText().toString());
                } else {
                    editor1.putString("Money", Money);
                }
                editor1.commit();
                // Writes "Water" under the "Type" preferences before opening the coupon screen.
                SharedPreferences Type = getActivity().getSharedPreferences("Type", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor11 = Type.edit();
                editor11.putString("Type", "Water");
                editor11.commit();
                intent = new Intent(getActivity(),
                        CouponActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_chaobiaoJL:// 记录
                // Opens the meter reading history with the selected room's fields and a fixed
                // MeterType value.
                intent = new Intent(getActivity(), MeterReadingActivity.class);
                intent.putExtra("StoreCode", StoreCode);
                intent.putExtra("StoreName", StoreName);
                intent.putExtra("FloorNo", FloorNo);
                intent.putExtra("RoomCode", RoomCode);
                intent.putExtra("FullName", FullName);
                intent.putExtra("StartDate", StartDate);
                intent.putExtra("MeterType", "3");
                startActivity(intent);
                break;
            case R.id.alipay_item:
                // Switches the payment mode and swaps the two check icons so exactly one appears
                // selected.
                payModel = "alipay";
                alipayCheck.setImageResource(R.drawable.xcheck);
                tenpayCheck.setImageResource(R.drawable.ssdk_oks_classic_check_default);
                break;
            case R.id.tenpay_item:
                payModel = "tenpay";
                alipayCheck.setImageResource(R.drawable.ssdk_oks_classic_check_default);
                tenpayCheck.setImageResource(R.drawable.xcheck);
                break;
        }
    }

    /**
     * Loads the user's rooms. On code "1" with data, it shows the form, rebuilds CfList, selects
     * the first entry and starts the payment-mode and balance requests. Codes -201 and -106 show a
     * hint image instead, and any other code leaves the screen unchanged.
     */
    private void GetCustomerChaoyiList() {
        dialog = CustomProgressDialog.show(getActivity(), "努力加载中...",
                true, null);
        RequestParams params = new RequestParams();
        // The same fixed apiUserid and the Url.GetDate() signature are sent with each of the three
        // requests to this API.
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("CustomerCode", CustomerCode);
        params.put("Phone", UserPhone);
        params.put("meterType", "10");
        HttpClient.post("https://webapi.example:8443/api/Intellig/GetCustomerChaoyiList",
                params, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                        // getActivity is null once the fragment has detached, so the toast is
                        // skipped then.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                        }
                        // Dismisses the loading dialog whether or not the fragment is still
                        // attached.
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
                        // Logs the raw response body.
                        Log.e("获取入住信息", rawJsonResponse);
                        // Returns without touching views once the fragment has detached. The
                        // dialog has already been dismissed above.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(rawJsonResponse);
                            // A missing Code or Data key throws JSONException, which is only
                            // printed. The form then stays as the layout defines it.
                            String Code = jsonObject.getString("Code");
                            if ("1".equals(Code)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // An empty Data array leaves the form hidden state, the list and
                                // the room fields untouched.
                                if (jsonArray.length() > 0) {
                                    Ll_yin.setVisibility(View.VISIBLE);
                                    Img_Hint.setVisibility(View.GONE);
                                    CfList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each element is turned back into text and parsed by
                                        // fastjson into CheckInformation.
                                        CheckInformation sd = JSON.parseObject(jsonArray.getJSONObject(i).toString(), CheckInformation.class);
                                        CfList.add(sd);
                                    }
                                    // Selects entry 0 by default, matching the picker's
                                    // preselected option.
                                    Tv_CheckInformation.setText(CfList.get(0).StoreName + CfList.get(0).FloorNo + "栋" + CfList.get(0).FullName + "房");
                                    StoreCode = CfList.get(0).getStoreCode();
                                    StoreName = CfList.get(0).getStoreName();
                                    FloorNo = CfList.get(0).getFloorNo();
                                    FullName = CfList.get(0).getFullName();
                                    RoomCode = CfList.get(0).getRoomCode();
                                    Source = CfList.get(0).getSource();
                                    StartDate = CfList.get(0).getStartDate();
                                    getPayModel(StoreCode, Source);

                                }
                                // Runs for every code "1" response, even with empty Data. In that
                                // case it uses whatever room fields are set, which are null on a
                                // first load.
                                ReadByStoreAndRoomAndType();
                            } else if ("-201".equals(Code)) {
                                // Each of these two codes hides the form and shows its own hint
                                // image.
                                Ll_yin.setVisibility(View.GONE);
                                Img_Hint.setImageResource(R.drawable.lengshui2);
                                Img_Hint.setVisibility(View.VISIBLE);
                            } else if ("-106".equals(Code)) {
                                Ll_yin.setVisibility(View.GONE);
                                Img_Hint.setImageResource(R.drawable.if_zhuhu);
                                Img_Hint.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Returns null, so the typed response argument of onSuccess is always null and
                    // only the raw text is parsed. The loading dialog is dismissed here as well as
                    // in the callbacks.
                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return null;
                    }
                });
    }

    // 根据门店编号房间号查询
    private void ReadByStoreAndRoomAndType() {
        // Queries the balance for the current StoreCode and FullName. The response sets balance
        // and the arrears flag, chooses the layout, and persists the flag so the next onCreateView
        // starts in the same mode.
        balanceDialog = CustomProgressDialog.show(getActivity(), "努力加载中...",
                true, null);
        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("StoreCode", StoreCode);
        params.put("FullName", FullName);
        params.put("Phone", UserPhone);
        params.put("meterType", "10");
        HttpClient.post("https://webapi.example:8443/api/Intellig/ReadByStoreAndRoomAndType",
                params, new BaseJsonHttpResponseHandler<Object>() {
                    // Failure only toasts and dismisses the dialog. balance and the flag keep
                    // their previous values.
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Object errorResponse) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                        }
                        if (balanceDialog != null) {
                            balanceDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          Object response) {
                        if (balanceDialog != null) {
                            balanceDialog.dismiss();
                        }
                        // Logs the raw balance response.
                        Log.e("根据门店编号房间号查询冷水余额", rawJsonResponse);
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(rawJsonResponse);
                            // A missing Data object, or a non-numeric money value, throws
                            // JSONException. In that case none of the fields below change.
                            JSONObject Data = jsonObject.getJSONObject("Data");
                            double money = Data.getDouble("money");
                            BalanceIsZeroType = Data.getString("BalanceIsZero");
                            balance = money;
                            // Example: money -40.5 shows "-40.5元". A negative value is what makes
                            // the arrears branch of onClick accept an amount.
                            Tv_YuE.setText(money + "元");
                            // Only "1" selects the normal layout. Any other value, "2" included,
                            // shows the arrears layout, while onClick treats only "2" as arrears
                            // mode.
                            if (Data.getString("BalanceIsZero").equals("1")) {
                                BalanceIsZero_1.setVisibility(View.VISIBLE);
                                BalanceIsZero_2.setVisibility(View.GONE);
                            } else {
                                BalanceIsZero_1.setVisibility(View.GONE);
                                BalanceIsZero_2.setVisibility(View.VISIBLE);
                            }

                            // commit writes the flag synchronously, so onCreateView and initView
                            // read it on the next visit.
                            SharedPreferences BalanceIsZeroType1 = getActivity().getSharedPreferences("BalanceIsZeroType1", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = BalanceIsZeroType1.edit();
                            editor.putString("BalanceIsZeroType", BalanceIsZeroType);
                            editor.commit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        if (balanceDialog != null) {
                            balanceDialog.dismiss();
                        }
                        return null;
                    }
                });
    }

    // 生成充值支付记录
    private void SaveChaoyiHistoryInfo(final String MoneyPrice) {
        // Creates the payment record for the selected room. The posted Money is the amount before
        // coupons, while MoneyPrice, the amount after coupons, only reaches the confirmation
        // screen. MoneyPrice is final so the callback can read it.
        paymentDialog = CustomProgressDialog.show(getActivity(), "努力加载中...",
                true, null);
        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("Phone", UserPhone);
        params.put("CustomerCode", CustomerCode);
        params.put("CustomerID", CustomerId);
        params.put("StoreCode", StoreCode);
        params.put("FullName", FullName);
        params.put("meterType", "10");
        // Posts Money, the chosen or typed amount, not the discounted MoneyPrice.
        params.put("Money", Money);
        // Logs the store code and room name sent with the record request.
        Log.e("StoreCode", StoreCode + FullName);
        HttpClient.post("https://webapi.example:8443/api/Intellig/SaveChaoyiHistoryInfo",
                params, new BaseJsonHttpResponseHandler<Object>() {
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Object errorResponse) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                        }
                        if (paymentDialog != null) {
                            paymentDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          Object response) {
                        if (paymentDialog != null) {
                            paymentDialog.dismiss();
                        }
                        Log.e("生成冷水支付记录", rawJsonResponse);
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(rawJsonResponse);
                            String Code = jsonObject.getString("Code");
                            // Code "1" must carry Data.OutTradeNo, otherwise JSONException is
                            // thrown and printed. Any other code shows the server's Msg text.
                            if (Code.equals("1")) {
                                JSONObject Data = jsonObject
                                        .getJSONObject("Data");
                                String OutTradeNo = Data.getString("OutTradeNo");
                                // Extras: "Money" is the payable amount after coupons, "SjMoney"
                                // the amount before them, and "StoreName" the full room label.
                                Intent intent = new Intent(getActivity(), WaterConfirmationActivity.class);
                                intent.putExtra("Money", MoneyPrice);
                                intent.putExtra("SjMoney", Money);
                                intent.putExtra("StoreName", Tv_CheckInformation.getText().toString());
                                intent.putExtra("OutTradeNo", OutTradeNo);
                                intent.putExtra("StoreCode", StoreCode);
                                intent.putExtra("Source", Source);
                                intent.putExtra("str1", Coupons);
                                intent.putExtra("payModel", payModel);
                                startActivity(intent);
                            } else {
                                // A missing Msg throws JSONException, which is printed, and no
                                // toast is shown.
                                String Msg = jsonObject.getString("Msg");
                                Toast.makeText(getActivity(), Msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        if (paymentDialog != null) {
                            paymentDialog.dismiss();
                        }
                        return null;
                    }
                });
    }

    // 从crm查询支付方式
    private void getPayModel(String storeCode, String sourceType) {
        // Asks a separate service for the store record matching the store code and source type,
        // authenticated by access_token. Each payment item is shown only if its interface id is
        // non-empty. An empty result or a parse error leaves both items as they are.
        paymentDialog = CustomProgressDialog.show(getActivity(), "努力加载中...",
                true, null);
        RequestParams params = new RequestParams();
        // Requests the first page of up to 15 rows from a fixed module code. Only the first row is
        // used.
        params.put("moduleCode", "V_STORE_MNG");
        params.put("currentPage", "1");
        params.put("pageSize", "15");
        params.put("access_token", access_token);
        // The condition text is built from the two arguments, turned into bytes with the platform
        // default charset and Base64-encoded. Null arguments become the text "null" inside the
        // quotes.
        params.put("QueryCodition", Base64.encode((" A.Store_Code='" + storeCode + "' AND A.Source_Type='" + sourceType + "'").getBytes()));
        HttpClient.post("https://crm.example/api/MService/GetGridBrw",
                params, new BaseJsonHttpResponseHandler<Object>() {
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Object errorResponse) {
                        // Failure toasts and leaves both payment items in their current
                        // visibility.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                        }
                        if (paymentDialog != null) {
                            paymentDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          Object response) {
                        if (paymentDialog != null) {
                            paymentDialog.dismiss();
                        }
                        try {
                            // Gson maps the raw body onto StoreData. Any exception from parsing or
                            // from accessing the result is caught and only printed.
                            StoreData storeData = new Gson().fromJson(rawJsonResponse, StoreData.class);
                            if (storeData.getResult().size() > 0) {
                                StoreData.Store store = storeData.getResult().get(0);
                                // TextUtils.isEmpty is true for both null and "", so a missing id
                                // hides the matching payment item.
                                if (!TextUtils.isEmpty(store.getAlipay_interface_id())) {
                                    alipayLayout.setVisibility(View.VISIBLE);
                                } else {
                                    alipayLayout.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(store.getApp_tenpay_interface_id())) {
                                    tenpayLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tenpayLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        // As in the other handlers, returns null and dismisses the dialog early.
                        // onSuccess therefore reads only the raw body.
                        if (paymentDialog != null) {
                            paymentDialog.dismiss();
                        }
                        return null;
                    }
                });
    }


}
