/*
 * Drives the Hyphenate chat SDK from a bare test screen for one fixed account: four buttons
 * register it, log it in, log it out and send a text message. Every outcome goes only to the error
 * log under TAG. The activity registers itself as the SDK's connection and message listener in
 * onCreate and removes both in onDestroy, so the callbacks below run only while the screen exists.
 * Registration runs on a thread of its own. Login, logout and send report back through EMCallBack
 * objects.
 */
package com.renmeren.comeonhealth.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseActivity;

import java.util.List;

/**
 * 环信api测试页面
 */
public class ActivityTestEM extends BaseActivity implements View.OnClickListener, EMMessageListener, EMConnectionListener {
    private Button btnRegister,btnLogin,btnLogout,btnSend;
    private EditText etInput,etChatId;
    /**
     * One tag shared by every log call here, so filtering on it shows the whole test session.
     */
    private String TAG="testerem";
    /**
     * Register and login both use this pair, so a successful register creates the exact account
     * that login then signs into.
     */
    private String username="tester2";
    private String pwd="your_password";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_em);

        btnRegister = (Button) findViewById(R.id.btn_activity_test_em_register);
        btnLogin = (Button) findViewById(R.id.btn_activity_test_em_login);
        btnLogout = (Button) findViewById(R.id.btn_activity_test_em_logout);
        etInput = (EditText) findViewById(R.id.et_activity_test_em_input);
        etChatId = (EditText) findViewById(R.id.et_activity_test_em_chatId);
        btnSend = (Button) findViewById(R.id.btn_activity_test_em_send);

        // All four buttons share one handler; onClick tells them apart by view id.
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        // 注册一个监听连接状态的listener
        EMClient.getInstance().addConnectionListener(this);
        // 注册一个消息监听
        EMClient.getInstance().chatManager().addMessageListener(this);
    }


    /**
     * Each batch callback here and below logs every message in the list through its toString; an
     * empty list logs nothing.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // 收到消息
        for (int i = 0; i < messages.size(); i++) {
            Log.e(TAG, "onMessageReceived->" + messages.get(i).toString());
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // 收到透传消息
        for (int i = 0; i < messages.size(); i++) {
            Log.e(TAG, "onCmdMessageReceived->" + messages.get(i).toString());
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        // 消息已读
        for (int i = 0; i < messages.size(); i++) {
            Log.e(TAG, "onMessageRead->" + messages.get(i).toString());
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        // 消息已送达
        for (int i = 0; i < messages.size(); i++) {
            Log.e(TAG, "onMessageDelivered->" + messages.get(i).toString());
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        // 消息被撤回
        for (int i = 0; i < messages.size(); i++) {
            Log.e(TAG, "onMessageRecalled->" + messages.get(i).toString());
        }
    }

    /**
     * The change argument is ignored; only the message itself is logged.
     */
    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        // 消息状态发生改变(包括消息附件状态，传递状态，已读未读状态)
        Log.e(TAG, "onMessageChanged->" + message.toString());
    }

    @Override
    protected void onDestroy() {
        // EMClient is a process-wide singleton, so both listeners added in onCreate must be
        // removed here or the client would keep this destroyed activity referenced.
        super.onDestroy();
        // 注销消息监听
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EMClient.getInstance().removeConnectionListener(this);
    }

    @Override
    public void onConnected() {
        Log.e(TAG, "MyConnectionListener->onConnected()");
    }

    @Override
    public void onDisconnected(final int error) {
        // Handling is posted to the UI thread. Codes 207 and 206 get the messages noted below. For
        // any other code, NetUtils.hasNetwork separates an unreachable chat server from no network
        // at all, and both logs append the raw code.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (error == 207) {
                    // 显示帐号已经被移除
                    Log.e(TAG, "帐号已经被移除");
                } else if (error == 206) {
                    // 显示帐号在其他设备登录
                    Log.e(TAG, "帐号在其他设备登录");
                } else {
                    if (NetUtils.hasNetwork(ActivityTestEM.this)) {
                        //连接不到聊天服务器
                        Log.e(TAG, "连接不到聊天服务器"+error);
                    } else {
                        //当前网络不可用，请检查网络设置
                        Log.e(TAG, "当前网络不可用，请检查网络设置"+error);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_test_em_register:
                // createAccount throws the checked HyphenateException, and it runs on a new thread
                // rather than the UI thread. On failure only a fixed message is logged; the
                // exception's detail is dropped.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 调用sdk注册方法
                            EMClient.getInstance().createAccount(username, pwd);
                            Log.e(TAG,"环信注册成功");
                        } catch (final HyphenateException e) {
                            Log.e(TAG,"环信注册失败");
                        }
                    }
                }).start();
                break;
            case R.id.btn_activity_test_em_login:
                // 登录
                EMClient.getInstance().login(username, pwd, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // 登录聊天服务器成功之后，加载所有本地群和会话
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        Log.e(TAG,"登录聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG,"登录聊天服务器失败！");
                    }
                });
                break;
            case R.id.btn_activity_test_em_logout:
                // 退出
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG,"退出聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG,"退出聊天服务器失败！");
                    }
                });
                break;
            case R.id.btn_activity_test_em_send:
                // Both fields are trimmed, and a blank one makes the handler return without
                // sending. For example, input "  " trims to "" and nothing is sent.
                String input = etInput.getText().toString().trim();
                String chatId= etChatId.getText().toString().trim();
                if(TextUtils.isEmpty(input)){
                    return;
                }
                if(TextUtils.isEmpty(chatId)){
                    return;
                }
                // chatId is the recipient, and the type is set to a one-to-one chat.
                EMMessage message = EMMessage.createTxtSendMessage(input, chatId);
                // 设置为单聊
                message.setChatType(EMMessage.ChatType.Chat);
                // The status callback is attached before sendMessage, so the send outcome reaches
                // it.
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG,"发送消息成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG,"发送消息失败");
                    }
                });
                // 发送消息
                EMClient.getInstance().chatManager().sendMessage(message);
                break;
        }
    }
}
