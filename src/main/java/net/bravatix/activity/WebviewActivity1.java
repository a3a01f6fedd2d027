/*
 * Opens the web page whose address arrives in the "url" extra, inside a WebView under a title bar
 * whose back button closes the screen.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.bravatix.R;

/**
 * 加载传入 url 的网页详情
 */
public class WebviewActivity1 extends Activity implements View.OnClickListener {

    private String mUrl = "";
    private WebView mWebView;
    private TextView mTextTitle, mTextBack;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        // The url is read before initView loads it; getStringExtra gives null when the extra is
        // absent.
        mUrl = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        mTitle = getIntent().getStringExtra("title");
        mTextTitle = (TextView) findViewById(R.id.text_top_center);

        // A missing or empty title extra leaves the bar's text as the layout sets it.
        if (!TextUtils.isEmpty(mTitle)) {
            mTextTitle.setText(mTitle);
        }

        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled and network images are allowed, so pages load with their scripts
        // and pictures.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_top_left:
                finish();
                break;
            default:
                break;
        }
    }
}
