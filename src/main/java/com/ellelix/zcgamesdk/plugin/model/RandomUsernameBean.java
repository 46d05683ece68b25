/*
 * Gson target for the user/random response, which carries one suggested username.
 */
package com.ellelix.zcgamesdk.plugin.model;

public class RandomUsernameBean {
    private String username;

    public String getUsername() {
        return username;
    }
}
