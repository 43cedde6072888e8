/*
 * Chat-row presenter for conference invitation messages. It builds a ChatRowConferenceInvite row
 * for each message, and when the bubble is tapped it passes the message's conference id, password
 * and server attributes to DemoHelper.goConference.
 */
package com.renmeren.comeonhealth.huanxin.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.renmeren.comeonhealth.huanxin.DemoHelper;

/**
 * 视频会议邀请
 */
public class ChatRowConferenceInvitePresenter extends EaseChatRowPresenter {


    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowConferenceInvite(cxt, message, position, adapter);
    }


    @Override
    public void onBubbleClick(EMMessage message) {
        // The base bubble-click handling runs first, before the conference is opened.
        super.onBubbleClick(message);
        // 取出 conferenceId 和 password
        String conferenceId = message.getStringAttribute("conferenceId", "");
        String password = message.getStringAttribute("password", "");
        // The server value is stored under the msg_extension key; missing attributes fall back to
        // empty strings, so goConference never receives null here.
        String server = message.getStringAttribute("msg_extension", "");

        DemoHelper.getInstance().goConference(conferenceId, password, server);
    }


}
