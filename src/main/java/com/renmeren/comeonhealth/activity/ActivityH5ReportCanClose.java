/*
 * Shows an exam report web page for the record id in the launching intent, with a right-hand
 * action bar image that closes the screen. onCreate reads the id and registers a receiver for
 * "seth5token" broadcasts. It then wipes the WebView cache and web storage, sets up JavaScript,
 * DOM storage and the JSBridgeMain bridge, and loads the page. A new intent reuses the same
 * WebView: it updates the id, reloads the page and calls the page's reloadPage. The receiver
 * pushes the stored access token into the page through setH5Token and may call one named page
 * function; onDestroy unregisters it.
 */
package com.renmeren.comeonhealth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

/**
 * 可关闭activity
 */

public class ActivityH5ReportCanClose extends BaseActivity {

    private WebView webView;
    private Integer examRecordId;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_report_can_close);
        // A missing extra yields -1, which loadUrl still puts into the query as examRecordId=-1.
        examRecordId = getIntent().getIntExtra("examRecordId", -1);
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("seth5token");
        // The receiver stays registered for the activity's lifetime and is released only in
        // onDestroy.
        registerReceiver(myReceiver, intentFilter);
        initView();
        webView = (WebView) findViewById(R.id.wv_activity_h5_report);
        //清空缓存
        webView.clearCache(true);
        // Together with the cache clear, this drops localStorage and other web storage on every
        // creation, so the page starts with no stored token until setH5Token supplies one.
        WebStorage.getInstance().deleteAllData();

        WebSettings settings = webView.getSettings();
        // Each override only logs and then defers to the default behaviour, so navigation and
        // error handling stay as WebView does them by default.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                Log.e("zlc", "ActivityH5Report->shouldOverrideUrlLoading->" + webResourceRequest.getUrl());
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.e("zlc", "ActivityH5Report->onPageFinished->" + url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                Log.e("zlc", "ActivityH5Report->onReceivedError->" + failingUrl);
            }
        });

        // JavaScript must be on for the evaluateJavascript calls and for the page to reach the
        // jsInterface bridge.
        settings.setJavaScriptEnabled(true);
        //启用localStorage
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Points the page's database storage at the app cache directory.
        settings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
        //允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        //设置https不加载http的内容
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The chrome client exists only in debug builds; release builds set none.
        if (Constant.isDebug) {
            //记录JS的alert
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                    Log.e("zlc", "ActivityH5Report->onJsAlert->" + message);
                    return super.onJsAlert(webView, url, message, result);
                }
            });
        }

        //设置js可以调用java
        webView.addJavascriptInterface(new JSBridgeMain(webView, this), "jsInterface");
        // Runs last, so the first load already has the client, settings and bridge in place.
        loadUrl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        examRecordId = intent.getIntExtra("examRecordId", -1);
        loadUrl();
        // Runs straight after loadUrl starts navigating, so it is evaluated in whichever page is
        // current at that moment; the result is ignored.
        webView.evaluateJavascript("javascript:reloadPage()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        ZlcActionBar actionBar = new ZlcActionBar(this);
        // The right image calls finish, which is the only close action this screen adds.
        actionBar.setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("检查报告")
                .setRightImage(R.mipmap.icon_clear_input)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    /**
     * The host depends on Constant.isDebug, and the id goes into the route after the '#': id 42
     * gives "...#/medicalreport?examRecordId=42".
     */
    private void loadUrl() {
        String url;
        if (Constant.isDebug) {
            url = "https://marketingtest.health-report.example/#/medicalreport?examRecordId=" + this.examRecordId;
        } else {
            url = "https://marketing.health-report.example/#/medicalreport?examRecordId=" + this.examRecordId;
        }
        Log.e("zlc", "ActivityH5Report->loadUrl->" + url);
        webView.loadUrl(url);
    }


    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String would throw NullPointerException, so the null case is
            // filtered first.
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "seth5token":
                        String access_token = UserUtil.getInstance().getAccessToken();
                        // With no stored token, no script runs and the app-wide login dialog is
                        // shown instead.
                        if (TextUtils.isEmpty(access_token)) {
                            App.getInstance().showNoLoginDialog();
                        } else {
                            Log.e("zlc", "ActivityH5Report收到广播，并调用setH5Token");
                            // The token is placed inside single quotes in a JavaScript object
                            // literal passed to the page's setH5Token.
                            webView.evaluateJavascript("javascript:setH5Token({token:'" + access_token + "'})", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });

                            // Optional. ActivityLogin sends "reloadPage" here after a successful
                            // login.
                            String errorFunc = intent.getStringExtra("errorFunc");
                            // 只允许调用合法的js函数名
                            if (!TextUtils.isEmpty(errorFunc) && errorFunc.matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
                                Log.e("zlc", "ActivityH5Report加载js方法->" + errorFunc);
                                // "reloadPage" passes the pattern and becomes
                                // "javascript:reloadPage()"; a value such as "a.b" or "f()" fails
                                // it, and nothing runs.
                                webView.evaluateJavascript("javascript:" + errorFunc + "()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }

                        }
                        break;
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(myReceiver);
    }
}
