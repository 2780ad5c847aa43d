/*
 * Holds the three values getLoginKey takes from the first /login call: the session cookie pair, lt
 * and execution. getSt sends all three back together; each stays null until set.
 */
package com.ixverel.cas.android.client.model;

/**
 * 登陆key对象
 */
public class LoginKey {
    /**
     * cookie
     */
    private String cookie;
    /**
     * lt
     */
    private String lt;
    /**
     * execution
     */
    private String execution;

    public String getCookie() {
        return cookie;
    }

    public String getExecution() {
        return execution;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

}
