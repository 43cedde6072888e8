/*
 * Hosts a WebView that shows a remote H5 page and links it to the native app through broadcasts,
 * with the host picked by Constant.isDebug. onCreate registers MyReceiver with the hosting
 * activity before any view exists, and onDestroy unregisters it, so the receiver follows the
 * fragment's life rather than its view's. onCreateView wipes the WebView cache and all WebStorage
 * data, configures the settings and clients, and adds the JSBridgeMain interface. onLazyLoad then
 * either loads the page or shows the offline layer. After each finished load the fragment
 * broadcasts whether the bottom tab should show, and incoming broadcasts push the access token,
 * reload the page, or retry the load once the network returns.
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
 * 数据分析主页的fragment
 */
public class FragmentMain extends BaseLazyFragment {
    private WebView webView;
    private RelativeLayout rlOffline;
    private Button btnClear;
    /**
     * Created in onCreate and unregistered in onDestroy on the same activity, so it must not be
     * replaced in between or the unregister call would not match.
     */
    private MyReceiver myReceiver;
    public static final String  SET_H5_TOKEN="seth5token";//Intent的action,给h5传递token
    /**
     * Sent by the offline layer of both this fragment and FragmentMine, and handled by both
     * receivers, so a single tap can trigger a reload in each fragment that has already
     * lazy-loaded.
     */
    public static final String NETWORK_ENABLE = "networkenable";
    public static final String RELOAD_H5_PAGE = "reloadPage";
    /**
     * Only FragmentMine's receiver registers this action. The receiver below does not react to it.
     */
    public static final String WEBVIEW_GO_BACK = "webviewgoback";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        //先初始化变量
        webView = view.findViewById(R.id.wv_fragment_main);
        //清除缓存
        webView.clearCache(true);
        //WebSQL
        WebStorage.getInstance().deleteAllData();
        // The offline layer starts hidden as laid out. Only onLazyLoad shows it, and the click
        // handler or NETWORK_ENABLE hides it again.
        rlOffline = view.findViewById(R.id.rl_fragment_main_offline);
        WebSettings webSettings = webView.getSettings();

        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            // Returns the default result, so the WebView loads every link itself. The override
            // only logs the URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("h5", "FragmentMain->shouldOverrideUrlLoading->" + request.getUrl());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("h5", "FragmentMain->onPageFinished->" + url);
                // Only an exact string match on the home URL (host plus "#/") shows the tab and
                // sets a light status bar. Any other finished URL, such as a sub-route or the bare
                // host without "#/", hides the tab and clears the light status bar.
                if (Constant.isDebug) {
                    //判断url是否是数据分析的首页
                    if ("https://staging.example/#/".equals(url)) {
                        //显示底部tab
                        UIUtils.setAndroidNativeLightStatusBar(getActivity(), true);
                        // The tab state travels as the "changeactivitymaintabvisible" action with
                        // a boolean "visible" extra. Whatever receives that action reads only this
                        // extra.
                        Intent intent = new Intent("changeactivitymaintabvisible");
                        intent.putExtra("visible", true);
                        getActivity().sendBroadcast(intent);
                    } else {
                        //隐藏底部tab
                        UIUtils.setAndroidNativeLightStatusBar(getActivity(), false);
                        Intent intent = new Intent("changeactivitymaintabvisible");
                        intent.putExtra("visible", false);
                        getActivity().sendBroadcast(intent);
                    }
                }
                else{
                    //判断url是否是数据分析的首页
                    if ("https://portal.example/#/".equals(url)) {
                        //显示底部tab
                        UIUtils.setAndroidNativeLightStatusBar(getActivity(), true);
                        Intent intent = new Intent("changeactivitymaintabvisible");
                        intent.putExtra("visible", true);
                        getActivity().sendBroadcast(intent);
                    } else {
                        //隐藏底部tab
                        UIUtils.setAndroidNativeLightStatusBar(getActivity(), false);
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
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //允许缓存，设置缓存位置
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // WebSQL databases are placed under the app's cache directory, the same path FragmentMine
        // sets.
        webSettings.setDatabasePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        //允许加载图片
        webSettings.setBlockNetworkImage(false);
        //安全页面不加载http资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The alert hook is installed only in debug builds and only logs the message. Returning
        // the default result keeps the standard alert behaviour.
        if (Constant.isDebug) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Log.e("h5", "FragmentMain->onJsAlert->" + message);
                    return super.onJsAlert(view, url, message, result);
                }
            });
        }
        //允许父容器拦截事件
        webView.requestDisallowInterceptTouchEvent(false);
        //设置js交互
        webView.addJavascriptInterface(new JSBridgeMain(webView, getActivity()), "jsInterface");

        // The offline click handler is attached in onViewCreated because rlOffline is only
        // assigned here.
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //离线界面的点击事件
        rlOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有网络，重新加载
                if (NetworkUtil.getNetworkType(getActivity()) != 0) {
                    // Does nothing while there is still no network (type 0). Otherwise it hides
                    // the layer and broadcasts NETWORK_ENABLE, which makes this fragment's
                    // receiver reload the page.
                    rlOffline.setVisibility(View.GONE);
                    getActivity().sendBroadcast(new Intent(NETWORK_ENABLE));
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // webView is assigned only in onCreateView, so the isPrepared guard keeps this visibility
        // callback from touching views that do not exist yet.
        if (isPrepared) {
            webView.invalidate();
            //设置状态栏字体颜色改变
            UIUtils.setAndroidNativeLightStatusBar(getActivity(), true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NETWORK_ENABLE);
        intentFilter.addAction(RELOAD_H5_PAGE);
        intentFilter.addAction(SET_H5_TOKEN);
        // On Android 13 and above the receiver is registered as not exported, so only broadcasts
        // from inside the app reach it. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myReceiver);
    }

    /**
     * Any nonzero network type counts as connected. With no network, nothing is loaded until the
     * offline layer is tapped or a NETWORK_ENABLE broadcast arrives.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("h5", "Main->webView.canGoBack()->" + webView.canGoBack());
        // Back first walks the WebView history and consumes the key. With no history left it
        // broadcasts tab-visible and returns false, so the caller handles back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (webView.canGoBack()){
                webView.goBack();
                return true;
            }
            Intent intent = new Intent("changeactivitymaintabvisible");
            intent.putExtra("visible", true);
            getActivity().sendBroadcast(intent);
        }
        return false;
    }

    /**
     * Every branch is guarded by isLazyLoaded, so broadcasts that arrive before the first lazy
     * load do not load or script the page.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored. Actions that are registered but unmatched
            // fall through the switch without effect.
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case NETWORK_ENABLE:
                        if (isLazyLoaded) {
                            //有网络了，开始重新加载
                            if (rlOffline.getVisibility() == View.VISIBLE) {
                                rlOffline.setVisibility(View.GONE);
                            }
                            //加载网页
                            loadUrl();
                        }
                        break;
                    case SET_H5_TOKEN:
                        if (isLazyLoaded){
                            //调用h5方法，传递token
                            String accessToken = UserUtil.getInstance().getAccessToken();
                            Log.e("h5","FragmentMain收到广播，并调用setH5Token");
                            // The token is spliced into a JavaScript object literal and passed to
                            // the page's setH5Token function. The callback ignores the returned
                            // value.
                            webView.evaluateJavascript("javascript:setH5Token({token:'"+accessToken+"'})",new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                            //判断是否有需要加载的js方法，只接受函数名
                            String errorFunc = intent.getStringExtra("errorFunc");
                            // Only a plain or dotted identifier is run as a call. For example,
                            // "onTokenError" or "app.retry" passes and becomes "onTokenError()",
                            // while "alert(1)" fails because of the parentheses and is skipped.
                            if (!TextUtils.isEmpty(errorFunc) && errorFunc.matches("[A-Za-z_$][\\w$.]*")) {
                                Log.e("h5","FragmentMain加载js方法->"+errorFunc);
                                webView.evaluateJavascript("javascript:" + errorFunc + "()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }
                        }
                        break;
                    case FragmentMain.RELOAD_H5_PAGE:
                        if (isLazyLoaded) {
                            Log.e("h5","webView调用reloadPage()");
                            // Asks the page's own reloadPage function to refresh instead of
                            // reloading the WebView, so the loaded document and its history stay
                            // in place.
                            webView.evaluateJavascript("javascript:reloadPage()", new ValueCallback<String>() {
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

    /**
     * 根据是否是测试来加载不同的url
     */
    private void loadUrl() {
        // Loads the host root. onPageFinished then compares each finished URL against the same
        // host with "#/" appended to decide the tab state.
        String url = Constant.isDebug ? "https://staging.example" : "https://portal.example";
        Log.e("h5", "FragmentMain->loadUrl->" + url);
        webView.loadUrl(url);
    }
}
