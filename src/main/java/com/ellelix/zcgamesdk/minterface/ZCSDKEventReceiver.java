/*
 * Callbacks through which the SDK reports init, login, logout, pay and exit outcomes to the game;
 * failures and login cancels carry a message string.
 */
package com.ellelix.zcgamesdk.minterface;

import com.ellelix.zcgamesdk.model.SubAccount;

public interface ZCSDKEventReceiver {
    void onZCInitSuccess();

    void onZCInitFailed(String cause);

    void onZCLoginSuccess(SubAccount sdkAccountInfo);

    void onZCLoginFailed(String cause);

    void onZCLoginCancel(String cause);

    void onZCLogoutSuccess();

    void onZCPaySuccess();

    void onZCPayFailed(String cause);

    void onZCPayCancel();

    void onZCSDKExit();
}
