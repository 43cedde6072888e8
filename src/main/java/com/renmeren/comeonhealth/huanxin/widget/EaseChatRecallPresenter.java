/*
 * Presenter that renders a message with an EaseChatRowRecall row; clicks and all other behavior
 * stay those of EaseChatRowPresenter.
 */
package com.renmeren.comeonhealth.huanxin.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatRecallPresenter extends EaseChatRowPresenter {

    /**
     * The list adapter path calls this to build the row, and the arguments are passed through
     * unchanged.
     */
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowRecall(cxt, message, position, adapter);
    }

}
