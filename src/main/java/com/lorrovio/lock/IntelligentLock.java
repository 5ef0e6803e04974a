/*
 * Shows the rooms the stored phone user may unlock, lets them pick one and enter a verification
 * code, then runs a chain of server calls to authorize that room's lock and open the next screen.
 * onCreate reads the phone, user id and token from preferences, injects the views and starts the
 * room-list request, whose results fill dataList and set the default room. A tap on the next-step
 * button sends checkVerificationCode, and each success handler starts the next call:
 * getCustomerCheckInAuth, then getGesturePassword, which opens either gesture-password setup or
 * the open-lock screen. Every request reuses the one dialog field, and nextStep is disabled during
 * the code check and re-enabled in the callbacks so repeat taps do not send it twice.
 */
package com.lorrovio.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorrovio.entity.Intelligent;
import com.lorrovio.pickerview.view.OptionsPickerView;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.view.TimeButton;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntelligentLock extends BaseActivity {
    @ViewInject(R.id.But_Yan)
    private TimeButton getVerificationCode;
    @ViewInject(R.id.iv_select)
    private LinearLayout iv_select;
    @ViewInject(R.id.nextStep)
    private Button nextStep;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.Ll_yin)
    private LinearLayout Ll_yin;
    @ViewInject(R.id.Img_Hint)
    private ImageView Img_Hint;
    @ViewInject(R.id.Tv_Pwd)
    private TextView Tv_Pwd;
    private String phone;
    private String userid;
    private String access_token;
    private OptionsPickerView pvOptions;
    /**
     * Rooms parsed from the room-list response; it is read by the picker, the selection listener
     * and the click handler, which opens the picker only when this list is non-empty.
     */
    private ArrayList<Intelligent> dataList = new ArrayList<Intelligent>();
    /**
     * Each request replaces this with its own progress dialog, so only the most recently shown one
     * is reachable for dismissal.
     */
    private CustomProgressDialog dialog;
    private String msg, type;
    /**
     * Identify the chosen room for the authorization call; they are set to the first room when the
     * list loads and replaced whenever the picker selection changes.
     */
    private String fullName, StoreCode;
    protected static final String THIS_LABEL = "IntelligentLock.this";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity);
        // Missing preference keys yield empty strings, which are then sent as-is in every request.
        SharedPreferences preferences = getSharedPreferences("UserInformation", Context.MODE_PRIVATE);
        phone = preferences.getString("UserPhone", "");
        userid = preferences.getString("UserId", "");

        SharedPreferences preferences1 = this.getSharedPreferences("GetAccess_token", Context.MODE_PRIVATE);
        access_token = preferences1.getString("access_token", "");

        // Must follow the preference reads because the view setup puts the phone number into
        // tv_name.
        inintView();
        // Runs after the views are injected, because its callback changes the visibility of
        // injected views.
        GetCustomerChaoyiList();

    }

    private void initPickerViewData() {
        // The message is posted from a worker thread, so the picker is configured inside the
        // Handler, which runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println(System.currentTimeMillis());
                if (dataList != null) {
                    handler.sendEmptyMessage(291);
                } else {
                    handler.sendEmptyMessage(291);
                }
            }
        }).start();
        pvOptions.setTitle("请选择房间");
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1) {
                // options1 is the selected index into dataList, so index 2 selects the third room;
                // its name and store code become the values sent by getCustomerCheckInAuth.
                fullName = dataList.get(options1).getFullName();
                StoreCode=dataList.get(options1).getStoreCode();
                // The label joins store name, floor number and room name, while the list loader's
                // default label uses the building name in place of the floor.
                Tv_Pwd.setText(dataList.get(options1).getStoresName() + dataList.get(options1).getFloorNo() + dataList.get(options1).getFullName());
            }
        });


    }

    /**
     * Created while the activity is being constructed, so it is bound to the main looper and may
     * safely touch pvOptions; the message code is not inspected.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Binds the picker to the shared dataList object that the room-list request later
            // appends to.
            pvOptions.setPicker(dataList);//一级选择器
            pvOptions.setCyclic(true);//循环
            pvOptions.setSelectOptions(0);//初始化时显示的数据
        }
    };

    /**
     * One listener class serves every clickable view, and the action is chosen by view id.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.But_Yan:
                    getVerificationCode.GaiBian();
                    // The code request is sent whatever GaiBian does to the button first.
                    getVerificationCode();
                    break;
                case R.id.nextStep:
                    String password = et_password.getText().toString();
                    if ("".equals(password) || password == null) {
                        Toast.makeText(IntelligentLock.this, "请输入验证码!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Compares the room label with a fixed no-room message, so the
                        // authorization chain is only started when some other label text is
                        // present.
                        if ("当前用户没有可开锁房间".equals(Tv_Pwd.getText().toString())) {
                            Toast.makeText(IntelligentLock.this, "当前用户没有可开锁房间!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Disabled before the request so a second tap cannot send another
                            // check; the response handlers re-enable it.
                            nextStep.setClickable(false);
                            checkVerificationCode(password);

                        }
                    }
                    break;
                case R.id.iv_select:
                    // An empty list would give the picker nothing to show, so the tap is ignored
                    // until rooms have loaded.
                    if (dataList.size() > 0) {
                        pvOptions.show();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    private void inintView() {

        // Fills every @ViewInject field; any use of those fields before this call would hit null
        // references.
        ViewUtils.inject(this);
        // The picker must exist before initPickerViewData, which sets its title and listener right
        // away.
        pvOptions = new OptionsPickerView(this);
        tv_name.setText(phone);
        initPickerViewData();


        nextStep.setOnClickListener(new MyClickListener());
        iv_select.setOnClickListener(new MyClickListener());
        getVerificationCode.setOnClickListener(new MyClickListener());
        // The password field gets the listener too, but its id matches no case, so taps on it do
        // nothing.
        et_password.setOnClickListener(new MyClickListener());
    }

    //请求数据，校验验证码是否正确。
    private void checkVerificationCode(String code) {

        // The code is checked against the phone and the same "Authorization" type used when it was
        // requested.
        dialog = CustomProgressDialog.show(this, "请稍后...", false, null);
        String url = "https://crm.lockapp.example/api/Common/CheckVerificationCode";
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("phone", phone);
        params.put("code", code);
        params.put("type", "Authorization");

        HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            protected Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                nextStep.setClickable(true);

                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {

                Toast.makeText(IntelligentLock.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                nextStep.setClickable(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                Log.e("校验验证码", "----" + rawResponse);
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    // A missing flag or message key throws and falls into the catch, which only
                    // prints the stack trace.
                    String flag = json.getString("flag");
                    String message = json.getString("message");
                    if (flag.equals("Y")) {
                        // Only the flag "Y" moves on to room authorization, which opens a new
                        // dialog of its own.
                        getCustomerCheckInAuth();
                    } else {

                        Toast.makeText(IntelligentLock.this, message, Toast.LENGTH_SHORT).show();
                        nextStep.setClickable(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getVerificationCode() {
        dialog = CustomProgressDialog.show(this, "请稍后...", false, null);

        // Asks the server to issue a code for the stored phone with the "Authorization" type,
        // which the check step must match.
        String url = "https://crm.lockapp.example/api/Common/GeVerificationCode";
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("phone", phone);
        params.put("type", "Authorization");

        HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            protected Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {

                Toast.makeText(IntelligentLock.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                Log.e("获取验证码", "----" + rawResponse);
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    String flag = json.getString("flag");
                    String message = json.getString("message");
                    // The server's message is shown whatever the flag value, so success and
                    // refusal both appear as a toast.
                    if ("Y".equals(flag)) {
                        Toast.makeText(IntelligentLock.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IntelligentLock.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCustomerCheckInAuth() {
        dialog = CustomProgressDialog.show(this, "请稍后...", false, null);
        String url = "https://webapi.lockapp.example:8443/api/Intellig/CustomerCheckInAuth";
        RequestParams params = new RequestParams();
        // The signature value comes from Url.GetDate() and is sent unchanged; the same pair of
        // fields appears in each request to this server.
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("CustomerID", userid);
        params.put("phone", phone);
        params.put("CustomerCode", "");
        // StoreCode and fullName hold the first loaded room unless the picker changed them.
        params.put("StoreCode", StoreCode);
        params.put("FullName", fullName);

        HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            protected Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                nextStep.setClickable(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {

                Toast.makeText(IntelligentLock.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                nextStep.setClickable(true);
                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                Log.e("门锁授权", "----" + rawResponse);
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    String Code = json.getString("Code");
                    msg = json.getString("Msg");
                    // Only Code "1" counts as authorized; any other code shows the server's Msg
                    // and stops the chain.
                    if (Code.equals("1")) {
                        Toast.makeText(IntelligentLock.this, msg, Toast.LENGTH_SHORT).show();
                        nextStep.setClickable(true);// 点击完成以后再开启
                        // Runs only after authorization succeeds, to decide which screen comes
                        // next.
                        getGesturePassword();// 判断进入哪个界面
                    } else {
                        Toast.makeText(IntelligentLock.this, msg, Toast.LENGTH_SHORT).show();
                        nextStep.setClickable(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // 获取是否有密码
    protected void getGesturePassword() {

        dialog = CustomProgressDialog.show(this, "努力加载中...", false, null);
        String url = "https://webapi.lockapp.example:8443/api/Customer/GetCustomerAppPwd";

        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("Phone", phone);

        HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {

            // Unlike the other handlers, this one closes nothing here, so the dialog stays up
            // until onSuccess or onFailure.
            @Override
            protected Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {

                Toast.makeText(IntelligentLock.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                // 返回内容带手势密码，只记录状态码
                Log.e("是否设置密码", "----" + statusCode);
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    String Code = json.getString("Code");
                    String Msg = json.getString("Msg");
                    String IsResult = json.getString("IsResult");
                    // getString turns a JSON null into the text "null", which is why the check
                    // below compares with that string rather than with null.
                    String Data = json.getString("Data");

                    // 没有手势密码时先去设置
                    if (Data.equals("null")) {
                        Log.e("是否有数据", "----" + Data);
                        Intent intent = new Intent(IntelligentLock.this, SetGesturesPwdActivity.class);
                        // finish() removes this screen, so going back does not return to the
                        // authorization form.
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(IntelligentLock.this, OpenLock.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    // If parsing fails, for example because a key such as Data is missing, the
                    // user is still sent to the open-lock screen, but this activity is not
                    // finished.
                    Intent intent = new Intent(IntelligentLock.this, OpenLock.class);
                    startActivity(intent);
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    // 获取入住信息的接口
    private void GetCustomerChaoyiList() {

        dialog = CustomProgressDialog.show(this, "努力加载中...", false, null);
        String url = "https://webapi.lockapp.example:8443/api/Intellig/GetCustomerIntelligList";

        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("Phone", phone);
        // An empty customer code is sent, so the room list is selected by phone alone.
        params.put("CustomerCode", "");

        HttpClient.post(url, params, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            protected Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return null;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {

                Toast.makeText(IntelligentLock.this, "网络开小差了，请退出后重新加载 >_<！", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {

                if (dialog != null) {
                    dialog.dismiss();
                }

                Log.e("获取入住信息接口", "----" + rawResponse);
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    String Code = json.getString("Code");
                    // Code "1" with a non-empty Data array shows the room area and fills the list;
                    // a "1" with an empty array leaves the layout unchanged.
                    if ("1".equals(Code)) {
                        JSONArray Data = json.getJSONArray("Data");
                        if (Data.length() > 0) {
                            Ll_yin.setVisibility(View.VISIBLE);
                            Img_Hint.setVisibility(View.GONE);
                            for (int i = 0; i < Data.length(); i++) {
                                JSONObject roomJson = Data.getJSONObject(i);
                                // Each array element is turned back into text and mapped by
                                // fastjson onto an Intelligent object by field name.
                                Intelligent room = JSON.parseObject(roomJson.toString(), Intelligent.class);
                                // Rooms are appended without clearing the list, which relies on
                                // this request running only once, from onCreate.
                                dataList.add(room);
                            }
                            // The first room becomes the default, so authorization can proceed
                            // without opening the picker; three loaded rooms give index 0 here.
                            fullName = dataList.get(0).getFullName();
                            StoreCode=dataList.get(0).getStoreCode();
                            Tv_Pwd.setText(dataList.get(0).getStoresName() + dataList.get(0).getBuildingName() + dataList.get(0).getFullName());
                        }
                    } else if ("-201".equals(Code)) {
                        Ll_yin.setVisibility(View.GONE);
                        Img_Hint.setImageResource(R.drawable.mensuo4);
                        Img_Hint.setVisibility(View.VISIBLE);
                    } else if ("-106".equals(Code)) {

                        Ll_yin.setVisibility(View.GONE);
                        Img_Hint.setImageResource(R.drawable.if_zhuhu);
                        Img_Hint.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

}
