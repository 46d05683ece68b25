// Stand-in for the host framework: the order that the game asks the plug-in to pay.
package com.bzsuper.sdk;

public class PayParams {
    public String orderID, roleId, roleName, serverId, serverName, productId, productName, productDesc, extension;
    public int roleLevel, price;

    public String getOrderID() {
        return orderID;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtension() {
        return extension;
    }
}
