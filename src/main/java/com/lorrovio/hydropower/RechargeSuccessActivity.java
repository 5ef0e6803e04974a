/*
 * Shows the outcome of a utility recharge and sends the user back to the payment centre. The
 * launching screen passes StoreName, Pice, meterType, Type and SbType as intent extras. initView
 * reads them once and uses SbType to pick the success or failure icon, title and HTML message. The
 * on-screen back button and the hardware back key both start a new HydropowerPaymentActivity
 * carrying the same Type, then close this screen.
 */
package com.lorrovio.hydropower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovio.vlife.R;

/**
 * 充值的结果
 */
public class RechargeSuccessActivity extends Activity {

    private ImageView Img_Scusse; // 充值结果图标
    private TextView Tv_YXiangQing;//信息详情
    private TextView Tv_Scusse;    //充值提示
    /**
     * Result flag. Only the exact string "1" counts as success; every other value, including a
     * missing extra, shows the failure layout.
     */
    private String SbType;
    /**
     * Utility kind forwarded to the payment centre on exit; only Water, Electricity and HotWater
     * are passed on.
     */
    private String Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_success);
        initView();
    }

    //初始化控件
    private void initView() {
        String StoreName = getIntent().getStringExtra("StoreName");
        String Pice = getIntent().getStringExtra("Pice");
        String meterType = getIntent().getStringExtra("meterType");
        Type = getIntent().getStringExtra("Type");
        SbType = getIntent().getStringExtra("SbType");

       // Built as HTML so Html.fromHtml can colour the store name and the amount, and the leading
       // run of non-breaking spaces indents the first line. With StoreName "A" and Pice "50元冷水费",
       // the two highlighted parts read A and 50元冷水费.
       String RechargeSuccess = "<font>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + "您好！您已为" + "<font color='#feda3c'>" + StoreName + "</font>" + "成功充值" + "<font color='#feda3c'>" + Pice + "</font>&nbsp;" + ",详情请查看交易记录";
       // The failure text names the store and meterType but not Pice, so no amount is shown when
       // the payment failed.
       String RechargeFailure="<font>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + "您为" + "<font color='#feda3c'>"+StoreName+"充值"+meterType+"</font>扣款失败,请查看原因后再试";
        Img_Scusse = (ImageView) findViewById(R.id.Img_Scusse);
        Tv_YXiangQing = (TextView) findViewById(R.id.Tv_YXiangQing);
        Tv_Scusse = (TextView) findViewById(R.id.Tv_Scusse);

        if ("1".equals(SbType)) {

            Img_Scusse.setImageResource(R.drawable.success);
            Tv_YXiangQing.setText(Html.fromHtml(RechargeSuccess));
            Tv_Scusse.setText("充值成功  !");
        } else {
            Img_Scusse.setImageResource(R.drawable.shibai);
            Tv_YXiangQing.setText(Html.fromHtml(RechargeFailure));
            Tv_Scusse.setText("充值失败  !");
        }

    }

    //返回缴费中心
    public void back(View v) {
        Intent intent = new Intent(this, HydropowerPaymentActivity.class);
        // Any other Type starts the payment centre with no Type extra at all.
        if (Type.equals("Water")) {
            intent.putExtra("Type", "Water");
        } else if (Type.equals("Electricity")) {
            intent.putExtra("Type", "Electricity");
        } else if (Type.equals("HotWater")) {
            intent.putExtra("Type", "HotWater");
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key so the default handling does not also run, and
            // the user lands on a fresh payment centre instead of whatever lies below in the back
            // stack.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(RechargeSuccessActivity.this, HydropowerPaymentActivity.class);
                if (Type.equals("Water")) {
                    intent.putExtra("Type", "Water");
                } else if (Type.equals("Electricity")) {
                    intent.putExtra("Type", "Electricity");
                } else if (Type.equals("HotWater")) {
                    intent.putExtra("Type", "HotWater");
                }
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
