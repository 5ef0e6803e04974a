package com.lorrovio.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorrovio.uploadidcard.ZhiMaAliActivity;
import com.lorrovio.vlife.BaseActivity;
import com.lorrovio.vlife.R;

/**
 * The in-app web page: loads the "url" extra under the "title" extra. "key" names the caller:
 * "5" life services, "6" the e-sign identity check, whose page hands back to ZhiMaAliActivity
 * when left, so that the outcome is asked for.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;
    /**
     * May be null when the caller gives no "key".
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        key = intent.getStringExtra("key");
        TextView tv_title = $(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("title"));
        webView = $(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page, not in the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void back(View v) {
        // "6".equals also copes with a missing key. Leaving the e-sign page reopens
        // ZhiMaAliActivity so the outcome is asked for.
        if ("6".equals(key)) {
            startActivity(new Intent(this, ZhiMaAliActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first. At the first page it leaves through
        // back(null), so the key "6" rule still applies.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            back(null);
        }
    }
}
