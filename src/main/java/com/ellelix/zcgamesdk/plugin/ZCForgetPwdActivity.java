/*
 * Screen for resetting a password by phone: the player first requests an SMS code, then sends the
 * phone number, the code and a new password. Both steps check input locally before any request is
 * made. LoginRepository.anyCallback shows a progress dialog and toasts server errors, so only the
 * success paths are handled here. On success the activity returns RESULT_OK with the account name
 * to its caller and closes.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.widget.ClearEditText;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

/***
 * 忘记密码: 手机验证码重置密码
 */
public class ZCForgetPwdActivity extends Activity {
    private ClearEditText zc_forget_phone, zc_forget_code, zc_forget_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCProxy.setScreenOrientation(this);
        setContentView(Util.getIdByName("layout", "zc_forget_pwd_activity"));
        zc_forget_phone = findViewById(Util.getIdByName("id", "zc_forget_phone"));
        zc_forget_code = findViewById(Util.getIdByName("id", "zc_forget_code"));
        zc_forget_pwd = findViewById(Util.getIdByName("id", "zc_forget_pwd"));
        findViewById(Util.getIdByName("id", "zc_forget_get_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        findViewById(Util.getIdByName("id", "zc_forget_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void getCode() {
        // The number is trimmed, so spaces typed around it do not fail the mobile check.
        String mobile = zc_forget_phone.getText().toString().trim();
        if (!Util.checkMobile(mobile)) {
            ToastView.makeText(this, "请输入正确的手机号");
            return;
        }
        // The type argument is passed exactly as written, and the success toast only confirms that
        // the server accepted the request.
        LoginRepository.INSTANCE.anyCallback(this, PluginApi.service().smsCode(mobile, "3"), new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                ToastView.toastInfo(ZCForgetPwdActivity.this, "验证码已发送");
            }
        });
    }

    private void resetPassword() {
        String mobile = zc_forget_phone.getText().toString().trim();
        String code = zc_forget_code.getText().toString().trim();
        // The password is trimmed as well; for example, " abc123 " is checked and sent as
        // "abc123".
        String password = zc_forget_pwd.getText().toString().trim();
        if (!Util.checkMobile(mobile)) {
            ToastView.makeText(this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastView.toastInfo(this, "请输入验证码");
            return;
        }
        // Only the minimum of 6 characters is checked here; for example, "abc12" has 5 characters
        // and stops with the toast.
        if (password.length() < 6) {
            ToastView.toastInfo(this, "请输入6-20位新密码");
            return;
        }
        // The password passes through MD5Util.MD5 before it is sent, while the mobile number and
        // code go as typed.
        LoginRepository.INSTANCE.anyCallback(this, PluginApi.service().resetPassword(mobile, code, MD5Util.MD5(password)), new ResultCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                ToastView.toastInfo(ZCForgetPwdActivity.this, "密码重置成功");
                // The caller receives the account extra only if it started this screen for a
                // result.
                setResult(RESULT_OK, new Intent().putExtra("account", result.getUsername()));
                finish();
            }
        });
    }
}
