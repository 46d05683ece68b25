/*
 * Server config from sdk/init, held as one process-wide instance that ZCProxy.init replaces on
 * success. Before that, getInstance returns a default object whose int fields are 0.
 */
package com.ellelix.zcgamesdk.model;

/***
 * 服务端下发的游戏配置
 */
public class ConfigBean {
    private static ConfigBean instance = new ConfigBean();
    private int verify_realname_model;// 1 不需要实名认证
    private int sdk_tmpl;// 界面模板

    public static ConfigBean getInstance() {
        return instance;
    }

    public static void setInstance(ConfigBean configBean) {
        instance = configBean;
    }

    public int getVerify_realname_model() {
        return verify_realname_model;
    }

    public int getSdk_tmpl() {
        return sdk_tmpl;
    }
}
