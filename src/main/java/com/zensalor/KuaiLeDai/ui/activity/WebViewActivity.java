/*
 * Shows one of two server-hosted HTML pages, chosen by the "flag" extra, in an in-app WebView with
 * JavaScript and zoom enabled. The page address is InteratorIml.server() plus a path under h5/,
 * and the title is set to match. A loading dialog is created first and closed when a page finishes
 * loading or the activity is destroyed. Back moves through the WebView's history before it leaves
 * the screen.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;
import com.zensalor.KuaiLeDai.remote.InteratorIml;
import com.zensalor.KuaiLeDai.view.LoadingDialog;

/**
 * WebView加载网址页面
 */

public class WebViewActivity extends ToolBarActivity {


    @BindView(R.id.back_btn)
    Button backBtn;
    @BindView(R.id.page_name)
    TextView pageName;
    @BindView(R.id.webView)
    WebView webView;
    private String flag;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
        // Created before any URL is loaded, so onPageFinished always has a dialog to close.
        loadingDialog = LoadingDialog.createLoadingDialog(WebViewActivity.this, "加载中...");

        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport together with overview mode fits the page width to the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultFontSize(15);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Only "feilvcheck" and "userlicenseagreement" load a page; any other flag leaves the
        // WebView without a URL.
        if (extras != null && extras.getString("flag") != null) {
            flag = extras.getString("flag");
            if (flag.equals("feilvcheck")) {
                pageName.setText("费率查询");
                webView.loadUrl(InteratorIml.server() + "h5/rate.html");
            } else if (flag.equals("userlicenseagreement")) {
                pageName.setText("用户协议");
                webView.loadUrl(InteratorIml.server() + "h5/user-license-agreement.html");
            }
        } else {
            flag = "";
        }

        // 确保不会弹出另一个浏览器
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // Also runs for pages reached by goBack; closeDialog is called again in those cases.
            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingDialog.closeDialog(loadingDialog);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            LoadingDialog.closeDialog(loadingDialog);
        }
    }
    //设置回退

    @Override
    public void onBackPressed() {
        // Steps back through the pages loaded in this WebView, and closes the activity only when
        // its history is empty.
        if (webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回webView的上一页面
        } else {
            super.onBackPressed();
        }
    }


}
