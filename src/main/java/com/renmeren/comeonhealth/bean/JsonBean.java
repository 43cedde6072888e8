package com.renmeren.comeonhealth.bean;

/**
 * Envelope around every typed reply. Only result and success are read; the other keys of the
 * envelope (message, error, unAuthorizedRequest) are dropped by Gson.
 */
public class JsonBean<T> {
    /**
     * message : null
     * result : {}
     * success : true
     * error : null
     * unAuthorizedRequest : false
     */

    private T result;
    private boolean success;

    @Override
    public String toString() {
        return "JsonBean{" +
                "result=" + result +
                ", success=" + success +
                '}';
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
