// Stand-in for the Hyphenate IM SDK's message body base (com.hyphenate.chat.EMMessageBody), not the
// real SDK. Only text bodies (EMTextMessageBody) exist here.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
