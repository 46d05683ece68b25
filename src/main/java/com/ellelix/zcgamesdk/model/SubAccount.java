/*
 * Sub-account that Gson fills from the user/subaccounts response by matching JSON keys to these
 * field names; it has getters only.
 */
package com.ellelix.zcgamesdk.model;

/***
 * 小号
 */
public class SubAccount {
    private String id, name, pi, idcard, realname;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPi() {
        return pi;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getRealname() {
        return realname;
    }
}
