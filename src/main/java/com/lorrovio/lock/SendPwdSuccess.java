/*
 * Shows a confirmation sentence built from four intent extras: the home name, the recipient's
 * phone, the random password and its validity time. Each of the four values is coloured #f0821e.
 */
package com.lorrovio.lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

/**
 * Shown after a random unlock password has been sent
 */
public class SendPwdSuccess extends BaseActivity {
    @ViewInject(R.id.tv_home) private TextView tv_home;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendpwdsuccess_activity);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        // All four extras must be present: length() is called on each below, so a missing one
        // throws.
        String homeName  = intent.getStringExtra("homeName");
        String userphone = intent.getStringExtra("userphone");
        String passWord = intent.getStringExtra("passWord");
        String effectiveTime = intent.getStringExtra("effectiveTime");
        String content = "\u606d\u559c\u60a8\uff01"+homeName+"\u968f\u673a\u5bc6\u7801\u53d1\u9001\u6210\u529f\uff0c\u8be5\u7528\u6237\u624b\u673a\u53f7\u4e3a"+userphone+",\u968f\u673a\u5bc6\u7801\u4e3a"+passWord+",\u6709\u6548\u65f6\u95f4\u4e3a"+effectiveTime;
        // start is where the home name ends. With the name at index 4 just after the
        // four-character prefix, a 5-character name gives a start of 9 and a first span from 4 to
        // 9.
        int start = content.indexOf(homeName)+homeName.length();
        // Each value is searched after the previous one so that a match inside an earlier value is skipped
        int start1 = content.indexOf(userphone, start);
        int end1 = start1+userphone.length();
        // For example, with phone 13800001234 and password 1234, a search from 0 would hit the
        // phone's last digits; starting at end1 finds the password itself.
        int start2 = content.indexOf(passWord, end1);
        int end2 = start2+passWord.length();
        int start3 = content.indexOf(effectiveTime, end2);
        int end3 = start3+effectiveTime.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f0821e"));
        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.parseColor("#f0821e"));
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.parseColor("#f0821e"));
        ForegroundColorSpan redSpan3 = new ForegroundColorSpan(Color.parseColor("#f0821e"));
        // Four separate span objects are used because setting the same span again only moves it to
        // the new range.
        builder.setSpan(redSpan, 4, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan1, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan2, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan3, start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_home.setText(builder);
    }
}
