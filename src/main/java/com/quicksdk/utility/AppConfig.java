/*
 * Holds one product code string on a single shared instance; it is empty until setProductCode is
 * called, and every caller reads the same value.
 */
package com.quicksdk.utility;

/***
 * 游戏的产品编号, 由游戏设置
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private String productCode = "";

    public static AppConfig getInstance() {
        return instance;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
