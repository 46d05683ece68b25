/*
 * Base fragment for login screens: it holds the account and password text that subclasses share
 * and offers overridable hooks that do nothing here. It also keeps a container of requests that is
 * cleared when the fragment is destroyed.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Fragment;

import com.ellelix.zcgamesdk.plugin.api.CallContainer;

import retrofit2.Call;

public class LoginFragment extends Fragment {
    boolean isAutoTimerOut = true;
    String accountText, passwordText;
    private CallContainer callContainer = new CallContainer();

    /**
     * Accepts any input by default; subclasses override it to validate.
     */
    protected boolean preLogin() {
        return true;
    }

    protected void manageCall(Call<Object> call) {
        callContainer.add(call);
    }

    public void setAccountText(String accountText) {
        this.accountText = accountText;
    }

    public void setPasswordText(String passwordText) {
        this.passwordText = passwordText;
    }

    public void setShowViewDown() {
    }

    public void onLoginSuccess(Object o) {

    }

    public void onLoginFailure(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callContainer.clear();
    }
}
