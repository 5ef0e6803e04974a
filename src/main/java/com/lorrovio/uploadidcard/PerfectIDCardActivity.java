/*
 * Collects the name and ID number for real-name verification and hands them on through the
 * "AliZhiMa" preferences rather than intent extras. onCreate fills the fields from those same
 * preferences and shows the explanation link only when "UserInformation" holds RealAuthMode
 * "esign". onClick checks the input, stores it, then starts ZhiMaAliActivity and closes this
 * screen.
 */
package com.lorrovio.uploadidcard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

/**
 * Asks for the real name and ID card number to verify, keeps them in "AliZhiMa" for
 * ZhiMaAliActivity and goes on to it. In e-sign mode it also offers the e-sign explanation.
 */
public class PerfectIDCardActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_idcard);
        // A missing mode reads as "", which hides the explanation link set up below.
        String RealAuthMode = getSharedPreferences("UserInformation", MODE_PRIVATE).getString("RealAuthMode", "");
        SharedPreferences sp = getSharedPreferences("AliZhiMa", MODE_PRIVATE);
        et_name = (EditText) $(R.id.et_name);
        et_idcard = (EditText) $(R.id.et_idcard);
        // What was entered before is offered again, e.g. when coming back from Alipay.
        et_name.setText(sp.getString("RealName", ""));
        et_idcard.setText(sp.getString("IdCard", ""));
        $(R.id.but_next).setOnClickListener(this);
        TextView tv_explain = (TextView) $(R.id.tv_explain);
        tv_explain.setOnClickListener(this);
        tv_explain.setVisibility(RealAuthMode.equals("esign") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_explain:
                startActivity(new Intent(this, ZhiMaEQBExplainActivity.class));
                break;
            case R.id.but_next:
                String RealName = et_name.getText().toString().trim();
                // Upper-casing lets a lower-case check letter pass: a number ending "002x" becomes
                // "002X" and matches 17 digits plus a digit or X.
                String IdCard = et_idcard.getText().toString().trim().toUpperCase();
                // The name is checked first, so only one toast shows even when both fields are
                // wrong.
                if (RealName.isEmpty()) {
                    Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else if (!IdCard.matches("\\d{17}[\\dX]")) {
                    Toast.makeText(this, "请输入18位身份证号码", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("AliZhiMa", MODE_PRIVATE).edit();
                    editor.putString("RealName", RealName);
                    editor.putString("IdCard", IdCard);
                    // commit writes synchronously, so both values are stored before
                    // ZhiMaAliActivity is started.
                    editor.commit();
                    startActivity(new Intent(this, ZhiMaAliActivity.class));
                    // Finishing takes this form off the back stack, so backing out of the next
                    // screen does not return to it.
                    finish();
                }
                break;
        }
    }
}
