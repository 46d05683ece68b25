// Stand-in for the host framework: the role data that the game reports through the plug-in.
package com.bzsuper.sdk;

public class UserExtraData {
    public String roleID, roleName, roleLevel, serverName;
    public int serverID, moneyNum;

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }
}
