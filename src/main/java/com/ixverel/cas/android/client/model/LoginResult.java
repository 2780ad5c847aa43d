/*
 * Outcome of getSt: when logResult is false, st and tgc stay null; when true, st is the ticket
 * passed to /serviceValidate and tgc is the full TGC Set-Cookie header, attributes included.
 */
package com.ixverel.cas.android.client.model;

/**
 * 登陆结果对象
 */
public class LoginResult {
    /**
     * 登陆结果
     */
    private boolean logResult;
    /**
     * 登陆成功，从Location获取的ST
     */
    private String st;
    /**
     * 登陆成功，返回TGC
     */
    private String tgc;

    public boolean isLogResult() {
        return logResult;
    }

    public void setLogResult(boolean logResult) {
        this.logResult = logResult;
    }

    public String getSt() {
        return st;
    }

    public String getTgc() {
        return tgc;
    }

    public void setTgc(String tgc) {
        this.tgc = tgc;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
