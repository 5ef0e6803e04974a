/*
 * Runs the remote door-opening screen: it loads the doors the stored phone may open, lets the user
 * pick one, and sends an open request for the picked door. onCreate reads UserId and UserPhone
 * from the UserInformation preferences and builds the views; GetCustomerPower then fills mList and
 * preselects its first entry by setting fullName and StoreCode. The room picker and that
 * preselection both write those two fields, which getCustomerRemoteOpenDoor sends after a tap on
 * the oval button. The wave animation, the button's clickable state and the status text together
 * show whether an open request is running.
 */
package com.lorrovio.lock;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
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
import com.lorrovio.pickerview.view.OptionsPickerView;
import com.lorrovio.util.CustomProgressDialog;
import com.lorrovio.util.HttpClient;
import com.lorrovio.util.Url;
import com.lorrovio.view.WhewView;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OpenLock extends BaseActivity {
    /**
     * Points at the most recently created screen until that screen is destroyed.
     */
    public static OpenLock Instance = null;
    @ViewInject(R.id.tv_openLock)
    private LinearLayout openLock;
    @ViewInject(R.id.tv_sendPassword)
    private LinearLayout sendPassWord;
    @ViewInject(R.id.ll_addHome)
    private LinearLayout ll_addHome;
    @ViewInject(R.id.iv_select)
    private ImageView iv_select;
    @ViewInject(R.id.et_homeName)
    private TextView et_homeName;
    @ViewInject(R.id.Ll_Esc)
    private LinearLayout ll_Esc;
    @ViewInject(R.id.iv_oval)
    private ImageView iv_oval;
    @ViewInject(R.id.tv_color)
    private TextView tv_color;
    private CustomProgressDialog dialog;
    private OptionsPickerView pvOptions;
    private ArrayList<DoorLockQuery> mList = new ArrayList<DoorLockQuery>();
    private WhewView wv;
    private Vibrator mVibrator;
    private String userid;
    private String phone;
    /**
     * fullName and StoreCode name the door to open; they stay null until the door list loads or
     * the picker fires.
     */
    private String fullName;
    private String StoreCode;
    @ViewInject(R.id.iv_gesturesPwd) private ImageView iv_gesturesPwd;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openlock_activity);
        Instance = this;
        SharedPreferences sp = getSharedPreferences("UserInformation", MODE_PRIVATE);
        userid = sp.getString("UserId", "");
        phone = sp.getString("UserPhone", "");
        // Views are injected before GetCustomerPower so its callback can write to et_homeName.
        inintView();
        GetCustomerPower();
    }

    private void inintView() {
        // ViewUtils.inject fills the @ViewInject fields; it must run before the listeners below
        // are set, as those fields are null until then.
        ViewUtils.inject(this);
        pvOptions = new OptionsPickerView(this);
        wv = (WhewView)findViewById(R.id.wv);
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        // intiData needs pvOptions, which is created just above.
        intiData();
        // Each view gets its own listener instance; onClick tells them apart by view id.
        openLock.setOnClickListener(new MyOnClickListener());
        sendPassWord.setOnClickListener(new MyOnClickListener());
        ll_addHome.setOnClickListener(new MyOnClickListener());
        iv_select.setOnClickListener(new MyOnClickListener());
        ll_Esc.setOnClickListener(new MyOnClickListener());
        iv_oval.setOnClickListener(new MyOnClickListener());
        iv_gesturesPwd.setOnClickListener(new MyOnClickListener());
    }

    private void intiData() {
        /**
         * Fills the room picker with the loaded list
         */
        new Thread(new Runnable() {

            @Override
            public void run() {
                System.out.println(System.currentTimeMillis());
                if (mList != null) {
                    // The handler does not read the message code; either branch only hands the
                    // picker setup over to the UI thread.
                    handler.sendEmptyMessage(0x123);
                } else {
                    handler.sendEmptyMessage(0x123);
                }
            }
        }).start();

        pvOptions.setTitle("\u8bf7\u9009\u62e9\u623f\u95f4");
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1) {
                // options1 indexes mList directly, so picker rows follow mList order. Picking
                // stores the target door and shows store, building and full name joined without
                // separators.
                fullName = mList.get(options1).getFullName();
                StoreCode = mList.get(options1).getStoreCode();
                et_homeName.setText(mList.get(options1).getStoreName()+mList.get(options1).getBuildingName()+
                        mList.get(options1).getFullName());
            }
        });
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there. It binds mList to
     * the picker, makes the picker wrap around and selects row 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println(System.currentTimeMillis());
            // mList may still be empty here, since the door list request runs at the same time as
            // this setup.
            pvOptions.setPicker(mList);
            pvOptions.setCyclic(true);
            pvOptions.setSelectOptions(0);
        }

    };

    /**
     * Opens the selected door remotely
     */

    private void getCustomerRemoteOpenDoor() {
        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("Phone", phone);
        params.put("CustomerCode", "");
        // StoreCode and FullName come from the first loaded door or from the last picker choice.
        params.put("StoreCode",StoreCode);
        params.put("FullName",fullName);
        HttpClient.post("https://api.lockhub.example:8443/api/Intellig/CustomerRemoteOpenDoor", params,
                new BaseJsonHttpResponseHandler() {

                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        // Returning null leaves the response unparsed; onSuccess reads
                        // rawJsonResponse itself.
                        return null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, Object errorResponse) {
                        // Stopping the wave and re-enabling the button lets the user retry after a
                        // network failure.
                        wv.stop();
                        iv_oval.setClickable(true);
                        Toast.makeText(OpenLock.this, "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u52a0\u8f7d >_<\uff01",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                        Log.e("\u8fdc\u7a0b\u5f00\u9501", "----"+rawJsonResponse);
                        try {
                            JSONObject obj = new JSONObject(rawJsonResponse);
                            String code = obj.getString("Code");
                            String msg = obj.getString("Msg");
                            // Success is decided by matching Msg against one fixed text; any other
                            // message takes the else branch and is shown as a toast.
                            if (msg.equals("\u5f00\u9501\u6210\u529f!")) {
                                wv.stop();
                                // Android reads the pattern as wait, vibrate, pause, vibrate: a
                                // 100 ms wait, 600 ms on, 100 ms off, then 600 ms on, 1.4 s in
                                // all.
                                long[] pattern = {100,600,100,600}; // off on
                                mVibrator.vibrate(pattern,-1); // no repeat
                                iv_oval.setImageResource(R.drawable.su_xhdpi_13);
                                tv_color.setText("\u5f00\u9501\u6210\u529f");
                                tv_color.setTextColor(android.graphics.Color.GREEN);
                                Toast.makeText(OpenLock.this,msg,Toast.LENGTH_SHORT).show();
                                // The button stays disabled so no second open can start while the
                                // success state is shown.
                                iv_oval.setClickable(false);
                                // The delayed runnable restores the same image, text and colour as
                                // the idle state, and then makes the button clickable again.
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        iv_oval.setClickable(true);
                                        tv_color.setText("\u70b9\u51fb\u5f00\u9501");
                                        tv_color.setTextColor(android.graphics.Color.WHITE);
                                        iv_oval.setImageResource(R.drawable.loclk);
                                    }
                                };
                                handler.postDelayed(runnable,5000);// reset the button after 5 seconds
                            } else {
                                wv.stop();
                                // Each non-success path stops the wave and re-enables the button,
                                // because the tap disabled it.
                                iv_oval.setClickable(true);
                                iv_oval.setImageResource(R.drawable.loclk);
                                Toast.makeText(OpenLock.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed response also ends the animation; otherwise the button
                            // would stay disabled from the tap.
                            wv.stop();
                            iv_oval.setClickable(true);
                        }
                    }
                });
    }


    /**
     * Loads the doors the user may open
     */
    private void GetCustomerPower() {
        // The dialog is closed from parseResponse, onFailure and onSuccess, so it disappears on
        // whichever path runs; the null checks guard every dismiss.
        dialog = CustomProgressDialog.show(OpenLock.this, "\u52aa\u529b\u52a0\u8f7d\u4e2d...", false, null);

        RequestParams params = new RequestParams();
        params.put("apiUserid", "10007");
        params.put("signature", Url.GetDate());
        params.put("Phone", phone);
        params.put("CustomerCode", "");
        HttpClient.post("https://api.lockhub.example:8443/api/Intellig/GetCustomerPower", params,
                new BaseJsonHttpResponseHandler() {
                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                        if (dialog !=null){
                            dialog.dismiss();
                        }
                        // Returning null leaves the response unparsed; onSuccess works on the raw
                        // text.
                        return null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, Object errorResponse) {
                        Toast.makeText(OpenLock.this, "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u52a0\u8f7d >_<\uff01",Toast.LENGTH_SHORT).show();
                        if (dialog !=null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
                        if (dialog !=null){
                            dialog.dismiss();
                        }
                        Log.e("\u95e8\u9501\u6570\u636e\u67e5\u8be2", "----"+rawJsonResponse);
                        try {
                            JSONObject obj = new JSONObject(rawJsonResponse);
                            JSONArray arry = obj.getJSONArray("Data");
                            // Entries are appended in server order. An empty array leaves fullName
                            // and StoreCode null and the name text unchanged.
                            if (arry.length() > 0) {
                                for (int i = 0; i < arry.length(); i++) {
                                    JSONObject item = arry.getJSONObject(i);
                                    DoorLockQuery doorLock = JSON.parseObject(item.toString(),
                                            DoorLockQuery.class);
                                    mList.add(doorLock);
                                }
                                // The first door is preselected so the open button works without
                                // touching the picker.
                                fullName = mList.get(0).getFullName();
                                StoreCode = mList.get(0).getStoreCode();
                                et_homeName.setText(mList.get(0).getStoreName()+mList.get(0).getBuildingName()+mList.get(0).getFullName());
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed; mList then keeps any entries added
                            // before the failure.
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops any vibration pattern still running when the screen leaves the foreground.
        mVibrator.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Instance only if it still points here, so a newer screen created meanwhile keeps
        // its reference.
        if (Instance == this) {
            Instance = null;
        }
    }

    class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // tv_openLock opens SetPasword and tv_sendPassword opens SendRandomPw; the door
                // itself is opened in the iv_oval case.
                case R.id.tv_openLock:
                    Intent openlock = new Intent(OpenLock.this, SetPasword.class);
                    startActivity(openlock);
                    break;
                case R.id.tv_sendPassword:
                    Intent sendPasword = new Intent(OpenLock.this, SendRandomPw.class);
                    startActivity(sendPasword);
                    break;
                case R.id.ll_addHome:
                    Intent home = new Intent(OpenLock.this, IntelligentLock.class);
                    startActivity(home);
                    break;
                case R.id.iv_select:
                    pvOptions.show();
                    break;
                case R.id.Ll_Esc:
                    finish();
                    break;
                case R.id.iv_oval:
                    wv.start();
                    // Disabled at once so repeated taps during the wait send only one request;
                    // every response path makes the button clickable again, the success path after
                    // a 5 second delay.
                    iv_oval.setClickable(false);
                    /**
                     * Opens the door remotely after a 2 second delay
                     */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The request starts only after the delay, while the wave animation is
                            // already running.
                            getCustomerRemoteOpenDoor();
                        }
                    },2000);
                    break;
                case R.id.iv_gesturesPwd:
                    Intent gesturesPwd = new Intent(OpenLock.this,GesturesPatternActivity.class);
                    startActivity(gesturesPwd);
                    break;
                default:
                    break;
            }
        }
    }
}
