/*
 * Holds a message string and a real-name verification flag, exposed through plain getters and
 * setters with no checks.
 */
package com.ellelix.zcgamesdk.model;

public class MsgBean {
    private int is_verify_realname;// 是否已验证0未验证 1认证
    private String msg;

    public int getIs_verify_realname() {
        return is_verify_realname;
    }

    public void setIs_verify_realname(int is_verify_realname) {
        this.is_verify_realname = is_verify_realname;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
