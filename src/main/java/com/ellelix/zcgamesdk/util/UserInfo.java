/*
 * Keeps the current user's id, username and real-name status in one shared instance, and
 * separately writes login credentials into ConfigUtil under string keys. The static setters write
 * only to storage and leave the instance fields alone. setUserinfo copies the three user fields
 * from another UserInfo and leaves first as it is.
 */
package com.ellelix.zcgamesdk.util;

/***
 * 当前登录用户的信息
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private String id;
    private String username;
    private int is_verify_realname;// 是否已验证0未验证 1认证
    /**
     * transient excludes this flag from serialization; it starts true, and only setFirst changes
     * it.
     */
    private transient boolean first = true;

    public static UserInfo getInstance() {
        return instance;
    }

    public static void setUserInfo(ConfigUtil cfg, String account, String password, String token, String id) {
        cfg.setString("account", account);
        cfg.setString("password", password);
        // Delegates so that both overloads store token and id under the same keys.
        setUserInfo(cfg, token, id);
    }

    public static void setUserInfo(ConfigUtil cfg, String token, String id) {
        cfg.setString("token", token);
        cfg.setString("id", id);
    }

    public void setUserinfo(UserInfo userInfo) {
        id = userInfo.id;
        username = userInfo.username;
        is_verify_realname = userInfo.is_verify_realname;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public int getIs_verify_realname() {
        return is_verify_realname;
    }

    public void setIs_verify_realname(int is_verify_realname) {
        this.is_verify_realname = is_verify_realname;
    }
}
