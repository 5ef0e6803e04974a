/*
 * Builds Alipay's quoted key=value order string and signs it with SHA1withRSA under a PKCS#8 key
 * given as Base64, appending the URL-encoded signature. PayTask.pay then runs on a new thread. Its
 * result string is posted through a main-looper Handler to answer, which extracts resultStatus and
 * calls one listener method. The listener must be set before the result arrives; with none set,
 * the outcome is dropped.
 */
package com.lorrovio.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pays an order through Alipay: the order text Alipay's app takes, signed with the store's merchant
 * key, is handed to Alipay off the main thread; the outcome comes back to the listener on the main
 * thread.
 */
public class Pay {

    private final Activity activity;
    /**
     * Bound to the main looper, so answer runs on the main thread no matter which thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAlipayListener listener;

    public Pay(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnAlipayListener listener) {
        this.listener = listener;
    }

    /** Pays price yuan to the seller's account for the order outTradeNo; Alipay tells notifyUrl. */
    public void pay(String subject, String body, String price, final String outTradeNo, String partner,
                    String seller, String rsaPrivate, String notifyUrl) {
        String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\""
                + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
                + "\"&notify_url=\"" + notifyUrl + "\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        // The signature covers exactly orderInfo; the sign and sign_type fields are appended after
        // it and are not themselves signed.
        final String payInfo = orderInfo + "&sign=\"" + sign(orderInfo, rsaPrivate) + "\"&sign_type=\"RSA\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because PayTask.pay returns its result string only
                // once the payment flow ends.
                final String result = new PayTask(activity).pay(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(result, outTradeNo);
                    }
                });
            }
        }).start();
    }

    // resultStatus 9000: paid; 8000: Alipay is still confirming; anything else: not paid.
    private void answer(String result, String outTradeNo) {
        // For example, "resultStatus={9000};memo={}" gives code 9000, while a string with no match
        // gives "", which counts as not paid.
        Matcher status = Pattern.compile("resultStatus=\\{(\\d*)\\}").matcher(result);
        String code = status.find() ? status.group(1) : "";
        if (listener == null) {
            return;
        }
        if ("9000".equals(code)) {
            listener.onSuccess(outTradeNo);
        } else if ("8000".equals(code)) {
            listener.onWait();
        } else {
            listener.onCancel();
        }
    }

    private static String sign(String content, String rsaPrivate) {
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate))));
            signature.update(content.getBytes("UTF-8"));
            // The Base64 text is URL-encoded because it can contain +, / and =, which would clash
            // with the ampersand-joined order string.
            return URLEncoder.encode(Base64.encode(signature.sign()), "UTF-8");
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // A key that cannot be decoded or used surfaces as an unchecked exception on the
            // caller's thread, before any worker thread starts.
            throw new IllegalArgumentException("the merchant key cannot sign", e);
        }
    }

    public interface OnAlipayListener {
        void onSuccess(String out_trade_no);

        void onCancel();

        void onWait();
    }
}
