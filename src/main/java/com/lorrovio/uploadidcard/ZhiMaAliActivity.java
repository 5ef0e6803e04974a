package com.lorrovio.uploadidcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;
import com.lorrovio.webview.WebViewActivity;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ZhiMaAliActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tv_name, tv_idcard, textView_signMsg, textView_title;
    private Button but_Preservation;
    /**
     * RealName and IdCard come from the "AliZhiMa" preferences and are shown masked; when nothing
     * was saved they are empty strings.
     */
    private String RealName, IdCard, UserPhone, CustomerCode;
    private String RealAuthMode;

    /**
     * Ll_Dialog is the failure panel; tapping Ll_Yes hides it again.
     */
    private LinearLayout Ll_Dialog, Ll_Yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_ma_ali);
        SharedPreferences userSp = getSharedPreferences("UserInformation", MODE_PRIVATE);
        UserPhone = userSp.getString("UserPhone", "");
        CustomerCode = userSp.getString("CustomerCode", "");
        // RealAuthMode defaults to an empty string, so the non-esign branch is taken when no mode
        // was saved.
        RealAuthMode = userSp.getString("RealAuthMode", "");
        SharedPreferences sp = getSharedPreferences("AliZhiMa", MODE_PRIVATE);
        RealName = sp.getString("RealName", "");
        IdCard = sp.getString("IdCard", "");
        // Ll_Dialog is looked up before the status request is posted, because that request's
        // response handler shows it.
        Ll_Dialog = (LinearLayout) this.findViewById(R.id.Ll_Dialog);

        // A non-empty certifyId means GetCustomerPower started a verification earlier; an empty
        // one skips the status check.
        SharedPreferences certifySp = getSharedPreferences("ZhiMacertifyId", MODE_PRIVATE);
        String certifyId = certifySp.getString("certifyId", "");
        if (!"".equals(certifyId)) {
            GetAliZhimaNotify(certifyId);
        }
        initview();
    }

    private void initview() {
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_idcard = (TextView) this.findViewById(R.id.tv_idcard);
        but_Preservation = (Button) this.findViewById(R.id.but_Preservation);
        but_Preservation.setOnClickListener(this);
        Ll_Yes = (LinearLayout) this.findViewById(R.id.Ll_Yes);
        Ll_Yes.setOnClickListener(this);

        textView_title = (TextView) this.findViewById(R.id.textView_title);
        textView_signMsg = (TextView) this.findViewById(R.id.textView_signMsg);

        String RealNameTo = "";
        String IdCardTo = "";
        if (!"".equals(RealName) || RealName != null) {
            int nameLength = RealName.length();
            // Masks the name for display: "AB" becomes "*B", "ABC" becomes "A*C", "ABCD" becomes
            // "A**D", and a name of any other length is shown unchanged.
            switch (nameLength) {
                case 2:
                    RealNameTo = "*" + RealName.substring(RealName.length() - 1);
                    break;
                case 3:
                    RealNameTo = RealName.substring(0, 1) + "*"
                            + RealName.substring(RealName.length() - 1);
                    break;
                case 4:
                    RealNameTo = RealName.substring(0, 1) + "**"
                            + RealName.substring(RealName.length() - 1);
                    break;
                default:
                    RealNameTo = RealName;
                    break;
            }

        }

        // Keeps only the first and last character, with sixteen asterisks between them, so an
        // 18-character number stays 18 characters long; a one-character value appears on both
        // sides of the asterisks.
        if (IdCard != null && !"".equals(IdCard)) {

            IdCardTo = IdCard.substring(0, 1) + "****************"
                    + IdCard.substring(IdCard.length() - 1);
        }
        tv_name.setText(RealNameTo);
        tv_idcard.setText(IdCardTo);
        // Only the exact string "esign" selects the first title and provider text.
        if (RealAuthMode.equals("esign")) {
            textView_title.setText("e签宝身份验证");
            textView_signMsg.setText("人脸识别能力由e签宝提供");
        } else {
            textView_title.setText("支付宝身份验证");
            textView_signMsg.setText("人脸识别能力由支付宝提供");
        }

    }

    /**
     * Asks the server whether the started verification has finished. In esign mode the request is
     * keyed by CustomerCode and the certifyId argument is not sent; in the other mode certifyId is
     * sent.
     */
    private void GetAliZhimaNotify(String certifyId) {

        RequestParams param = new RequestParams();
        param.put("apiUserid", "10007");
        // signature carries the value from Url.GetDate(), which both requests on this screen send.
        param.put("signature", Url.GetDate());
        String path = "";
        if (RealAuthMode.equals("esign")) {
            param.put("CustomerCode", CustomerCode);
            path = "https://webapi.rentals.example:8443/api/Sign/ESignCertifyFinish";
        } else {
            param.put("certifyId", certifyId);
            path = "https://webapi.rentals.example:8443/api/Customer/AliCertifyFinish";
        }

        HttpClient.post(path, param,
                new BaseJsonHttpResponseHandler<Object>() {
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        // Returning null leaves the parsed response empty; onSuccess parses
                        // rawJsonResponse itself.
                        return null;
                    }

                    // A failed request changes nothing on screen.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Object errorResponse) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          Object response) {

                        Log.e("芝麻信用认证结果通知接口", "----");
                        try {
                            JSONObject js = new JSONObject(rawJsonResponse);
                            String Code = js.getString("Code");
                            // Code "1" means the call succeeded; any other code shows the failure
                            // panel.
                            if (Code.equals("1")) {
                                // On esign success the name and number loaded from preferences are
                                // passed on. The other mode also needs Data.Status to be "1" and
                                // passes the CertName and CertNo returned by the server.
                                if (RealAuthMode.equals("esign")) {
                                    Intent intent = new Intent(
                                            ZhiMaAliActivity.this,
                                            ZhiMaAliSuccessActivity.class);
                                    intent.putExtra("RealName", RealName);
                                    intent.putExtra("IdCard", IdCard);
                                    startActivity(intent);
                                    // finish removes this screen, so going back from the result
                                    // screen does not return here.
                                    finish();
                                } else {
                                    JSONObject data = js.getJSONObject("Data");
                                    if (data.getString("Status").equals("1")) {

                                        Intent intent = new Intent(
                                                ZhiMaAliActivity.this,
                                                ZhiMaAliSuccessActivity.class);
                                        intent.putExtra("RealName",
                                                data.getString("CertName"));
                                        intent.putExtra("IdCard",
                                                data.getString("CertNo"));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Ll_Dialog.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                Ll_Dialog.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Malformed JSON or a missing key ends up here and is only logged; the
                            // screen stays as it was.
                            e.printStackTrace();
                        }

                    }

                });

    }

    public void onClick(View v) {

        // Dispatches by view id: the save button starts a verification, and Ll_Yes hides the
        // failure panel.
        switch (v.getId()) {
            case R.id.but_Preservation:

                GetCustomerPower(CustomerCode, IdCard);

                break;
            case R.id.Ll_Yes:

                Ll_Dialog.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Requests a verification URL for the customer. Both modes send the same parameters and differ
     * only in endpoint; the response decides where the user goes next.
     */
    private void GetCustomerPower(final String customerCode, final String IdCard) {
        RequestParams param = new RequestParams();
        param.put("apiUserid", "10007");
        param.put("signature", Url.GetDate());
        param.put("CustomerCode", customerCode);
        String path = "";
        if (RealAuthMode.equals("esign")) {
            path = "https://webapi.rentals.example:8443/api/Sign/GetESignCertifyUrl";
        } else {
            path = "https://webapi.rentals.example:8443/api/Customer/GetAliCertifyUrl";
        }

        HttpClient.post(path, param,
                new BaseJsonHttpResponseHandler<Object>() {
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        return null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, Object errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                          Object response) {
                        Log.e("获取芝麻信用认证地址接口", "----" + rawJsonResponse);
                        try {
                            JSONObject js = new JSONObject(rawJsonResponse);
                            String Code = js.getString("Code");
                            if (Code.equals("1")) {
                                JSONObject data = js.getJSONObject("Data");
                                String url = data.getString("url");
                                if (RealAuthMode.equals("esign")) {
                                    // Compares with the literal text "null", because org.json
                                    // getString returns that text for a JSON null value.
                                    if (url.equals("null")) {
                                        Toast.makeText(ZhiMaAliActivity.this,
                                                "获取E签宝认证url为空", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        SharedPreferences sp = getSharedPreferences(
                                                "ZhiMacertifyId", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        // In esign mode the IdCard is stored under the certifyId
                                        // key only as a non-empty marker, because
                                        // GetAliZhimaNotify sends CustomerCode in that mode and
                                        // ignores this value.
                                        editor.putString("certifyId", IdCard);
                                        editor.apply();

                                        Intent intent = new Intent(
                                                ZhiMaAliActivity.this,
                                                WebViewActivity.class);
                                        intent.putExtra("key", "6");
                                        intent.putExtra("url", url);
                                        intent.putExtra("title", "实名认证服务");
                                        startActivity(intent);
                                        // If this screen is opened again, onCreate finds the
                                        // marker and checks the result.
                                        finish();
                                    }
                                } else {
                                    String certifyId = data
                                            .getString("certifyId");
                                    SharedPreferences sp = getSharedPreferences("ZhiMacertifyId", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("certifyId", certifyId);
                                    // commit saves the certifyId before the switch to the other
                                    // app, so the next onCreate can read it.
                                    editor.commit();
                                    getAli(url);

                                }

                            } else {
                                // On any code other than "1", the server's Msg text is shown as a
                                // toast.
                                String Msg = js.getString("Msg");
                                Toast.makeText(ZhiMaAliActivity.this, Msg,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    public void getAli(String url) {
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append("alipays://platformapi/startapp?");
            builder.append("appId=20000067&url=");
            // Encoding keeps the inner URL's own ? and & from splitting the outer query; the
            // one-argument encode uses the platform default charset.
            builder.append(URLEncoder.encode(url));
            action.setData(Uri.parse(builder.toString()));
            startActivity(action);
            // Only the installed-app path finishes this screen; the download path leaves it open.
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent action = new Intent(
                                            Intent.ACTION_VIEW);
                                    action.setData(Uri
                                            .parse("https://m.alipay.com"));
                                    startActivity(action);
                                }
                            })
                    .setNegativeButton("算了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action,
                PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

}
