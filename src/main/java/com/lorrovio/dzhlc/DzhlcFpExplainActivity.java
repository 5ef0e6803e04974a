/*
 * Shows the electronic invoice help text that a server returns. onCreate reads the access token
 * from "GetAccess_token" preferences, which is empty when missing, and then calls initView.
 * initView shows a progress dialog and posts the token with a fixed type and platform. The
 * response handler dismisses the dialog on each path and renders the returned "content" field as
 * HTML. Failures and unparsable bodies show the same toast.
 */
package com.lorrovio.dzhlc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class DzhlcFpExplainActivity extends BaseActivity {

    private TextView Tv_Help; //发票说明内容

    private String access_token;

    /**
     * Created in initView before the request is sent and null-checked before each dismiss.
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dzhlc_fp_explain);

        SharedPreferences sharedPreferences = getSharedPreferences("GetAccess_token", MODE_PRIVATE);
        access_token = sharedPreferences.getString("access_token", "");
        initView();
    }

    private void initView() {
        Tv_Help = (TextView) findViewById(R.id.Tv_Help);
        dialog= CustomProgressDialog.show(DzhlcFpExplainActivity.this, "请稍后...", false, null);
        RequestParams params = new RequestParams();
        params.put("type", "DzfpHelp");
        params.put("access_token", access_token);
        params.put("platform", "Android");
        HttpClient.post("https://crm.invoiceapp.example/api/Service/GetSmContent", params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returns null, so onSuccess reads only the raw string; the dialog is dismissed
                // here as well as in both callbacks.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                Toast.makeText(DzhlcFpExplainActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {//电子发票说明
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jb = new JSONObject(rawJsonResponse);
                    // The text is parsed by Html.fromHtml, so tags in it appear as formatting
                    // instead of as literal text.
                    String content = jb.getString("content");
                    // A missing "content" key throws inside the try, so the help text stays blank
                    // and the failure message is shown.
                    Tv_Help.setText(Html.fromHtml(content));
                } catch (Exception e) {
                    Toast.makeText(DzhlcFpExplainActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });
    }
}
