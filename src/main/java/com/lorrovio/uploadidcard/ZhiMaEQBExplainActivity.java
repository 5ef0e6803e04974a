/*
 * Screen that shows an explanatory text fetched from the server. initView shows a progress dialog
 * and posts the access token from the "GetAccess_token" preferences, together with a fixed type
 * and platform. It renders the returned HTML content into Tv_Help. A network failure or a response
 * it cannot parse shows a toast asking the user to reload.
 */
package com.lorrovio.uploadidcard;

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

public class ZhiMaEQBExplainActivity extends BaseActivity {
    private TextView Tv_Help;
    private CustomProgressDialog dialog;
    private String access_token;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_ma_eqbexplain);
        SharedPreferences tokenSp = this.getSharedPreferences("GetAccess_token", MODE_PRIVATE);
        // When no token was saved, an empty string is sent in its place.
        access_token = tokenSp.getString("access_token", "");
        initView();

    }

    private void initView() {
        Tv_Help = (TextView) this.findViewById(R.id.Tv_Help);
        dialog = CustomProgressDialog.show(this, "请稍后...", false, null);
        RequestParams param = new RequestParams();
        param.put("type", "EqbElectronicSignature");
        param.put("access_token", access_token);
        param.put("platform", "Android");
        // The request is posted from initView, so it runs once each time the screen is created.
        HttpClient.post("https://crm.rentals.example/api/Service/GetSmContent", param,
                new BaseJsonHttpResponseHandler<Object>() {
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        // The dialog is dismissed here and again in both outcome handlers, so it
                        // closes whichever way the response ends.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Object errorResponse) {
                        Toast.makeText(ZhiMaEQBExplainActivity.this, "网络开小差了，请退出后重新加载 >_<！",
                                Toast.LENGTH_SHORT).show();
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
                        try {
                            JSONObject js = new JSONObject(rawJsonResponse);
                            // The response has to carry a top-level content field; Html.fromHtml
                            // turns its markup into styled text.
                            String content = js.getString("content");
                            Tv_Help.setText(Html.fromHtml(content));
                        } catch (Exception e) {
                            // A parse error shows the same toast as a network failure, so the user
                            // sees one message for both.
                            Toast.makeText(ZhiMaEQBExplainActivity.this, "网络开小差了，请退出后重新加载 >_<！",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                });
    }
}
