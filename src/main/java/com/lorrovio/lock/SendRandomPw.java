/*
 * Lets the signed-in user issue a time-limited lock password for one of their rooms to another
 * phone number. onCreate reads the user's phone and access token from shared preferences, builds
 * the views, then loads the permitted rooms into roomList, which backs the room picker and sets
 * the default room. Pressing send validates the form and checks the SMS code with one server. When
 * the code is accepted, it posts the room, target phone, time window and code to a second server.
 * A success reply opens SendPwdSuccess with the issued password. Every request reuses the single
 * dialog field for its progress spinner, and each callback dismisses whatever that field holds at
 * the time.
 */
package com.lorrovio.lock;

import android.app.Activity;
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
import com.lorrovio.entity.DoorLockQuery;
import com.lorrovio.entity.SetAndSendPwd;
import com.lorrovio.pickerview.view.OptionsPickerView;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.view.DatePickActivity;
import com.lorrovio.view.TimeButton;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SendRandomPw extends BaseActivity {
    @ViewInject(R.id.ll_select)
    private LinearLayout ll_select;
    /**
     * Picker bound to roomList by the handler; its selected index is used directly as a roomList
     * index.
     */
    private OptionsPickerView pvOptions;
    @ViewInject(R.id.Img_ElectricityRecord)
    private ImageView Img_ElectricityRecord;
    /**
     * Bound to the bt_random view, so clicks on it arrive under that id in MyOnClickListener.
     */
    @ViewInject(R.id.bt_random)
    private TimeButton getVerificationCode;
    private CustomProgressDialog dialog;
    /**
     * Empty string when the preference is absent, and sent as is to the verification-code
     * requests.
     */
    private String access_token;
    /**
     * The signed-in user's own phone: shown in tv_name, the SMS code target and the issuing
     * "Phone" on the room and password requests.
     */
    private String phone;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    /**
     * Bound to tv_pwd but used as the selected-room label, written only by the picker callback.
     */
    @ViewInject(R.id.tv_pwd)
    private TextView tv_home;
    /**
     * Holds the recipient's phone number, sent as UserPhone.
     */
    @ViewInject(R.id.et_setOpenLock)
    private EditText et_setOpenLock;
    /**
     * Holds the SMS code typed by the user.
     */
    @ViewInject(R.id.et_password)
    private EditText et_password;
    /**
     * Its text is both the display and the value sent as StartDate, and it shows a placeholder
     * until a time is picked.
     */
    @ViewInject(R.id.startTime)
    private TextView startTime;
    @ViewInject(R.id.endTime)
    private TextView endTime;
    @ViewInject(R.id.bt_send)
    private Button bt_send;
    private ArrayList<SetAndSendPwd> mList = new ArrayList<SetAndSendPwd>();
    /**
     * Filled only by getSendPwd and read by the picker callback, so picker indexes and list
     * indexes stay in step.
     */
    private ArrayList<DoorLockQuery> roomList = new ArrayList<DoorLockQuery>();
    /**
     * Together with fullName, identifies the room for the password request; both stay null until a
     * room list arrives or a room is picked.
     */
    private String StoreCode;
    private String fullName;
    /**
     * Set from the target phone field just before the password request is made.
     */
    private String userPhone;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendrandompw_activity);
        // Both values fall back to an empty string when their key is absent.
        SharedPreferences sp = getSharedPreferences("UserInformation",
                Activity.MODE_PRIVATE);
        phone = sp.getString("UserPhone", "");
        SharedPreferences sp2 = getSharedPreferences("GetAccess_token",
                Activity.MODE_PRIVATE);
        access_token = sp2.getString("access_token", "");
        // initView injects views and creates the picker before getSendPwd starts the asynchronous
        // room request.
        initView();
        getSendPwd();
    }

    private void initView() {
        // Fills every @ViewInject field; the listener calls below would hit null fields without
        // it.
        ViewUtils.inject(this);
        // Must exist before initData, whose handler message configures it.
        pvOptions = new OptionsPickerView(this);
        tv_name.setText(phone);
        initData();
        bt_send.setOnClickListener(new MyOnClickListener());
        ll_select.setOnClickListener(new MyOnClickListener());
        getVerificationCode.setOnClickListener(new MyOnClickListener());
        startTime.setOnClickListener(new MyOnClickListener());
        endTime.setOnClickListener(new MyOnClickListener());
        Img_ElectricityRecord.setOnClickListener(new MyOnClickListener());
    }
    private void initData() {
        // The thread only posts message 291 to the handler on both branches, so the picker is
        // configured on the main thread. roomList is set at declaration and never reassigned, so
        // it is never null here.
        new Thread(new Runnable() {
            public void run() {
                Log.d("SendRandomPw", System.currentTimeMillis() + "");
                if (roomList != null) {
                    handler.sendEmptyMessage(291);
                    return;
                }
                handler.sendEmptyMessage(291);
            }
        }).start();
        pvOptions.setTitle("请选择房间");
        pvOptions
                .setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    // options1 indexes roomList directly, so the picker must have been filled from
                    // that same list.
                    public void onOptionsSelect(int options1) {
                        // Overwrites the defaults set by getSendPwd; these two fields are what
                        // getSetAndSendPWD sends.
                        fullName = roomList.get(options1).getFullName();
                        StoreCode = roomList.get(options1).getStoreCode();
                        // Store, building and room names are joined with no separator.
                        tv_home.setText(roomList.get(options1).getStoreName()
                                + roomList.get(options1).getBuildingName()
                                + roomList.get(options1).getFullName()
                        );
                    }
                });
    }

    private Handler handler = new Handler() {
        // msg.what is not checked, so any message rebinds the picker to roomList, makes it wrap
        // around and preselects index 0.
        public void handleMessage(Message msg) {
            Log.d("SendRandomPw", System.currentTimeMillis() + "");
            pvOptions.setPicker(roomList);
            pvOptions.setCyclic(true);
            pvOptions.setSelectOptions(0);
        }
    };

   /**
    * Checks the typed SMS code. Only when the reply flag is "Y" does it read the target phone and
    * both time labels and call getSetAndSendPWD with the same code. Any other flag shows the
    * server's message.
    */
   private void checkVerificationCode(String code){
       dialog = CustomProgressDialog.show(this, "请稍后...", false, null);
       RequestParams params = new RequestParams();
       params.put("access_token", access_token);
       params.put("phone", phone);
       params.put("code", code);
       // Same type value that getVerificationCode sends when requesting the code.
       params.put("type", "Currency");
       HttpClient.post("https://crm.lockapp.example/api/Common/CheckVerificationCode",
               params, new BaseJsonHttpResponseHandler<Object>() {
                   // Returning null leaves the typed response argument null in both callbacks,
                   // which parse rawJsonResponse themselves.
                   @Override
                   protected Object parseResponse(
                           String rawJsonData, boolean isFailure)
                           throws Throwable {
                       if (dialog != null) {
                           dialog.dismiss();
                       }
                       return null;
                   }

                   @Override
                   public void onFailure(int statusCode, Header[] headers,
                                         Throwable throwable, String rawJsonData,
                                         Object errorResponse) {
                       // Any transport or HTTP failure gets the same generic message; the server's
                       // reply text is not shown.
                       Toast.makeText(SendRandomPw.this, "网络开小差了，请退出后重新加载 >_<！",
                               Toast.LENGTH_SHORT).show();
                       if (dialog != null) {
                           dialog.dismiss();
                       }
                   }

                   @Override
                   public void onSuccess(int statusCode, Header[] headers,
                                         String rawJsonResponse, Object response) {
                       // Dismissed before getSetAndSendPWD runs, since that call replaces the
                       // shared dialog field with a new spinner.
                       if (dialog != null) {
                           dialog.dismiss();
                       }
                       Log.e("校验验证码", "----" + rawJsonResponse);
                       try {
                           JSONObject object = new JSONObject(rawJsonResponse);
                           // getString throws when flag or message is missing. The catch below
                           // then only prints the trace, so the user sees nothing.
                           String flag = object.getString("flag");
                           String mess = object.getString("message");
                           if(flag.equals("Y")){
                               // The times passed on are the raw label text, already checked by
                               // the send-button validation.
                               userPhone =  et_setOpenLock.getText().toString();
                               String statrtime = startTime.getText().toString();
                               String endtime = endTime.getText().toString();
                               getSetAndSendPWD(userPhone,statrtime,endtime,code);
                           } else {
                               Toast.makeText(SendRandomPw.this,mess,Toast.LENGTH_SHORT).show();
                           }
                       } catch (Exception e) {

                           e.printStackTrace();
                       }
                   }

               }
       );
   }

    /**
     * Asks the server to send an SMS code to the signed-in user's own number, not to the target
     * number in et_setOpenLock.
     */
    private void getVerificationCode() {
        dialog = CustomProgressDialog.show(this, "请稍后...", false, null);
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("phone", phone);
        params.put("type", "Currency");
        HttpClient.post("https://crm.lockapp.example/api/Common/GeVerificationCode",
                params, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    protected Object parseResponse(
                            String rawJsonData, boolean isFailure)
                            throws Throwable {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          Object errorResponse) {
                        Toast.makeText(SendRandomPw.this, "网络开小差了，请退出后重新加载 >_<！",
                                Toast.LENGTH_SHORT).show();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Object response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Log.e("获取验证码", "----" + rawJsonResponse);
                        try {
                            JSONObject object = new JSONObject(rawJsonResponse);
                            String flag = object.getString("flag");
                            String mess = object.getString("message");
                            // Both branches show the server message, so success and refusal look
                            // the same to the user.
                            if("Y".equals(flag)){
                                Toast.makeText(SendRandomPw.this,mess,Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(SendRandomPw.this,mess,Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * Issues the password. Room data comes from the StoreCode and fullName fields, not from the
     * arguments. Times are sent in the "yyyy-MM-dd HH:mm" text shown on screen. The SMS code just
     * accepted goes with the request, for the server to check before it issues the password.
     */
    private void getSetAndSendPWD(String userphone , String starttime ,String endtime ,String code){
        // Replaces any spinner left in the shared dialog field.
        dialog = CustomProgressDialog.show(this, "请稍后...", false, null);
        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        // A fresh value from Url.GetDate() is taken for each request.
        params.put("signature", Url.GetDate());
        // Phone is the issuing user; UserPhone below is the recipient.
        params.put("Phone", phone);
        params.put("CustomerCode", "");
        // Still null if the room list came back empty and no room was picked.
        params.put("StoreCode", StoreCode);
        params.put("FullName", fullName);
        params.put("UserPhone", userphone);
        params.put("StartDate", starttime);
        params.put("EndDate", endtime);
        params.put("code", code);
        HttpClient.post("https://webapi.lockapp.example:8443/api/Intellig/CustomerSetPassword",
                params, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    protected Object parseResponse(
                            String rawJsonData, boolean isFailure)
                            throws Throwable {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          Object errorResponse) {
                        Toast.makeText(SendRandomPw.this, "网络开小差了，请退出后重新加载 >_<！",
                                Toast.LENGTH_SHORT).show();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Object response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // the response carries the lock password, so only the status is logged
                        Log.e("获取设置密码数据", "----" + statusCode);
                        try {
                            JSONObject json = new JSONObject(rawJsonResponse);
                            // Msg and Code are both read before branching, so a reply missing
                            // either one goes straight to the catch block.
                            String msg = json.getString("Msg");
                            String code = json.getString("Code");
                            // Only Code "1" leads to the success screen; any other value shows
                            // Msg.
                            if(code.equals("1")){
                                JSONObject Obj =  json.getJSONObject("Data");
                                // The room label is rebuilt from the reply rather than from the
                                // picker, in the same store-building-room order as tv_home.
                                String homeName = Obj.getString("StoreName")+Obj.getString("BuildingName")+Obj.getString("FullName");
                                String userphone = Obj.getString("UserPhone");
                                String passWord = Obj.getString("Pwd");
                                // The two dates are joined with one hyphen: start A and end B give
                                // "A-B".
                                String effectiveTime = Obj.getString("StartDate")+"-"+Obj.getString("EndDate");
                                Intent intent = new Intent(SendRandomPw.this, SendPwdSuccess.class);
                                intent.putExtra("homeName",homeName);
                                intent.putExtra("userphone",userphone);
                                intent.putExtra("passWord",passWord);
                                intent.putExtra("effectiveTime",effectiveTime);
                                // This activity stays open beneath SendPwdSuccess with its form as
                                // filled.
                                startActivity(intent);
                            } else {
                                Toast.makeText(SendRandomPw.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }
        );
    }
    /**
     * Loads the rooms this user may issue passwords for, filling roomList and the default selection.
     */
    private void getSendPwd() {
        // Runs during onCreate, so the spinner covers the screen until the room list answers.
        dialog = CustomProgressDialog.show(this, "努力加载中...", false, null);
        RequestParams params = new RequestParams();
        params.put("apiUserid", "YOUR_API_USER_ID");
        params.put("signature", Url.GetDate());
        params.put("Phone", phone);
        // CustomerCode is sent empty here, as in the password request.
        params.put("CustomerCode", "");
        HttpClient.post("https://webapi.lockapp.example:8443/api/Intellig/GetCustomerPower",
                params, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    protected Object parseResponse(
                            String rawJsonData, boolean isFailure)
                            throws Throwable {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          Object errorResponse) {
                        Toast.makeText(SendRandomPw.this, "网络开小差了，请退出后重新加载 >_<！",
                                Toast.LENGTH_SHORT).show();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Object response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Log.e("获取房间数据", "----" + rawJsonResponse);
                        try {
                            JSONObject json = new JSONObject(rawJsonResponse);
                            // getJSONArray throws when Data is absent or not an array, and the
                            // catch leaves the defaults unset.
                            JSONArray array = json.getJSONArray("Data");
                            // An empty array leaves roomList empty and fullName and StoreCode
                            // null.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each element is turned back into a JSON string and converted
                                    // with fastjson into a DoorLockQuery.
                                    DoorLockQuery doorLockQuery = JSON.parseObject(array.getJSONObject(i).toString(),DoorLockQuery.class);
                                    // Entries are appended to whatever roomList already holds.
                                    roomList.add(doorLockQuery);
                                }
                                // The first room becomes the default, matching the picker's
                                // preselected index 0, so sending works without opening the
                                // picker.
                                fullName = roomList.get(0).getFullName();
                                StoreCode = roomList.get(0).getStoreCode();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }
        );
    }

    /**
     * One class dispatches on view id for all six clickable views; each view gets its own
     * instance, but the instances hold no state.
     */
    class MyOnClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Img_ElectricityRecord:
                    Intent intent4 = new Intent(SendRandomPw.this,HistoryRecordActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.ll_select:
                    pvOptions.show();
                    break;
                case R.id.bt_random:
                    // GaiBian is called on the button before the request is made, whatever the
                    // request's outcome.
                    getVerificationCode.GaiBian();
                    getVerificationCode();
                    break;
                case R.id.bt_send:
                    // Checks run in order and stop at the first failure: target phone empty,
                    // either time still showing its placeholder, end not strictly later than
                    // start, or code empty.
                    try{
                        // The pattern must match the text the date picker writes into the labels.
                        // Text that does not parse throws ParseException, which is caught below
                        // with no message shown.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                        if("".equals(et_setOpenLock.getText().toString())){
                            Toast.makeText(SendRandomPw.this,"请输入用户手机号码！",Toast.LENGTH_SHORT).show();
                        }else if (startTime.getText().toString().equals("请输入开始时间") || endTime.getText().toString().equals("请输入结束时间")){
                            Toast.makeText(SendRandomPw.this,"请设置开锁时间！",Toast.LENGTH_SHORT).show();
                        } else if (startTime.getText().toString().equals(endTime.getText().toString()) || sdf.parse(startTime.getText().toString()).getTime() > sdf.parse(endTime.getText().toString()).getTime()){
                            Toast.makeText(SendRandomPw.this,"设置的开锁结束时间请大于开始时间！",Toast.LENGTH_SHORT).show();
                        }else if ("".equals(et_password.getText().toString())){
                            Toast.makeText(SendRandomPw.this,"请输入验证码！",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            String code = et_password.getText().toString();
                            // Only the code check starts here; the password request follows from
                            // its success callback.
                            checkVerificationCode(code);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.startTime:
                    // The current label text goes to the picker under "date" with request code 1;
                    // the end-time picker below uses key "date2" and request code 2.
                    Intent intent = new Intent(SendRandomPw.this, DatePickActivity.class);
                    intent.putExtra("date", startTime.getText().toString());
                    startActivityForResult(intent, 1);
                    break;
                case R.id.endTime:
                    Intent intent2 = new Intent(SendRandomPw.this, DatePickActivity.class);
                    intent2.putExtra("date2", endTime.getText().toString());
                    startActivityForResult(intent2, 2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode在子activity中必须设置，否则为0，不能运行到if语句中
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Both request codes read the result from the "date" extra; only the request code
            // decides which label is updated.
            String selectTime = data.getStringExtra("date");
            // The label is rewritten only when the chosen text differs; an unchanged choice is
            // just logged.
            if (!startTime.getText().toString().equals(selectTime)) {
                startTime.setText(data.getStringExtra("date"));
            } else {
                Log.d("SendRandomPw", "选择未变");
            }
        }
        if (resultCode == RESULT_OK && requestCode == 2) {
            String selectTime = data.getStringExtra("date");
            if (!endTime.getText().toString().equals(selectTime)) {
                endTime.setText(data.getStringExtra("date"));
            } else {
                Log.d("SendRandomPw", "选择未变");
            }
        }
    }
}
