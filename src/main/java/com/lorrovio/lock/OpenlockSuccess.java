/*
 * Shows a confirmation sentence built around the home name passed as the homeName1 extra, with the
 * name coloured #f0821e.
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
 * Shown after the unlock password has been set
 */
public class OpenlockSuccess extends BaseActivity{
    @ViewInject(R.id.tv_home) private TextView tv_home;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openlocksuccess_activity);
        initView();
    }

    private void initView() {
        ViewUtils.inject(this);
        Intent intent = getIntent();
        String homeName  = intent.getStringExtra("homeName1");
        // A missing extra makes the sentence contain the text null, since string concatenation
        // converts a null reference.
        String content = "\u606d\u559c\u60a8\uff01"+homeName+"\u5f00\u9501\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f\uff0c\u8bf7\u7262\u8bb0\u5bc6\uff0c\u7801\u4e0d\u8981\u8f7b\u6613\u544a\u8bc9\u4ed6\u4eba";
        // end is the first position of the fixed text searched for; a home name that contained
        // that text would end the colour early.
        int end = content.indexOf("\u5f00\u9501");
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f0821e"));
        // Index 4 is just past the four escaped characters of the prefix, so the span covers the
        // home name; for example, a 6-character name gives a span from 4 to 10.
        builder.setSpan(redSpan, 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_home.setText(builder);
    }
}
