/*
 * Lists the user's hot-water payment history for one store. onCreate reads the store code, phone
 * and full name from the intent, binds the views, then posts a history request with meterType "11"
 * behind a progress dialog. On success, each element of the Data array is mapped to a
 * RechargeRecord and shown in the ListView through PaymentRecordAdapter3. An empty array or an
 * unparsable response reveals Img_Hint instead.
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
import com.lorrovio.adapter.PaymentRecordAdapter3;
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

public class HotWaterRecordActivity extends Activity {
    private ListView Lv_WaterRecore;

    /**
     * Records are only appended, and the request runs once from onCreate, so the list holds one
     * response's records.
     */
    private List<RechargeRecord> rRLsit = new ArrayList<>();

    private String StoreCode, UserPhone, FullName;

    private PaymentRecordAdapter3 adapter;

    /*
    加载数据成功或失败之前关闭dialog
    */
    private CustomProgressDialog dialog;

    /*
   数据为空的时候显示
   */
    private ImageView Img_Hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hot_water_record);
        StoreCode = getIntent().getStringExtra("StoreCode");
        UserPhone = getIntent().getStringExtra("UserPhone");
        FullName = getIntent().getStringExtra("FullName");
        initView();
        // Runs after initView so the list and hint views exist when the callback arrives.
        GetChaoyiPayHistory();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        Lv_WaterRecore = (ListView) findViewById(R.id.Lv_WaterRecore);
        Img_Hint = (ImageView) findViewById(R.id.Img_Hint);
    }

    /**
     * 获取用户的热水费缴费记录
     */
    private void GetChaoyiPayHistory() {
        dialog = CustomProgressDialog.show(this, "努力加载中...", true, null);
        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("StoreCode",StoreCode);
        params.put("FullName", FullName);
        params.put("Phone", UserPhone);
        params.put("meterType","11");
        HttpClient.post("https://api.hydro-service.example:8443/api/Intellig/ChaoyiPayHistory",params,new BaseJsonHttpResponseHandler<Object>() {
            // Closes the dialog for both outcomes before either handler runs, and returns null
            // because the handlers use the raw text.
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (dialog != null)
                    dialog.dismiss();
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(HotWaterRecordActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                if (dialog != null)
                    dialog.dismiss();
                Log.e("热水费缴费记录", rawJsonResponse);
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    JSONArray data = jsonObject.getJSONArray("Data");
                    // With an empty array the hint is shown, but an adapter over the empty list is
                    // still set below.
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            // Each element is turned back into a JSON string and mapped by field
                            // name into RechargeRecord by fastjson.
                            RechargeRecord rechargeRecord = JSON.parseObject(json.toString(), RechargeRecord.class);
                            rRLsit.add(rechargeRecord);
                        }
                    } else {
                        Img_Hint.setVisibility(View.VISIBLE);
                    }
                    adapter = new PaymentRecordAdapter3(rRLsit, HotWaterRecordActivity.this);
                    Lv_WaterRecore.setAdapter(adapter);
                } catch (JSONException e) {
                    // A malformed body or a missing Data array shows the hint and leaves the list
                    // without an adapter.
                    Img_Hint.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 点击了返回按钮
     * @param view
     */
    public void back(View view){
        finish();
    }
}
