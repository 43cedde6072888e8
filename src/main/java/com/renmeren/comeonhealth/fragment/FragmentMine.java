/*
 * Hosts a second WebView that opens the center route of the same debug- or release-chosen host and
 * uses the same broadcast bridge as FragmentMain. onCreate registers MyReceiver for the shared
 * token and network actions, this fragment's reload action and the go-back action, and onDestroy
 * unregisters it. onCreateView only finds views and wires the debug buttons. WebView settings,
 * clients, the JSBridgeMain interface and the offline click handler are set up in onViewCreated,
 * so they exist before onLazyLoad loads the page. Unlike FragmentMain, nothing is cleared on
 * creation, and cached data is wiped only through the debug clear button.
 */
package com.renmeren.comeonhealth.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseLazyFragment;
import com.renmeren.comeonhealth.constant.Constant;
import com.renmeren.comeonhealth.html5.jsbridges.JSBridgeMain;
import com.renmeren.comeonhealth.utils.NetworkUtil;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.UserUtil;

/**
 * @describution 数据分析的我的这个fragment
 */
public class FragmentMine extends BaseLazyFragment {
    private WebView webView;//webview
    private RelativeLayout rlOffline;//离线层
    private MyReceiver myReceiver;
    /**
     * Shown only in debug builds. Otherwise it keeps whatever visibility the layout gives it.
     */
    private Button btnClear;//清除缓存数据
    /**
     * Its visibility is never set in code, so whether it shows depends on the layout alone.
     */
    private Button btnTest;//测试按钮

    public static final String FRAGMENT_MINE_RELOAD_PAGE = "fragmentminereloadpage";//Intent的action名，重新加载页面

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        //先初始化变量
        webView = view.findViewById(R.id.wv_fragment_mine);
        rlOffline = view.findViewById(R.id.rl_fragment_mine_offline);
        btnClear = view.findViewById(R.id.btn_fragment_main_clear);
        btnTest = view.findViewById(R.id.btn_fragment_mine_test);
        if (Constant.isDebug) {
            btnClear.setVisibility(View.VISIBLE);
        }
        // WebStorage.getInstance() is process-wide, so this deletes the storage of every WebView
        // in the app, including FragmentMain's page, and not just this one.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存
                webView.clearCache(true);
                //清除localstorage,websql数据
                //删除所有数据
                WebStorage.getInstance().deleteAllData();
            }
        });
        // Calls the page's testGetH5 function. Any return value is discarded by the empty
        // callback.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //向webView中调用js测试方法
                webView.evaluateJavascript("javascript:testGetH5()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The settings match FragmentMain's, except they are applied here after the view exists
        // rather than during inflation.
        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //允许缓存，设置缓存位置
        webSettings.setDomStorageEnabled(true);
        //允许webview关联Databases
        webSettings.setDatabaseEnabled(true);
        //设置数据库缓存路径
        webSettings.setDatabasePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        //允许加载图片
        webSettings.setBlockNetworkImage(false);
        //安全页面不加载http资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("h5", "FragmentMine->shouldOverrideUrlLoading->" + request.getUrl());
                // Returns the default result, so every navigation stays inside this WebView. The
                // override only logs.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("h5", "FragmentMine->onPageFinished->" + url);
                // The tab shows only for an exact match on the center URL, and any other route
                // hides it. Unlike FragmentMain, this callback never changes the status bar
                // colour.
                if (Constant.isDebug) {
                    //判断url是否是数据分析的我的
                    if ("https://staging.example/#/center".equals(url)) {
                        //显示底部tab
                        Intent intent = new Intent("changeactivitymaintabvisible");
                        intent.putExtra("visible", true);
                        getActivity().sendBroadcast(intent);
                    } else {
                        //隐藏底部tab
                        Intent intent = new Intent("changeactivitymaintabvisible");
                        intent.putExtra("visible", false);
                        getActivity().sendBroadcast(intent);
                    }
                } else {
                    //判断url是否是数据分析的我的
                    if ("https://portal.example/#/center".equals(url)) {
                        //显示底部tab
                        Intent intent = new Intent("changeactivitymaintabvisible");
                        intent.putExtra("visible", true);
                        getActivity().sendBroadcast(intent);
                    } else {
                        //隐藏底部tab
                        Intent intent = new Intent("changeactivitymaintabvisible");
                        intent.putExtra("visible", false);
                        getActivity().sendBroadcast(intent);
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("h5", "onReceivedError->" + failingUrl);
            }
        });
        // The alert logging client is attached only in debug builds. Release builds keep the
        // WebView's default chrome handling.
        if (Constant.isDebug) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Log.e("h5", "FragmentMine->onJsAlert->" + message);
                    return super.onJsAlert(view, url, message, result);
                }
            });
        }
        //允许父容器拦截事件
        webView.requestDisallowInterceptTouchEvent(false);
        //设置js交互
        webView.addJavascriptInterface(new JSBridgeMain(webView, getActivity()), "jsInterface");
        // With a nonzero network type it hides the layer and broadcasts the shared NETWORK_ENABLE
        // action, so this fragment and FragmentMain both reload if they have lazy-loaded.
        rlOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有网络了，开始重新加载
                if (NetworkUtil.getNetworkType(getActivity()) != 0) {
                    rlOffline.setVisibility(View.GONE);
                    //广播通知重新加载
                    getActivity().sendBroadcast(new Intent(FragmentMain.NETWORK_ENABLE));
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myReceiver = new MyReceiver();
        // The filter is built with the token action and the other three are added. Leaving out any
        // of them stops the matching case below from ever firing.
        IntentFilter intentFilter = new IntentFilter(FragmentMain.SET_H5_TOKEN);
        intentFilter.addAction(FragmentMain.NETWORK_ENABLE);
        intentFilter.addAction(FRAGMENT_MINE_RELOAD_PAGE);
        intentFilter.addAction(FragmentMain.WEBVIEW_GO_BACK);
        // From Android 13 the not-exported flag limits delivery to broadcasts from within the app.
        // Earlier versions register without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myReceiver, intentFilter);
        }
    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isPrepared keeps invalidate from running before onCreateView has assigned webView.
        if (isPrepared) {
            webView.invalidate();
            //设置状态栏字体颜色改变
            UIUtils.setAndroidNativeLightStatusBar(getActivity(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance registered on this activity in onCreate.
        getActivity().unregisterReceiver(myReceiver);
    }

    /**
     * Any nonzero network type counts as online. Type 0 shows the offline layer and defers loading
     * to a tap or a NETWORK_ENABLE broadcast.
     */
    @Override
    public void onLazyLoad() {
        //如果有网络
        if (NetworkUtil.getNetworkType(getActivity()) != 0) {
            //加载网页
            loadUrl();
        } else {
            //显示离线
            rlOffline.setVisibility(View.VISIBLE);
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case FragmentMain.SET_H5_TOKEN:
                        // Runs only after the first lazy load, so the page exists to receive the
                        // token through setH5Token.
                        if (isLazyLoaded) {
                            //调用h5方法，传递token
                            String accessToken = UserUtil.getInstance().getAccessToken();
                            Log.e("h5", "FragmentMine收到广播，并调用setH5Token");
                            webView.evaluateJavascript("javascript:setH5Token({token:'" + accessToken + "'})", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                            //判断是否有需要加载的js方法，只接受函数名
                            String errorFunc = intent.getStringExtra("errorFunc");
                            // Accepts only an identifier, optionally dotted, before appending
                            // "()". For example, "retryLogin" runs as "retryLogin()", while "a;b"
                            // or "f(x)" fails the pattern and nothing runs.
                            if (!TextUtils.isEmpty(errorFunc) && errorFunc.matches("[A-Za-z_$][\\w$.]*")) {
                                Log.e("h5", "FragmentMine加载js方法->" + errorFunc);
                                webView.evaluateJavascript("javascript:" + errorFunc + "()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }
                        }
                        break;
                    // This fragment reloads on its own action. FragmentMain's RELOAD_H5_PAGE is
                    // not in this filter, so those broadcasts do not reach this page.
                    case FragmentMine.FRAGMENT_MINE_RELOAD_PAGE:
                        Log.e("h5", "收到FRAGMENT_MINE_RELOAD_PAGE广播，调用fragmentMine的reloadPage");
                        if (isLazyLoaded) {
                            webView.evaluateJavascript("javascript:reloadPage()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                        break;
                    case FragmentMain.NETWORK_ENABLE:
                        if (isLazyLoaded) {
                            //有网络了，开始重新加载
                            if (rlOffline.getVisibility() == View.VISIBLE) {
                                rlOffline.setVisibility(View.GONE);
                            }
                            //加载网页
                            loadUrl();
                        }
                        break;
                    case FragmentMain.WEBVIEW_GO_BACK:
                        Log.e("h5", "收到WEBVIEW_GO_BACK广播");
                        // Steps back until the WebView has no history left, returning to the first
                        // loaded entry. This case has no isLazyLoaded guard, and on a WebView that
                        // has never loaded, canGoBack is false so the loop does nothing.
                        while (webView.canGoBack()) {
                            webView.goBack();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 加载页面
     */
    private void loadUrl() {
        // The center route is loaded directly. It matches the URL onPageFinished compares against,
        // so a successful load shows the tab.
        String url = Constant.isDebug ? "https://staging.example/#/center" : "https://portal.example/#/center";
        Log.e("h5", "FragmentMine->loadUrl->" + url);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("h5", "Mine->webView.canGoBack()->" + webView.canGoBack());
        // Consumes back only when the WebView has history. Otherwise it returns false without the
        // tab-visible broadcast that FragmentMain sends.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
