/*
 * Hosts two invoice lists, not yet invoiced and already invoiced, as fragments stacked in one
 * container and switched by hiding both and then showing one. onCreate reads the customer code
 * from preferences and calls initView, which binds views and adds or recovers the fragments. It
 * then hides both fragments and shows the one picked by the "Type" extra. Tab clicks go through
 * onClick, which uses the same hide-then-show order and recolors the tab labels via resetlaybg. A
 * popup, toggled from an icon, opens the help screen or requests the current invoice title, and a
 * successful reply opens the change screen with the raw response.
 */
package com.lorrovio.dzhlc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class DzhlcActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout ac1, ac2,
            Ll_Help;// 未开发票选项卡、已开发票选项卡、发票说明

    private View Viwe1, Viwe2; // 未开发票选项卡标签、已开发票选项卡标签

    private TextView Tv_Bao, Tv_Fa; //未开发票、已开发票

    private ImageView img_Eject, img_jiantou;//小弹框、图标向上箭头

    private LinearLayout ll_Popup, ll_XxBg;  //弹窗、发票信息展示

    /**
     * Assigned in every onCreate, so it refers to the most recently created activity; nothing in
     * this class clears it.
     */
    public static DzhlcActivity instance;

    private NotInvoiceFragment notInvoiceFragment;//未开发票页面内容

    private YesInvoiceFragment yesInvoiceFragment;//已开发票页面内容

    private FragmentManager fragmentManager;//Fragment 管理对象

    /**
     * Holds initView's transaction and then the transaction of each tab click, and each of these
     * is committed after it is built.
     */
    private FragmentTransaction fragmentTransaction;//Fragment 事务对象

    /**
     * Read from "UserInformation" preferences in onCreate and empty when missing;
     * ElectronicModule.invoice writes it there before starting this activity, and GetInvoiceTitle
     * sends it.
     */
    private String CustomerCode;//用户业务平台编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dzhlc);
        instance = this;
        SharedPreferences sharedPreferences = getSharedPreferences("UserInformation", MODE_PRIVATE); //获取用户业务平台编号
        CustomerCode = sharedPreferences.getString("CustomerCode", "");
        // Null selects the first tab and "okInvoice" selects the second; any other value leaves
        // both fragments hidden after hide().
        String afterInvoice = getIntent().getStringExtra("Type");//获取电子发票后的判断字段

        // initView must run before hide(), because hide() uses fragmentManager and both fragments,
        // which initView sets.
        initView();
        hide();
        // With no extra, the first tab's fragment is shown, and the tab label colors stay as the
        // layout sets them.
        if (afterInvoice == null) {
            fragmentManager.beginTransaction().show(notInvoiceFragment).commit();
        } else if (afterInvoice.equals("okInvoice")) {//跳转至已开发票界面
            fragmentManager.beginTransaction().show(yesInvoiceFragment).commit();
            // Both tabs are cleared before the second tab is highlighted, the same order that
            // onClick uses.
            resetlaybg();
            Viwe2.setBackgroundColor(Color.parseColor("#EF811F"));
            Tv_Fa.setTextColor(Color.parseColor("#EF811F"));
            fragmentTransaction.show(yesInvoiceFragment);
        }
    }

    private void initView() {

        ll_XxBg = (LinearLayout) findViewById(R.id.ll_XxBg);
        Ll_Help = (LinearLayout) findViewById(R.id.Ll_Help);

        ac1 = (LinearLayout) findViewById(R.id.ac1);
        ac2 = (LinearLayout) findViewById(R.id.ac2);

        Viwe1 = findViewById(R.id.Viwe1);
        Viwe2 = findViewById(R.id.Viwe2);

        Tv_Bao = (TextView) findViewById(R.id.Tv_Bao);
        Tv_Fa = (TextView) findViewById(R.id.Tv_Fa);

        img_Eject = (ImageView) findViewById(R.id.img_Eject);
        ll_Popup = (LinearLayout) findViewById(R.id.ll_Popup);

        img_jiantou =  (ImageView) findViewById(R.id.img_jiantou);

        ac1.setOnClickListener(this);
        ac2.setOnClickListener(this);

        // After recreation the manager has restored both fragments, so they are taken up by their
        // tags; new ones are added only on a first start.
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        // These tags must match the ones passed to add below, or a recreated activity would add a
        // second pair of fragments.
        notInvoiceFragment = (NotInvoiceFragment) fragmentManager.findFragmentByTag("notInvoice");
        yesInvoiceFragment = (YesInvoiceFragment) fragmentManager.findFragmentByTag("yesInvoice");
        fragmentTransaction = fragmentManager.beginTransaction();
        // Both fragments are created and added in one transaction, so checking one of them decides
        // for both.
        if (notInvoiceFragment == null) {
            notInvoiceFragment = new NotInvoiceFragment();
            yesInvoiceFragment = new YesInvoiceFragment();
            fragmentTransaction.add(R.id.home_hydropower, notInvoiceFragment, "notInvoice");
            fragmentTransaction.add(R.id.home_hydropower, yesInvoiceFragment, "yesInvoice");
        }
        // The add is committed before hide() and the show in onCreate commit their own
        // transactions on the same manager, so the fragments exist when those run.
        fragmentTransaction.commit();

        img_Eject.setOnClickListener(new View.OnClickListener() {//小弹框点击事件
            @Override
            public void onClick(View v) {
                // Visible goes to gone and gone goes to visible, and the arrow follows the popup;
                // an INVISIBLE popup is left unchanged.
                if (ll_Popup.getVisibility() == View.VISIBLE) {
                    ll_Popup.setVisibility(View.GONE);
                    img_jiantou.setVisibility(View.GONE);
                } else if (ll_Popup.getVisibility() == View.GONE) {
                    ll_Popup.setVisibility(View.VISIBLE);
                    img_jiantou.setVisibility(View.VISIBLE);
                }
            }
        });

        Ll_Help.setOnClickListener(new View.OnClickListener() {//发票说明

            @Override
            public void onClick(View v) {
                Intent explainIntent = new Intent(DzhlcActivity.this, DzhlcFpExplainActivity.class);
                startActivity(explainIntent);
                // The popup is closed so it is not still open when the user returns from the help
                // screen.
                ll_Popup.setVisibility(View.GONE);
                img_jiantou.setVisibility(View.GONE);
            }
        });

        ll_XxBg.setOnClickListener(new View.OnClickListener() {//发票信息
            @Override
            public void onClick(View view) {
                GetInvoiceTitle();
            }
        });

    }

    /**
     * Posts the customer code with fixed platform and source fields and a signature from
     * Url.GetDate. parseResponse returns null, so onSuccess works only from the raw response
     * string.
     */
    private void GetInvoiceTitle() {//获取当前发票信息
        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");//业务平台
        params.put("signature", Url.GetDate());
        params.put("CustomerCode", CustomerCode);//用户业务平台编号
        params.put("SourceType", "1");
        HttpClient.post("https://webapi.invoiceapp.example:8443/api/Invoice/GetInvoiceTitleNew", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                Log.e("是否有开票信息变更", "----");
                try {
                    JSONObject jb = new JSONObject(rawJsonResponse);
                    String Code = jb.getString("Code");
                    // Code "1" opens ChangeInvoiceActivity with the whole raw JSON and title type
                    // "1" and closes the popup; any other code shows the server's Msg. A missing
                    // Code or Msg, or a body that is not JSON, lands in the catch and shows the
                    // network toast.
                    if (Code.equals("1")) {
                        Intent changeIntent = new Intent(DzhlcActivity.this, ChangeInvoiceActivity.class);
                        changeIntent.putExtra("InvoiceJson", rawJsonResponse);//发票信息
                        changeIntent.putExtra("InvoiceTitleType", "1");//类型
                        startActivity(changeIntent);
                        ll_Popup.setVisibility(View.GONE);
                        img_jiantou.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(DzhlcActivity.this, jb.getString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(DzhlcActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                Toast.makeText(DzhlcActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs in its own transaction, and callers then commit a show for one fragment, so each switch
     * passes through both being hidden.
     */
    private void hide() {//隐藏fragment
        fragmentManager.beginTransaction().hide(notInvoiceFragment).hide(yesInvoiceFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Hiding first keeps the two fragments from being visible at the same time.
        hide();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Only ac1 and ac2 are registered with this listener; any other id would leave both
        // fragments hidden.
        switch (v.getId()) {
            case R.id.ac1:
                resetlaybg();
                Viwe1.setBackgroundColor(Color.parseColor("#EF811F"));
                Tv_Bao.setTextColor(Color.parseColor("#EF811F"));
                fragmentTransaction.show(notInvoiceFragment);
                break;
            case R.id.ac2:
                resetlaybg();
                Viwe2.setBackgroundColor(Color.parseColor("#EF811F"));
                Tv_Fa.setTextColor(Color.parseColor("#EF811F"));
                fragmentTransaction.show(yesInvoiceFragment);
                break;

        }
        fragmentTransaction.commit();
    }


    /**
     * Gives both tab underlines a transparent background and both labels black text, so callers
     * only need to color the selected tab orange.
     */
    public void resetlaybg() { //重置条目背景颜色
        Viwe1.setBackgroundColor(Color.parseColor("#00000000"));
        Viwe2.setBackgroundColor(Color.parseColor("#00000000"));
        Tv_Fa.setTextColor(Color.parseColor("#000000"));
        Tv_Bao.setTextColor(Color.parseColor("#000000"));
    }

    public void back(View view) {//返回按钮
        finish();
    }
}
