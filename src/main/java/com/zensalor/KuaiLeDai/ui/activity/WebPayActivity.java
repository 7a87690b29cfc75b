package com.zensalor.KuaiLeDai.ui.activity;

/**
 * The in-app payment page: shows the pay url of its "url" extra like BannerWebViewActivity.
 * RepayDetalisActivity asks the server for the result when the user comes back from it.
 */
public class WebPayActivity extends BannerWebViewActivity {
}
