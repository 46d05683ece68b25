/*
 * Gson target for the login, register and mobile login responses: the user id, token type and
 * token, plus act_type, where 1 marks a new registration.
 */
package com.ellelix.zcgamesdk.plugin.model;

public class TokenBean {
    private String id;
    private String token_type;
    private String token;
    private int act_type;// 1 新注册

    public String getId() {
        return id;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getToken() {
        return token;
    }

    public int getAct_type() {
        return act_type;
    }
}
