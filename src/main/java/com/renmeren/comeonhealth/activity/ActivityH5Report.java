/*
 * Shows an exam report as a web page inside a WebView, using the exam record id passed in the
 * intent. onCreate registers a receiver for the "seth5token" broadcast, clears the WebView's cache
 * and stored data, sets up JavaScript, storage and the jsInterface bridge, and then loads the
 * report page. When the broadcast arrives, the receiver passes the current access token to the
 * page and can call a page function named in the broadcast. The receiver is unregistered in
 * onDestroy.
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
import com.renmeren.comeonhealth.base.BaseActivity;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

public class ActivityH5Report extends BaseActivity {

    private WebView webView;
    private Integer examRecordId;//检查记录id

    private MyReceiver myReceiver;//自定义的广播接收器

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_report);

        // -1 is used when the intent carries no id, and that value goes into the page address.
        examRecordId = getIntent().getIntExtra("examRecordId",-1);

        //1.创建并注册广播接收器
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("seth5token");
        // Registered on the activity context, so onDestroy must unregister it to match.
        registerReceiver(myReceiver,intentFilter);

        initView();

        webView = (WebView) findViewById(R.id.wv_activity_h5_report);
        // Clears the cache and all web storage, so the report does not load pages or tokens saved
        // from an earlier visit.
        webView.clearCache(true);
        WebStorage.getInstance().deleteAllData();

        WebSettings webSettings = webView.getSettings();
        // Each callback only logs and keeps the WebView's default behaviour, so all links still
        // load inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("zlc", "ActivityH5Report->shouldOverrideUrlLoading->" + request.getUrl());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("zlc", "ActivityH5Report->onPageFinished->" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("zlc", "ActivityH5Report->onReceivedError->" + failingUrl);
            }
        });

        //开启js执行
        webSettings.setJavaScriptEnabled(true);
        //开启H5本地存储
        webSettings.setDomStorageEnabled(true);
        // The database files are placed in the app's cache directory.
        webSettings.setDatabaseEnabled(true);

        webSettings.setDatabasePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        //允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        //不加载https页面中的http内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        //在debug模式下输出前端信息
        if (Constant.isDebug) {
            // Page alerts are logged only in debug builds; calling super keeps the default alert
            // handling.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Log.e("zlc", "ActivityH5Report->onJsAlert->" + message);
                    return super.onJsAlert(view, url, message, result);
                }
            });
        }

        //让JS获取安卓方法，第二个参数是调用的标识也就是js的window.jsInterface
        webView.addJavascriptInterface(new JSBridgeMain(webView,this), "jsInterface");//定义js扩展函数
        loadUrl();//加载url
    }

    /**
     * 初始化页面
     */
    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this,true,true);
        ZlcActionBar actionBar = new ZlcActionBar(this);
        actionBar.setBackgroundColorById(R.color.colorPrimary)//背景色
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("检查报告")
                .setLeftImage(R.mipmap.icon_title_back_2)//返回按钮
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

    }

    private void loadUrl() {
        String url;
        // The debug flag picks the test host or the live host; both build the same report path
        // with the record id.
        if (Constant.isDebug) {
            url = "https://marketingtest.healthapp.example/#/" + "medicalreport?"+"examRecordId="+examRecordId;
        } else {
            url = "https://marketing.healthapp.example/#/" + "medicalreport?"+"examRecordId="+examRecordId;
        }
        Log.e("zlc", "ActivityH5Report->loadUrl->" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }


    /**
     * Runs on the main thread, so it can use webView directly. Only the "seth5token" action does
     * anything.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction() != null){
                String action = intent.getAction();
                switch (action){
                    case "seth5token":
                        // The token is read when the broadcast arrives, so the page receives the
                        // value stored at that moment.
                        String token = UserUtil.getInstance().getAccessToken();
                        Log.e("zlc","ActivityH5Report收到广播，并调用setH5Token");
                        webView.evaluateJavascript("javascript:setH5Token({token:'"+token+"'})", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });

                        // An optional page function to call after the token is set. The pattern
                        // accepts only identifiers separated by dots, such as "app.onError", so no
                        // brackets or other script can pass, and it is called with no arguments.
                        String errorFunc = intent.getStringExtra("errorFunc");
                        //只执行合法的js函数名，防止注入任意脚本
                        if(!TextUtils.isEmpty(errorFunc)
                                && errorFunc.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")){
                            Log.e("zlc","ActivityH5Report加载js方法->"+errorFunc);
                            webView.evaluateJavascript("javascript:"+errorFunc+"()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }

                        break;
                }
            }
        }
    }
}
