/*
 * Realname verification screen that ZCLoginActivity.goNext opens when neither the config nor the
 * user marks realname as done. It checks that both fields are filled, then sends them to
 * user/realname. On success it stores the returned state in UserInfo, shows the server's text,
 * opens the sub-account picker and closes itself. Failures appear as toasts from
 * LoginRepository.anyCallback and leave the player here to retry.
 */
package com.ellelix.zcgamesdk.plugin.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.MsgBean;
import com.ellelix.zcgamesdk.plugin.ZCSwitchSubaccountActivity;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.widget.ClearEditText;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

/***
 * 实名认证
 */
public class ZCLoginAuthActivity extends Activity {
    private ClearEditText zc_auth_name, zc_auth_idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCProxy.setScreenOrientation(this);
        setContentView(Util.getIdByName("layout", "zc_login_auth_activity"));
        zc_auth_name = findViewById(Util.getIdByName("id", "zc_auth_name"));
        zc_auth_idcard = findViewById(Util.getIdByName("id", "zc_auth_idcard"));
        findViewById(Util.getIdByName("id", "zc_auth_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    private void verify() {
        // The inputs are trimmed, so a field holding only spaces counts as empty and stops at the
        // toast below.
        String name = zc_auth_name.getText().toString().trim();
        String idcard = zc_auth_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
            ToastView.toastInfo(this, "请输入真实姓名和身份证号");
            return;
        }
        LoginRepository.INSTANCE.anyCallback(this, PluginApi.service().verifyRealname(name, idcard), new ResultCallBack<MsgBean>() {
            @Override
            public void onSuccess(MsgBean result) {
                // The state is stored in the shared UserInfo, the same value goNext checks to
                // decide whether this screen is needed.
                UserInfo.getInstance().setIs_verify_realname(result.getIs_verify_realname());
                ToastView.toastInfo(ZCLoginAuthActivity.this, result.getMsg());
                startActivity(new Intent(ZCLoginAuthActivity.this, ZCSwitchSubaccountActivity.class));
                // The picker is started before finish, so it takes this screen's place and back
                // does not return here.
                finish();
            }
        });
    }
}
