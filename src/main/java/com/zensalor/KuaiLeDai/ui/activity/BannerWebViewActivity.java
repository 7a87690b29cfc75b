/*
 * Shows one url in a WebView and puts the loaded page's title in the toolbar. newIntent packs the
 * url as the "url" extra, and onCreate reads it and loads it with JavaScript on. The WebViewClient
 * closes the loading dialog and sets the title whenever a page finishes. Back steps through the
 * WebView history before leaving the screen.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.view.LoadingDialog;

/**
 * Shows the web page of its "url" extra (a banner's link) under the toolbar, titled with the
 * page's own title.
 */
public class BannerWebViewActivity extends ToolBarActivity {
    private WebView webView;
    private Dialog loadingDialog;

    /**
     * Use this to build the Intent, so the extra name matches what onCreate reads.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, BannerWebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        final TextView pageName = findViewById(R.id.page_name);
        webView = findViewById(R.id.webView);
        loadingDialog = LoadingDialog.createLoadingDialog(this, "加载中...");
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode fit a wide page to the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 确保不会弹出另一个浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs for each finished page, including later ones the user navigates to, so
                // the title follows along.
                LoadingDialog.closeDialog(loadingDialog);
                pageName.setText(view.getTitle());
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing extra loads "" instead of passing null to loadUrl.
        webView.loadUrl(url != null ? url : "");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.closeDialog(loadingDialog);
    }
}
