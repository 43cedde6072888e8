// Stand-in for the Hyphenate IM SDK's exception (com.hyphenate.exceptions.HyphenateException), not the
// real SDK: thrown by the in-memory client's synchronous calls, carrying an EMError code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
