/*
 * Row of the logged_user table as ZCSDKRepository reads and writes it. Account and password have
 * getters, while userid, gameId and appName are package-private, so only code in this package
 * reads them.
 */
package com.ellelix.zcgamesdk.plugin.model.data;

/***
 * 在本机登录过的账号
 */
public class LoggedUser {
    private final String account, password;
    final String userid, gameId, appName;

    public LoggedUser(String account, String password, String userid, String gameId, String appName) {
        this.account = account;
        this.password = password;
        this.userid = userid;
        this.gameId = gameId;
        this.appName = appName;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
