/*
 * Shows the current customer's electronic signature details. onCreate reads the user's phone and
 * customer code from the "UserInformation" preferences and a token from "GetAccess_token", binds
 * the views, then calls getContractInfo. That method posts the phone and token to a customer
 * lookup endpoint. A Code of "1" with SignStatus "5" fills in the name, ID card and phone and
 * loads the signature image; any other status shows the alternate layout, and any other Code shows
 * the server's Msg as a toast. The progress dialog is opened before the request and closed by the
 * response handler.
 */
package com.lorrovio.dzsignature;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.RichTextUtil;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/*
* 电子签章详情页面
* */
public class SignatureDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in getContractInfo and closed from the response handler; the null checks there cover
     * a handler running before the field is set.
     */
    private CustomProgressDialog dialog;
    private String access_token;
    private String userid;
    private String phone;
    private TextView tv_realname;
    private TextView tv_idcard;
    private TextView tv_phone;
    private TextView tv_prompt;
    private LinearLayout ll_none;
    private LinearLayout ll_sign;
    private LinearLayout ll_invisable;
    private ImageView iv_sign;
    /**
     * Read from preferences and used only to build the signature image URL, not taken from the
     * lookup response.
     */
    private String CustomerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signaturedetailsactivity_xml);

        // SignatureModule.signature writes these keys just before it starts this activity; any key
        // that is absent reads as "".
        SharedPreferences sp = getSharedPreferences("UserInformation", MODE_PRIVATE);
        userid = sp.getString("UserId", "");
        phone = sp.getString("UserPhone", "");
        CustomerCode = sp.getString("CustomerCode", "");

        SharedPreferences tokenSp = getSharedPreferences("GetAccess_token", MODE_PRIVATE);
        access_token = tokenSp.getString("access_token", "");
        // initView must run before getContractInfo because the response handler writes straight
        // into the bound views.
        initView();
        getContractInfo();
    }

    private void initView() {
        tv_prompt = (TextView) $(R.id.tv_prompt);
        ll_none = (LinearLayout) $(R.id.ll_none);

        tv_realname = (TextView) $(R.id.tv_realname);
        tv_idcard = (TextView) $(R.id.tv_idcard);
        tv_phone = (TextView) $(R.id.tv_phone);
        iv_sign = (ImageView) $(R.id.iv_sign);

        ll_sign = (LinearLayout) $(R.id.ll_sign);
        ll_invisable = (LinearLayout) $(R.id.ll_invisable);
        changeTextSizeAndColor();

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /*
*   查询电子签章
* */
    public void getContractInfo() {
        dialog = CustomProgressDialog.show(this, "请稍后...",
                false, null);
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("phone", phone);
        // Sends only the token and phone; the response body is read in onSuccess as
        // rawJsonResponse.
        HttpClient.post("https://crm.service.example/api/Process/GetCustomerByPhone", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                Toast.makeText(SignatureDetailsActivity.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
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
                    JSONObject all = new JSONObject(rawJsonResponse);
                    String Code = all.getString("Code");
                    String Msg = all.getString("Msg");
                    // A missing or null "Data" gives null here; only Code "1" reads it, so any other
                    // code shows Msg.
                    JSONObject Data = all.optJSONObject("Data");
                    // Code and SignStatus are compared as strings, so a numeric 1 in the JSON
                    // still matches, because getString converts it to "1".
                    if (Code.equals("1")) {
                        // Only SignStatus "5" shows the signature block; every other value,
                        // including "", hides it and shows ll_invisable.
                        if (Data.getString("SignStatus").equals("5")) {
                            ll_sign.setVisibility(View.VISIBLE);
                            ll_invisable.setVisibility(View.GONE);
                            tv_realname.setText(Data.getString("RealName"));
                            tv_idcard.setText(Data.getString("IdCard"));
                            tv_phone.setText(Data.getString("Phone"));
                            // The image request reuses the stored CustomerCode and token, so it
                            // shows the signature for the code saved in preferences, whatever
                            // customer the lookup returned.
                            String imgurl = "https://crm.service.example/api/Sign/ViewCustomerSign?" + "CustomerCode=" + CustomerCode + "&access_token=" + access_token;
                            Picasso.with(SignatureDetailsActivity.this).load(imgurl).into(iv_sign);
                        } else {
                            ll_sign.setVisibility(View.GONE);
                            ll_invisable.setVisibility(View.VISIBLE);
                        }

                    } else {
                        Toast.makeText(SignatureDetailsActivity.this, Msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (dialog != null) {
                    dialog.dismiss();
                }

                return null;
            }
        });
    }

    /**
     * 改变提示文字颜色大小
     */
    private void changeTextSizeAndColor() {
        List<HashMap<String, Object>> mList = new ArrayList<>();
        HashMap<String, Object> mHashMap1 = new HashMap<String, Object>();
        // The hint text has 17 characters. subSequence(0, 4) takes the first four, shown in black
        // at size 39, and substring(4, 17) takes the remaining 13, from the colon to "~", with no
        // color or size keys. If the text is edited, these bounds must stay within its length or
        // substring throws.
        mHashMap1.put("string", "温馨提示:您的电子签章已审核通过~".subSequence(0, 4));
        mHashMap1.put("color", Color.BLACK);
        mHashMap1.put("size", 39);
        mList.add(mHashMap1);
        HashMap<String, Object> mHashMap2 = new HashMap<String, Object>();
        mHashMap2.put("string", "温馨提示:您的电子签章已审核通过~".substring(4, 17));
        mList.add(mHashMap2);
        tv_prompt.setText(RichTextUtil.getSpannableStringFromList(mList));
    }


}
