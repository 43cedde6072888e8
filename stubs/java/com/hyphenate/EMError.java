// Stand-in for the Hyphenate IM SDK's error codes (com.hyphenate.EMError), not the real SDK: the codes
// the in-memory client reports through EMCallBack.onError and HyphenateException.
package com.hyphenate;

public class EMError {
    public static final int EM_NO_ERROR = 0;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
}
