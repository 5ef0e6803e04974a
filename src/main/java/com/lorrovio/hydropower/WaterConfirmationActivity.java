/*
 * Confirms and runs payment of a cold-water fee for one store, reports the result to the backend,
 * then opens RechargeSuccessActivity. Amount, store, order number, source, coupon text and pay
 * mode arrive as intent extras and stay in fields for the whole flow. Tapping pay takes one of
 * three paths: a zero amount goes straight to PayFinish, "tenpay" emits a WxPay event whose result
 * returns through onResp, and any other mode fetches the store's Alipay settings and starts an
 * Alipay payment. An Alipay success also ends in PayFinish. The WeChat listener is registered in
 * onCreate and released in onDestroy.
 */
package com.lorrovio.hydropower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
 * 支付确定
 */
public class WaterConfirmationActivity extends Activity  implements WeChatListener {

    private TextView Tv_Money;
    private TextView Tv_StoreName;
    private Button But_Pay;
    private String Money;
    private String StoreName;
    /**
     * Store key sent with the Alipay config request and with the WeChat parameters.
     */
    private String StoreCode;
    /**
     * Order number sent to whichever payment service is used and to PayFinish, tying those
     * requests together.
     */
    private String OutTradeNo;
    /**
     * Only "tenpay" selects WeChat; any other value, including none, selects Alipay.
     */
    private String payModel;          //支付方式
    private String Source;
    /**
     * Coupon text from the "str1" extra. It is used as the payment attach value when non-empty,
     * and it is always sent to PayFinish.
     */
    private String Coupons;
    /**
     * dialog covers the start of payment and payDialog covers the PayFinish request; each is
     * dismissed by its own callbacks.
     */
    private CustomProgressDialog dialog,payDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_water_confirmation);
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
        payModel=getIntent().getStringExtra("payModel");

        Tv_Money = (TextView) findViewById(R.id.Tv_Money);
        Tv_StoreName = (TextView) findViewById(R.id.Tv_StoreName);
        Tv_Money.setText(Money + "元");
        Tv_StoreName.setText(StoreName);

        But_Pay = (Button) findViewById(R.id.But_Pay);
        But_Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disables the button for five seconds so repeated taps cannot start duplicate
                // payments. The delayed task re-enables it whatever the payment outcome.
                But_Pay.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        But_Pay.setClickable(true);

                    }
                }, 5000);

                // Money must parse as a number, or parseDouble throws. A value such as "0" or
                // "0.00" equals 0, so no payment service is called and PayFinish reports the order
                // with status "1".
                if (Double.parseDouble(Money) == 0) {
                    PayFinish("1");

                } else {
                    // Shown before either payment path. The WeChat path keeps it up until onResp;
                    // the Alipay path keeps it until the config request answers.
                    dialog = CustomProgressDialog.show(WaterConfirmationActivity.this, "努力加载中...", true, null);
                    if ("tenpay".equals(payModel)){
                        // 点击微信支付
                        MainApplication mainApplication=new MainApplication();
                        WritableMap params = Arguments.createMap();
                        params.putString("total_fee", Money);
                        params.putString("body", StoreName+"-冷水费");
                        params.putString("out_trade_no", OutTradeNo);
                        params.putString("storeCode", StoreCode);
                        params.putString("sourceType", Source);
                        String attach = Coupons;
                        // Falls back to the store name when there is no coupon text. With Coupons
                        // null or "", attach equals StoreName; "".equals is checked first and is
                        // null-safe.
                        if("".equals(Coupons) || Coupons==null){
                            attach = StoreName;
                        }
                        params.putString("attach", attach);
                        params.putString("notify_url", "https://webapi.example:8443/api/WXpay/ChaoyiWXPayFinishForAndroid");// 服务端的
                        //通知调起微信
                        mainApplication.emitEvent("WxPay", params);
                    }else {
                        // 请求支付宝的参数
                        GetAlipayAccountConfig();
                    }
                }
            }
        });
    }

    //请求支付宝的参数
    private void GetAlipayAccountConfig(){

        // Fetches the store's Alipay account settings, keyed by StoreCode and SourceType. The same
        // apiUserid and signature pair goes with every request in this file.
        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("StoreCode", StoreCode);
        params.put("SourceType", Source);

        HttpClient.post("https://webapi.example:8443/api/Store/GetAlipayAccountConfig", params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // On failure no payment starts; the user can tap pay again once the button is
                // re-enabled.
                Toast.makeText(WaterConfirmationActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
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
                    // Data must hold AlipayAccount, PID and MPrivateKey. A missing key throws
                    // JSONException, which is only logged, so no payment starts and no message
                    // appears.
                    JSONObject json = new JSONObject(rawJsonResponse);
                    JSONObject data = json.getJSONObject("Data");
                    String AlipayAccount = data.getString("AlipayAccount");
                    String PID = data.getString("PID");
                    String MPrivateKey = data.getString("MPrivateKey");

                    /**************************** 支付宝支付 **********************************/
                    Pay pay = new Pay(WaterConfirmationActivity.this);

                    // The listener must be set before pay is called so that the result reaches
                    // alipayListener, which passes a success on to PayFinish.
                    pay.setListener(alipayListener);
                    String attach = Coupons;
                    if("".equals(Coupons) || Coupons==null){
                        attach=StoreName;
                    }
                    // The subject names the store and the fee type; the last argument is the
                    // server address notified of the Alipay result.
                    pay.pay(StoreName+"-冷水费", attach, Money,
                            OutTradeNo, PID, AlipayAccount,
                            MPrivateKey, "https://webapi.example:8443/api/Pay/ChaoyiPayFinishForAndroid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Runs when the body is parsed, before onSuccess or onFailure. Returning null
                // means the callbacks work from rawJsonResponse rather than the response object.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }
        });

    }

    // 支付宝支付的结果监听
    private Pay.OnAlipayListener alipayListener = new Pay.OnAlipayListener() {

        // Only success reaches PayFinish; cancel and wait just show a toast and leave the user on
        // this screen.
        @Override
        public void onSuccess(String out_trade_no) {
            PayFinish("1");
        }

        @Override
        public void onCancel() {
            Toast.makeText(WaterConfirmationActivity.this, "取消支付！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onWait() {
            Toast.makeText(WaterConfirmationActivity.this, "确认支付中！请稍等...", Toast.LENGTH_SHORT).show();
        }

    };

    //告知后台 支付结束
    private void PayFinish(String payStatus) {

        // Reports the payment result to the backend. Both callers in this file pass payStatus "1":
        // the zero-amount path and an Alipay success.
        payDialog = CustomProgressDialog.show(this, "支付中...", true, null);

        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("OutTradeNo", OutTradeNo);
        params.put("payStatus", payStatus);
        params.put("payType", "1");
        params.put("Coupons", Coupons);
        params.put("PayAmount", Money);

        HttpClient.post("https://webapi.example:8443/api/Intellig/PayFinish", params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, Object errorResponse) {
                Toast.makeText(WaterConfirmationActivity.this, "网络开小差了，请退出后重新加载 >_<！",
                        Toast.LENGTH_SHORT).show();
                if (payDialog != null) {
                    payDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  Object response) {

                if (payDialog != null) {
                    payDialog.dismiss();
                }
                Log.e("支付完成通知后台",rawJsonResponse);

                // 清除  支付优惠的金额
                SharedPreferences sp2=getSharedPreferences("SelectedCoupon1", Context.MODE_PRIVATE);
                // Clears the stored coupon selection before the reply is parsed, so it is cleared
                // whatever Code comes back; Money is reset to "30".
                Editor editor2 = sp2.edit();
                editor2.putString("CountPrice","0");
                editor2.putInt("Count", 0);
                editor2.putString("str1", "");
                editor2.putString("Money", "30");
                // commit writes synchronously here, while onResp uses apply for the same keys.
                editor2.commit();

                try {
                    JSONObject json = new JSONObject(rawJsonResponse);
                    String Code = json.getString("Code");
                    String Msg = json.getString("Msg");
                    // Code "1" opens the result screen as success with SbType "1"; any other code
                    // opens it as failure with SbType "-1". In both cases this screen and the
                    // payment centre instance close, so leaving the result screen builds a fresh
                    // payment centre.
                    if (Code.equals("1")) {
                        // 跳入充值成功的界面
                        Intent intent = new Intent(WaterConfirmationActivity.this,RechargeSuccessActivity.class);
                        intent.putExtra("StoreName", StoreName);
                        // Pice comes from the SjMoney extra, not from Money, so the result screen
                        // shows that figure: SjMoney "50" gives "50元冷水费".
                        String Price = getIntent().getStringExtra("SjMoney")+"元冷水费";
                        intent.putExtra("Pice", Price);
                        intent.putExtra("Type", "Water");
                        intent.putExtra("SbType", "1");
                        intent.putExtra("meterType", "冷水费");
                        startActivity(intent);
                        finish();
                        HydropowerPaymentActivity.instance.finish();

                    } else {
                        Intent intent = new Intent(WaterConfirmationActivity.this,RechargeSuccessActivity.class);
                        intent.putExtra("StoreName",StoreName);
                        String Price = getIntent().getStringExtra("SjMoney")+"元冷水费";
                        intent.putExtra("Pice", Price);
                        intent.putExtra("Type", "Water");
                        intent.putExtra("SbType", "-1");
                        intent.putExtra("meterType", "冷水费");
                        startActivity(intent);
                        finish();
                        HydropowerPaymentActivity.instance.finish();
                    }
                } catch (JSONException e) {
                    // A reply without Code or Msg lands here. The dialog is already gone, but no
                    // result screen opens.
                    e.printStackTrace();
                }

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                return null;
            }
        });
    }

    //返回
    public void back(View v) {
        finish();
    }

    @Override
    public void onResp(int paystate, String msg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (paystate == 0) {

            // 清除  支付优惠的金额
            SharedPreferences sp2=getSharedPreferences("SelectedCoupon1", Context.MODE_PRIVATE);
            Editor editor2 = sp2.edit();
            editor2.putString("CountPrice","0");
            editor2.putInt("Count", 0);
            editor2.putString("str1", "");
            editor2.putString("Money", "30");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, unlike the commit in PayFinish.
            editor2.apply();

            // 跳入充值成功的界面
            Intent intent = new Intent(WaterConfirmationActivity.this,RechargeSuccessActivity.class);
            intent.putExtra("StoreName", StoreName);
            String Price = getIntent().getStringExtra("SjMoney")+"元冷水费";
            intent.putExtra("Pice", Price);
            intent.putExtra("Type", "Water");
            intent.putExtra("SbType", "1");
            intent.putExtra("meterType", "冷水费");
            startActivity(intent);
            finish();
            // instance must point at a live payment centre; it is finished so that the back stack
            // does not keep it.
            HydropowerPaymentActivity.instance.finish();

        } else if (paystate == -2) {
            Toast.makeText(this,"取消支付！",Toast.LENGTH_SHORT).show();
        }
    }
}
