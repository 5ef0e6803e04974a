/*
 * Loads and lists cold-water fee payment records for one store, user name and phone. onCreate
 * reads StoreCode, UserPhone and FullName from the intent, binds the views, then issues a single
 * request. Each element of the response's Data array becomes a RechargeRecord, and the list is
 * shown through PaymentRecordAdapter2. A hint image appears instead when the array is empty or the
 * reply cannot be read.
 */
package com.lorrovio.hydropower;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.adapter.PaymentRecordAdapter2;
import com.lorrovio.entity.RechargeRecord;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冷水费的缴费记录
 */
public class WaterRecordActivity extends Activity {

    private String StoreCode;
    private String FullName;
    private String UserPhone;
    private ListView Lv_WaterRecore;
    private ImageView Img_Hint;
    /**
     * Only ever appended to, and filled once per onCreate, so records are not duplicated within
     * one screen instance.
     */
    private List<RechargeRecord> rRLsit=new ArrayList<>();
    private PaymentRecordAdapter2 adapter;
    private CustomProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_water_record);
        StoreCode=getIntent().getStringExtra("StoreCode");
        UserPhone=getIntent().getStringExtra("UserPhone");
        FullName=getIntent().getStringExtra("FullName");
        // initView must run first so that the response callback finds Lv_WaterRecore and Img_Hint
        // already bound.
        initView();
        GetChaoyiPayHistory();
    }

    //初始化控件
    private void initView() {
        Lv_WaterRecore= (ListView) findViewById(R.id.Lv_WaterRecore);
        Img_Hint= (ImageView) findViewById(R.id.Img_Hint);
    }

    //获取缴费记录
    private void GetChaoyiPayHistory() {

        dialog = CustomProgressDialog.show(this, "努力加载中...", true, null);

        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("StoreCode", StoreCode);
        params.put("FullName", FullName);
        params.put("Phone", UserPhone);
        params.put("meterType", "10");

        HttpClient.post("https://webapi.example:8443/api/Intellig/ChaoyiPayHistory", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // On failure the list gets no adapter and no retry is made; reopening the screen
                // sends the request again.
                Toast.makeText(WaterRecordActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.e("冷水费缴费记录",rawJsonResponse);

                try {
                    JSONObject json = new JSONObject(rawJsonResponse);
                    JSONArray jsonArray = json.getJSONArray("Data");
                    // An empty Data array shows the hint. The adapter is still set in both
                    // branches, with an empty list in this one.
                    if(jsonArray.length()>0){
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject job = jsonArray.getJSONObject(j);
                            // Each element is turned back into text and mapped by fastjson onto a
                            // RechargeRecord.
                            RechargeRecord rr = JSON.parseObject(job.toString(),RechargeRecord.class);
                            rRLsit.add(rr);
                        }
                    }else {
                        Img_Hint.setVisibility(View.VISIBLE);
                    }
                    adapter=new PaymentRecordAdapter2(rRLsit,WaterRecordActivity.this);
                    Lv_WaterRecore.setAdapter(adapter);
                } catch (JSONException e) {
                    // A missing or non-array Data, or unreadable JSON, shows the hint and leaves
                    // the list without an adapter. Records parsed before a failing element stay in
                    // rRLsit but are not displayed.
                    Img_Hint.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                // Dismisses as soon as the body is parsed. Returning null means onSuccess works
                // from rawJsonResponse instead of a parsed object.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }
        });
    }

    //返回
    public void back(View v){
       finish();
    }
}
