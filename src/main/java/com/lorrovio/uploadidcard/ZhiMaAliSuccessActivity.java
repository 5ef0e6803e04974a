/*
 * Result screen shown after a verification succeeds. It reads the name and number passed as
 * extras, masks them for display and picks the texts for the stored RealAuthMode. When the user
 * goes back, it reports status "1" to the JavaScript caller through
 * UploadIDCardModule.ReturnValues.
 */
package com.lorrovio.uploadidcard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

public class ZhiMaAliSuccessActivity extends BaseActivity {

    private TextView tv_name,tv_idcard,textView_signMsg,textView_title,tv_VNname;

    private String RealName,IdCard,RealAuthMode;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_ma_ali_success);
        SharedPreferences userSp = getSharedPreferences("UserInformation", MODE_PRIVATE);
        RealAuthMode = userSp.getString("RealAuthMode", "");
        Intent intent = getIntent();
        // Either extra may be missing, which leaves the field null; initview checks for that
        // before masking.
        RealName = intent.getStringExtra("RealName");
        IdCard = intent.getStringExtra("IdCard");
        initview();
    }

    private void initview() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        textView_title = (TextView) findViewById(R.id.textView_title);
        textView_signMsg = (TextView) findViewById(R.id.textView_signMsg);
        tv_VNname = (TextView) findViewById(R.id.tv_VNname);
        // Support line built from the app name and phone number string resources.
        tv_VNname.setText("如有疑问请致电"+getResources().getString(R.string.APPName)+"客服中心"+getResources().getString(R.string.APPPhone));
        String RealNameTo = "";
        String IdCardTo = "";
        if (RealName != null && !"".equals(RealName)) {
            int nameLength = RealName.length();
            // Same masking as on the verification screen: "ABC" shows as "A*C", and names with
            // fewer than two or more than four characters are unchanged.
            switch (nameLength) {
                case 2:
                    RealNameTo = "*"
                            + RealName.substring(RealName.length() - 1);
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

        if (IdCard != null && !"".equals(IdCard)) {

            // An 18-character number shows as its first character, sixteen asterisks and its last
            // character.
            IdCardTo = IdCard.substring(0, 1) + "****************"
                    + IdCard.substring(IdCard.length() - 1);
        }
        tv_name.setText(RealNameTo);
        tv_idcard.setText(IdCardTo);
        if (RealAuthMode.equals("esign")) {
            textView_title.setText("e签宝身份验证");
            textView_signMsg.setText("■ 本次人脸识别能力由e签宝提供。");
        } else {
            textView_title.setText("支付宝身份验证");
            textView_signMsg.setText("■ 本次人脸识别能力由支付宝提供。");
        }
    }

    /**
     * Going back is the only path in this screen that answers the JavaScript callback, and it does
     * so before finishing.
     */
    @Override
    public void back(View v) {
        UploadIDCardModule.ReturnValues();
        finish();
    }


}
