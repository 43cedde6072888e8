/*
 * Reads the doctor's id from the intent, builds the list and send button, loads the stored
 * history, then registers a listener for incoming messages. The listener and both send callbacks
 * all end in refreshMessages, which rebuilds the whole list from the conversation. The messages
 * list is shared with the adapter, so it is changed in place and never replaced. The listener
 * stays registered from onCreate to onDestroy.
 */
package com.renmeren.comeonhealth.huanxin.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.base.BaseFragmentActivity;
import com.renmeren.comeonhealth.utils.UIUtils;
import com.renmeren.comeonhealth.utils.Utils;
import com.renmeren.comeonhealth.weight.ZlcActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 与医生的单聊界面
 * Started after the IM login with the extra "bundle": "userId" is the doctor's IM id and
 * "examvisitid" the consultation's id. It lists the text messages of that one-to-one conversation
 * and sends text to the doctor.
 */
public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ListView lvMessage;
    private EditText etContent;
    private Button btnSend;
    private List<String> messages;
    private ArrayAdapter<String> adapter;

    /**
     * 医生的环信id
     */
    private String toChatUsername;
    /**
     * -1 when the bundle carries no examvisitid.
     */
    private int examVisitId;

    /**
     * The IM client calls back on its own thread, so the list is refreshed on the UI thread.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        // Breaks at the first message from this doctor, because one refresh rebuilds the list from
        // the whole conversation. A batch of three doctor messages therefore needs only one
        // rebuild, and messages from other senders cause no refresh.
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // 收到消息，只刷新当前会话的
            for (EMMessage message : list) {
                if (toChatUsername.equals(message.getFrom())) {
                    refreshMessagesOnUiThread();
                    break;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        toChatUsername = bundle.getString("userId");
        examVisitId = bundle.getInt("examvisitid", -1);
        Log.e("zlc", "ChatActivity->userId->" + toChatUsername + " examvisitid->" + examVisitId);
        initView();
        // Called after initView, since refreshMessages writes into the list and adapter created
        // there.
        refreshMessages();
        // 注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    private void initView() {
        UIUtils.setAndroidNativeLightStatusBar(this, true, true);
        new ZlcActionBar(this)
                .setBackgroundColorById(R.color.colorPrimary)
                .setTitleTextColor(R.color.title_text_color_2)
                .setTitleText("在线咨询")
                .setLeftImage(R.mipmap.icon_title_back_2)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        lvMessage = findViewById(R.id.lv_activity_chat_message);
        etContent = findViewById(R.id.et_activity_chat_content);
        btnSend = findViewById(R.id.btn_activity_chat_send);
        // The adapter keeps this same list object, so refreshMessages clears and refills it
        // instead of assigning a new list.
        messages = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        lvMessage.setAdapter(adapter);
        btnSend.setOnClickListener(this);
    }

    /**
     * Rebuilds the list from the conversation, oldest first. The conversation does not exist
     * until the first message is sent or received.
     */
    private void refreshMessages() {
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Any sender other than the doctor, including this user's own sent messages, is
                // labelled as me.
                String who = toChatUsername.equals(message.getFrom()) ? "医生：" : "我：";
                // Non-text bodies such as images still get a row with placeholder text, so the row
                // count matches the conversation.
                if (message.getBody() instanceof EMTextMessageBody) {
                    messages.add(who + ((EMTextMessageBody) message.getBody()).getMessage());
                } else {
                    messages.add(who + "[暂不支持显示的消息]");
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the newest row; with 5 messages it selects index 4, and the check avoids
        // selecting -1 on an empty list.
        if (messages.size() > 0) {
            lvMessage.setSelection(messages.size() - 1);
        }
    }

    private void refreshMessagesOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMessages();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send button is given this listener.
        switch (v.getId()) {
            case R.id.btn_activity_chat_send:
                sendTextMessage();
                break;
            default:
                break;
        }
    }

    private void sendTextMessage() {
        String content = etContent.getText().toString().trim();
        // Whitespace-only input is not sent, and the field keeps its text.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // 设置为单聊
        message.setChatType(EMMessage.ChatType.Chat);
        // Set before sendMessage so the status callback is in place when sending finishes.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // Rebuilds again once the send succeeds, so the list reflects the conversation
                // after the send.
                refreshMessagesOnUiThread();
            }

            @Override
            public void onError(int code, final String error) {
                Log.e("zlc", "ChatActivity发送消息失败->" + code + " " + error);
                // Toasts have to be shown from the UI thread, so the message is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(ChatActivity.this, "发送失败，请重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
        // The field is cleared and the list rebuilt right away, without waiting for the send
        // callback.
        etContent.setText("");
        refreshMessages();
    }

    @Override
    protected void onDestroy() {
        // 注销消息监听
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // The listener is removed before super.onDestroy so no refresh is posted to an activity
        // that is being destroyed.
        super.onDestroy();
    }
}
