/*
 * Confirms a utility bill payment for one store and carries it out. The intent extras fill the
 * fields and the screen, and the pay button then takes one of three paths. A zero amount is
 * reported to the backend at once through PayFinish. "tenpay" sends a WxPay event whose answer
 * comes back through onResp. Any other mode fetches the store's Alipay account and starts Pay,
 * whose success also ends in PayFinish. Each success clears the saved coupon choice and calls
 * showResult, which closes this screen and the payment screen.
 */
package com.lorrovio.hydropower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.alipay.Pay;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.MainApplication;
import com.lorrovio.vlife.R;
import com.lorrovio.vlife.wxapi.WXPayEntryActivity;
import com.lorrovio.vlife.wxapi.WeChatListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电费支付确定
 */
public class RechargeConfirmationActivity extends Activity implements WeChatListener {

    private TextView Tv_Money;
    private TextView Tv_StoreName;
    private Button But_Pay;
    /**
     * Amount as text from the caller. The pay button parses it, so it must hold a number, and it
     * is sent unchanged as total_fee, the Alipay amount and PayAmount.
     */
    private String Money;
    private String StoreName;
    private String StoreCode;
    private String OutTradeNo;
    /**
     * "tenpay" selects WeChat Pay; any other value, null included, falls through to Alipay.
     */
    private String payModel;          //支付方式
    private String Source;
    /**
     * Coupon text from the "str1" extra. When it is null or empty, the store name is sent as the
     * attach value instead, on both payment paths.
     */
    private String Coupons;
    /**
     * dialog covers the WeChat or Alipay step and payDialog covers the PayFinish report; either
     * may still be null when a callback runs, hence the null checks.
     */
    private CustomProgressDialog dialog, payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_confirmation);
        // Released again in onDestroy, so onResp only reaches this screen while it exists.
        initView();
        //微信支付的监听
        WXPayEntryActivity.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销微信支付的监听
        WXPayEntryActivity.release();
    }

    //初始化控件
    private void initView() {
        Money = getIntent().getStringExtra("Money");
        StoreName = getIntent().getStringExtra("StoreName");
        StoreCode = getIntent().getStringExtra("StoreCode");
        OutTradeNo = getIntent().getStringExtra("OutTradeNo");
        Source = getIntent().getStringExtra("Source");
        Coupons = getIntent().getStringExtra("str1");
        payModel = getIntent().getStringExtra("payModel");

        Tv_Money = (TextView) findViewById(R.id.Tv_Money);
        Tv_StoreName = (TextView) findViewById(R.id.Tv_StoreName);
        Tv_Money.setText(Money + "元");
        Tv_StoreName.setText(StoreName);

        But_Pay = (Button) findViewById(R.id.But_Pay);
        But_Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within the next five seconds start nothing; the Handler posted below turns
                // the button back on whatever the outcome.
                But_Pay.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        But_Pay.setClickable(true);
                    }
                }, 5000);

                // Compares the parsed amount with zero exactly, so "0" or "0.00" skips payment and
                // goes straight to PayFinish("1"). A null Money throws here.
                if (Double.parseDouble(Money) == 0) {
                    PayFinish("1");
                } else {
                    // Dismissed by onResp on the WeChat path, or by the callbacks of the Alipay
                    // config request.
                    dialog = CustomProgressDialog.show(RechargeConfirmationActivity.this, "努力加载中...", true, null);
                    if ("tenpay".equals(payModel)) {
                        // 点击微信支付
                        WritableMap params = Arguments.createMap();
                        // The map goes out with the WxPay event; the result returns through
                        // onResp, which does not call PayFinish.
                        params.putString("total_fee", Money);
                        params.putString("body", StoreName + "-电费");
                        params.putString("out_trade_no", OutTradeNo);
                        params.putString("storeCode", StoreCode);
                        params.putString("sourceType", Source);
                        params.putString("attach", "".equals(Coupons) || Coupons == null ? StoreName : Coupons);
                        params.putString("notify_url", "https://api.utility-portal.example:8443/api/WXpay/ChaoyiWXPayFinishForAndroid");
                        //通知调起微信
                        new MainApplication().emitEvent("WxPay", params);
                    } else {
                        // 请求支付宝的参数
                        GetAlipayAccountConfig();
                    }
                }
            }
        });
    }

    //请求支付宝的参数
    private void GetAlipayAccountConfig() {
        // Asks the backend for the Alipay account of this store and source. The reply's Data must
        // hold PID, AlipayAccount and MPrivateKey for Pay to start.
        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("StoreCode", StoreCode);
        params.put("SourceType", Source);
        HttpClient.post("https://api.utility-portal.example:8443/api/Store/GetAlipayAccountConfig", params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(RechargeConfirmationActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    // Throws JSONException when Data or one of its keys is missing; Pay then never
                    // starts, and with the dialog already closed the user sees no message.
                    JSONObject data = new JSONObject(rawJsonResponse).getJSONObject("Data");
                    Pay pay = new Pay(RechargeConfirmationActivity.this);
                    pay.setListener(alipayListener);
                    String attach = "".equals(Coupons) || Coupons == null ? StoreName : Coupons;
                    pay.pay(StoreName + "-电费", attach, Money, OutTradeNo, data.getString("PID"),
                            data.getString("AlipayAccount"), data.getString("MPrivateKey"),
                            "https://api.utility-portal.example:8443/api/Pay/ChaoyiPayFinishForAndroid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Returning null leaves the typed response empty, so onSuccess reads rawJsonResponse
            // itself. This hook also dismisses the dialog.
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }
        });
    }

    // 支付宝支付的结果监听
    private Pay.OnAlipayListener alipayListener = new Pay.OnAlipayListener() {

        // Only this outcome reports to the backend. Cancel and wait only show a toast; the button
        // becomes usable again once its five-second lock ends.
        @Override
        public void onSuccess(String out_trade_no) {
            PayFinish("1");
        }

        @Override
        public void onCancel() {
            Toast.makeText(RechargeConfirmationActivity.this, "取消支付！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWait() {
            Toast.makeText(RechargeConfirmationActivity.this, "确认支付中！请稍等...", Toast.LENGTH_SHORT).show();
        }
    };

    //告知后台 支付结束
    private void PayFinish(String payStatus) {
        // Sends the outcome with payType "1", the amount and the coupon. A reply with Code "1" is
        // shown as success ("1") and any other code as "-1". A failed request, or a reply without
        // Code, shows no result and leaves this screen open.
        payDialog = CustomProgressDialog.show(this, "支付中...", true, null);
        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("OutTradeNo", OutTradeNo);
        params.put("payStatus", payStatus);
        params.put("payType", "1");
        params.put("Coupons", Coupons);
        params.put("PayAmount", Money);
        HttpClient.post("https://api.utility-portal.example:8443/api/Intellig/PayFinish", params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(RechargeConfirmationActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (payDialog != null) {
                    payDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                Log.e("支付完成通知后台", rawJsonResponse);
                // Runs before Code is read, so the coupon choice is reset even when the backend
                // answers with a failure code.
                clearCoupons();
                try {
                    String Code = new JSONObject(rawJsonResponse).getString("Code");
                    showResult(Code.equals("1") ? "1" : "-1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                return null;
            }
        });
    }

    // 清除 支付优惠的金额
    private void clearCoupons() {
        // Resets the coupon selection kept in "SelectedCoupon" to no coupon and a Money of "30".
        // commit writes synchronously before the next screen opens.
        SharedPreferences.Editor editor = getSharedPreferences("SelectedCoupon", Context.MODE_PRIVATE).edit();
        editor.putString("CountPrice", "0");
        editor.putInt("Count", 0);
        editor.putString("str1", "");
        editor.putString("Money", "30");
        editor.commit();
    }

    // 跳入充值结果的界面
    private void showResult(String SbType) {
        Intent intent = new Intent(this, RechargeSuccessActivity.class);
        intent.putExtra("StoreName", StoreName);
        // The shown amount is the "SjMoney" extra followed by "元电费", not Money.
        intent.putExtra("Pice", getIntent().getStringExtra("SjMoney") + "元电费");
        intent.putExtra("Type", "Electricity");
        intent.putExtra("SbType", SbType);
        intent.putExtra("meterType", "电费");
        startActivity(intent);
        // After finish, the payment screen is closed through its static instance, which must be
        // set whenever a result is shown.
        finish();
        HydropowerPaymentActivity.instance.finish();
    }

    //返回
    public void back(View v) {
        // Leaves without paying or reporting anything.
        finish();
    }

    /**
     * WeChat's answer: 0 is success and is shown as "1" without a PayFinish call, -2 is a cancel,
     * and any other code only closes the dialog.
     */
    @Override
    public void onResp(int paystate, String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (paystate == 0) {
            clearCoupons();
            showResult("1");
        } else if (paystate == -2) {
            Toast.makeText(this, "取消支付！", Toast.LENGTH_SHORT).show();
        }
    }
}
