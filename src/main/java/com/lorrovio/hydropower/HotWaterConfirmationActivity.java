/*
 * Charges a hot-water fee for the amount and store passed in by intent, then sends the user to a
 * result screen. A tap on the pay button takes one of three paths: a zero amount goes straight to
 * PayFinish; payModel "tenpay" emits a WxPay event whose result comes back through onResp; any
 * other value fetches the store's Alipay account config and starts Pay, whose success callback
 * calls PayFinish. PayFinish reports the payment to the backend, resets the SelectedCoupon2
 * preferences and opens RechargeSuccessActivity. The WeChat success path in onResp performs the
 * same reset and navigation itself, without calling PayFinish.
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
 * Implements WeChatListener so that WXPayEntryActivity can hand the WeChat payment result to
 * onResp.
 */
public class HotWaterConfirmationActivity extends Activity implements WeChatListener{
    private TextView Tv_Money, Tv_StoreName;
    private Button But_Pay;
    /**
     * Each of these is read once from intent extras in initView. Coupons comes from the "str1"
     * extra, and Money must be a numeric string because the click handler parses it.
     */
    private String StoreName, Money, StoreCode, OutTradeNo, Source, Coupons, payModel;
    /**
     * dialog covers starting a payment (the WeChat hand-off or the Alipay config request);
     * payDialog covers the PayFinish request, so each handler dismisses only its own dialog.
     */
    private CustomProgressDialog dialog, payDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hot_water_confirmation);
        initView();
        // Registers this activity for WeChat results; onDestroy releases it so the static holder
        // stops pointing at a finished activity.
        WXPayEntryActivity.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXPayEntryActivity.release();
    }

    /**
     * 初始化控件
     */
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
                // Blocks repeated taps for 5000 ms; the Handler re-enables the button after that
                // delay whatever the payment outcome, so a cancelled payment can be retried.
                But_Pay.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        But_Pay.setClickable(true);
                    }
                }, 5000);
                // A zero amount such as "0" or "0.00" skips both payment providers and reports
                // success straight to the backend.
                if (Double.parseDouble(Money) == 0) {
                    PayFinish("1");
                } else {
                    // Shown before branching: onResp dismisses it on the WeChat path, and the
                    // config request handlers dismiss it on the Alipay path.
                    HotWaterConfirmationActivity.this.dialog = CustomProgressDialog.show(HotWaterConfirmationActivity.this, "努力加载中...", true, null);
                    if ("tenpay".equals(payModel)) {
                        MainApplication mainApplication = new MainApplication();
                        // Parameters for the WxPay event handled on the React side; the result
                        // does not return here but arrives later in onResp.
                        WritableMap payParams = Arguments.createMap();
                        payParams.putString("total_fee",Money);
                        payParams.putString("body",StoreName+"-热水费");
                        payParams.putString("out_trade_no",OutTradeNo);
                        payParams.putString("storeCode",StoreCode);
                        payParams.putString("sourceType",Source);
                        // attach carries the coupon string when one is set; for a null or empty
                        // Coupons it falls back to the store name.
                        payParams.putString("attach", "".equals(Coupons) || Coupons == null ? StoreName : Coupons);
                        payParams.putString("notify_url","https://api.hydro-service.example:8443/api/WXpay/ChaoyiWXPayFinishForAndroid");
                        mainApplication.emitEvent("WxPay",payParams);
                    } else {
                        // Any payModel other than "tenpay", including null, takes the Alipay path.
                        GetAlipayAccountConfig();
                    }
                }
            }
        });
    }

    /**
     * 根据门店编号获取支付宝帐号和秘钥
     */
    private void GetAlipayAccountConfig() {
        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("StoreCode", StoreCode);
        params.put("SourceType", Source);
        HttpClient.post("https://api.hydro-service.example:8443/api/Store/GetAlipayAccountConfig", params, new BaseJsonHttpResponseHandler<Object>() {
            // Runs for both success and failure, so the dialog closes even if neither handler is
            // reached; it returns null, so both handlers work from the raw JSON text.
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (dialog != null)
                    dialog.dismiss();
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(HotWaterConfirmationActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (dialog != null)
                    dialog.dismiss();
                // The response carries the merchant private key, so it is not logged
                try {
                    // Data must contain AlipayAccount, PID and MPrivateKey; a missing key throws
                    // JSONException, which is only printed, so no payment starts and the user sees
                    // no message.
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    JSONObject data = jsonObject.getJSONObject("Data");
                    String AlipayAccount = data.getString("AlipayAccount");
                    String PID = data.getString("PID");
                    String MPrivateKey = data.getString("MPrivateKey");
                    Pay pay = new Pay(HotWaterConfirmationActivity.this);
                    // alipayListener turns an Alipay success into a PayFinish call.
                    pay.setListener(alipayListener);
                    // The same attach rule as on the WeChat path: coupons if non-empty, else the
                    // store name.
                    String attach = !"".equals(Coupons) && Coupons != null ? Coupons : StoreName;
                    pay.pay(StoreName + "-热水费", attach, Money, OutTradeNo, PID, AlipayAccount, MPrivateKey, "https://api.hydro-service.example:8443/api/Pay/ChaoyiPayFinishForAndroid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付完成后主动通知后台
     */
    private void PayFinish(String payStatus) {
        // Shown before the request; all three handlers below dismiss it.
        payDialog = CustomProgressDialog.show(HotWaterConfirmationActivity.this, "支付中...", true, null);
        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("OutTradeNo", OutTradeNo);
        // Both callers in this file pass "1", so this request always reports a successful payment.
        params.put("payStatus", payStatus);
        params.put("payType", "1");
        params.put("Coupons", Coupons);
        params.put("PayAmount", Money);
        HttpClient.post("https://api.hydro-service.example:8443/api/Intellig/PayFinish", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (payDialog != null)
                    payDialog.dismiss();
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(HotWaterConfirmationActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (payDialog != null)
                    payDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (payDialog != null)
                    payDialog.dismiss();
                Log.e("支付完成通知后台", rawJsonResponse);
                // Puts the hot-water coupon selection back to the defaults HydropowerModule
                // writes. This runs before the response is parsed, so the reset happens even if
                // the JSON is malformed.
                SharedPreferences preferences = getSharedPreferences("SelectedCoupon2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("CountPrice", "0");
                editor.putInt("Count", 0);
                editor.putString("str1", "");
                editor.putString("Money", "30");
                editor.commit();
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    String Code = jsonObject.getString("Code");
                    String Msg = jsonObject.getString("Msg");
                    // The two branches differ only in SbType: "1" when the backend returns Code
                    // "1", "-1" otherwise. RechargeSuccessActivity shows the outcome, and Pice is
                    // the SjMoney extra with a fee label appended.
                    if (Code.equals("1")) {
                        Intent intent = new Intent(HotWaterConfirmationActivity.this, RechargeSuccessActivity.class);
                        intent.putExtra("StoreName", StoreName);
                        intent.putExtra("Pice", getIntent().getStringExtra("SjMoney") + "元热水费");
                        intent.putExtra("Type", "HotWater");
                        intent.putExtra("SbType", "1");
                        intent.putExtra("meterType", "热水费");
                        startActivity(intent);
                        finish();
                        // Also closes the preceding payment screen through its static instance, so
                        // Back does not return to it.
                        HydropowerPaymentActivity.instance.finish();
                    } else {
                        Intent intent = new Intent(HotWaterConfirmationActivity.this, RechargeSuccessActivity.class);
                        intent.putExtra("StoreName", StoreName);
                        intent.putExtra("Pice", getIntent().getStringExtra("SjMoney") + "元热水费");
                        intent.putExtra("Type", "HotWater");
                        intent.putExtra("SbType", "-1");
                        intent.putExtra("meterType", "热水费");
                        startActivity(intent);
                        finish();
                        HydropowerPaymentActivity.instance.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击返回
     *
     * @param view
     */
    public void back(View view) {
        // Public and taking a View so a layout can bind it as a click handler; leaves without
        // paying.
        finish();
    }

    /**
     * Only onSuccess notifies the backend; cancel and wait just show a toast, and the pay button
     * becomes tappable again after its 5-second lock.
     */
    private Pay.OnAlipayListener alipayListener = new Pay.OnAlipayListener() {
        @Override
        public void onSuccess(String tradeResult) {
            PayFinish("1");
        }

        @Override
        public void onCancel() {
            Toast.makeText(HotWaterConfirmationActivity.this, "取消支付！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWait() {
            Toast.makeText(HotWaterConfirmationActivity.this, "确认支付中！请稍等...", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onResp(int code, String msg) {
        // The WeChat flow has ended, so the dialog shown on the pay tap is closed whatever the
        // code.
        if (this.dialog != null)
            this.dialog.dismiss();
        // Code 0 is success: it resets the same preferences as PayFinish, but with apply
        // (asynchronous) instead of commit, and opens the success screen with SbType "1" without
        // calling the backend. Code -2 shows a cancel toast; any other code only closes the
        // dialog.
        if (code == 0) {
            SharedPreferences preferences = getSharedPreferences("SelectedCoupon2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("CountPrice", "0");
            editor.putInt("Count", 0);
            editor.putString("str1", "");
            editor.putString("Money", "30");
            editor.apply();
            Intent intent = new Intent(this, RechargeSuccessActivity.class);
            intent.putExtra("StoreName", StoreName);
            intent.putExtra("Pice", getIntent().getStringExtra("SjMoney") + "元热水费");
            intent.putExtra("Type", "HotWater");
            intent.putExtra("SbType", "1");
            intent.putExtra("meterType", "热水费");
            startActivity(intent);
            finish();
            HydropowerPaymentActivity.instance.finish();
        } else if (code == -2) {
            Toast.makeText(this, "取消支付！", Toast.LENGTH_SHORT).show();
        }
    }
}
