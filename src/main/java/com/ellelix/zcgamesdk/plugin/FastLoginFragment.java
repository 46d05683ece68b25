/*
 * Runs a quick account-registration screen where the user types a username or fetches a random
 * one, then enters a password twice. The register button validates the form and posts the name
 * with both passwords MD5-hashed. It then saves the returned token and credentials locally. A
 * follow-up user-info request finishes the flow: it stores the profile, opens either the real-name
 * verification screen or the sub-account screen, then finishes the activities in Util's list. The
 * register response fills userId and authToken, which the user-info success handler reads, so the
 * two requests must run in that order, and the button stays disabled between them.
 */
package com.ellelix.zcgamesdk.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.RandomUsernameBean;
import com.ellelix.zcgamesdk.plugin.model.TokenBean;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.plugin.util.AccountScreenshot;
import com.ellelix.zcgamesdk.plugin.util.PluginExecutors;
import com.ellelix.zcgamesdk.plugin.widget.ClearEditText;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Call;

public class FastLoginFragment extends LoginFragment {

    private TextView zc_username_random;
    private ClearEditText zc_username_regist_account;
    private ClearEditText zc_login_password1, zc_login_password2;
    private ImageView login_see_password1, login_see_password2;
    private Button zc_register_btn;
    /**
     * Whether each password field shows plain text; both start false, so the fields begin masked
     * and each eye icon toggles only its own flag.
     */
    private boolean isSee1 = false;
    private boolean isSee2 = false;
    /**
     * Filled from the register response before getUserInfo is called, whose success handler then
     * persists them with the loaded profile.
     */
    private String userId, authToken;
    /**
     * Created lazily in onViewCreated and passed to every UserInfo.setUserInfo call in this class.
     */
    private ConfigUtil cfg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by resource name rather than a generated constant; attachToRoot
        // is false because the fragment system adds the returned view to the container itself.
        return inflater.inflate(Util.getIdByName("layout", "zc_login_fast_fragment", Util.AgentType.NORMAL_AGENT), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The null check keeps one ConfigUtil across view recreations of the same fragment
        // instance.
        if (cfg == null) {
            cfg = ConfigUtil.ins(getActivity());
        }
        // Views must be bound before listeners are attached, since initListener dereferences each
        // field.
        initView(view);
        initListener();
        super.onViewCreated(view, savedInstanceState);


    }

    private void initListener() {
        zc_username_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomAccount();
            }
        });
        login_see_password1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, swaps the eye icon between the two check drawables and
                // switches masking on the first password field.
                isSee1 = !isSee1;
                login_see_password1.setImageResource(Util.getIdByName("drawable", isSee1 ? "sign_check_2" : "sign_check_1"));
                setPasswordType(zc_login_password1, isSee1);

            }
        });
        login_see_password2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSee2 = !isSee2;
                login_see_password2.setImageResource(Util.getIdByName("drawable", isSee2 ? "sign_check_2" : "sign_check_1"));
                setPasswordType(zc_login_password2, isSee2);
            }
        });
        zc_register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A validation failure returns before any state changes, so the button stays
                // enabled.
                if (!preRegister()) return;
                ZCLoginActivity.isAutoLogin = false;
                // Disabled to block duplicate submissions; it is re-enabled by the failure handler
                // below or by the completion handler in getUserInfo.
                zc_register_btn.setEnabled(false);
                // These inherited fields are read later by the success handlers, so the plain text
                // is captured here at click time.
                accountText = zc_username_regist_account.getText().toString();
                passwordText = zc_login_password1.getText().toString();
                // Both password fields are MD5-hashed before sending; preRegister has already
                // ensured they match.
                Call<TokenBean> call = PluginApi.service().usernameRegister(accountText, MD5Util.MD5(passwordText), MD5Util.MD5((zc_login_password2.getText().toString())));
                LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), call, new ResultCallBack<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        ToastView.toastInfo(getActivity(), "注册成功");
                        String id = tokenBean.getId();
                        String tokenType = tokenBean.getToken_type();
                        String token = tokenBean.getToken();
                        userId = id;
                        // The stored authorization value joins type and token with a space, e.g.
                        // type Bearer and token abc give Bearer abc.
                        authToken = tokenType + " " + token;

                        // Saves account, plain password, combined token and id through cfg before
                        // the user-info request is made.
                        UserInfo.setUserInfo(cfg, accountText, passwordText, tokenType + " " + token, id);
                        // The saved-account insert is queued through the disk-IO executor instead
                        // of running inline in this callback.
                        PluginExecutors.INSTANCE.runOnDiskIo(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                ZCSDKRepository.insertLoggedUser(new LoggedUser(accountText, passwordText, id, ZCProxy.mGameId, Util.getAppName()));
                                return Unit.INSTANCE;
                            }
                        });
                        // Called only after userId and authToken are set, because its success
                        // handler persists them.
                        getUserInfo();
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the loading dialog is closed and the button re-enabled so the
                        // user can retry.
                        LoginRepository.INSTANCE.closeDialog();
                        zc_register_btn.setEnabled(true);
                    }
                });
            }
        });
        zc_login_password1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon is hidden while the field is empty and shown once it holds at least
                // one character.
                if (s.length() == 0) login_see_password1.setVisibility(View.GONE);
                else login_see_password1.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zc_login_password2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) login_see_password2.setVisibility(View.GONE);
                else login_see_password2.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    //获取用户信息并且进入下一页面
    private void getUserInfo() {
        Call call = PluginApi.service().getUserinfo();
        // Registered with the base class's call container, which onDestroy clears; the register
        // and random-name calls are not registered.
        manageCall(call);
        LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), call, new ResultCallBack<Object>() {
            @Override
            public void onComplete() {
                // The only place the register button is turned back on after a successful
                // registration.
                zc_register_btn.setEnabled(true);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // If loading the profile fails, the credentials saved after registration are
                // overwritten with empty strings and the server message is shown.
                UserInfo.setUserInfo(cfg, "", "", "", "");
                ToastView.makeText(getActivity(), msg);
            }

            @Override
            public void onSuccess(Object result) {
                // A result that is not a UserInfo is ignored, so nothing is stored and no screen
                // opens.
                if (result instanceof UserInfo) {
                    UserInfo.getInstance().setUserinfo((UserInfo) result);
                    UserInfo.getInstance().setFirst(false);
                    // Persists the token and id captured from the register response.
                    UserInfo.setUserInfo(cfg, authToken, userId);
                    AccountScreenshot.INSTANCE.createAccountScreenshot(getActivity(), accountText, passwordText);

                    // Verification opens only when the realname model is not 1 and the user is not
                    // verified; e.g. model 0 with is_verify_realname 0 goes to
                    // ZCLoginAuthActivity, while model 1 or a verified user goes to
                    // ZCSwitchSubaccountActivity.
                    if (ConfigBean.getInstance().getVerify_realname_model() != 1
                            && UserInfo.getInstance().getIs_verify_realname() != 1) {
                        startActivity(new Intent(getActivity(), ZCLoginAuthActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), ZCSwitchSubaccountActivity.class));
                    }
                    // Walks Util's activity list by index, finishing each entry, after the next
                    // screen has been started.
                    for (int i = 0; i < Util.getActivityList().size(); i++) {
                        Util.getActivityList().get(i).finish();
                    }
                }
            }
        });
    }


    /**
     * Checks run in order and the first failure shows its toast and returns false: any empty
     * field, a username under 6 characters, either password under 6, then mismatched passwords.
     * Only the lower bound is checked here; e.g. a 5-character name fails the second check.
     */
    private boolean preRegister() {
        if (TextUtils.isEmpty(zc_username_regist_account.getText())
                || TextUtils.isEmpty(zc_login_password1.getText())
                || TextUtils.isEmpty(zc_login_password2.getText())) {
            ToastView.toastInfo(getActivity(), "账号密码不能为空");
            return false;
        }
        if (zc_username_regist_account.getText().length() < 6) {
            ToastView.toastInfo(getActivity(), "请输入6-18位用户名");
            return false;
        }
        if (zc_login_password1.getText().length() < 6 || zc_login_password2.getText().length() < 6) {
            ToastView.toastInfo(getActivity(), "请输入6-18位密码");
            return false;
        }
        // Compared as strings, so the match is exact and case-sensitive.
        if (!zc_login_password1.getText().toString().equals(zc_login_password2.getText().toString())) {
            ToastView.toastInfo(getActivity(), "密码不匹配");
            return false;
        }
        return true;
    }

    //设置输入框为可见还是隐藏
    private void setPasswordType(ClearEditText v, boolean isSee) {
        // HideReturnsTransformationMethod shows the characters as plain text, while
        // PasswordTransformationMethod masks them.
        if (isSee) {
            v.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            v.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    //获取随机的用户名
    private void randomAccount() {
        Call<RandomUsernameBean> call = PluginApi.service().getRandomUsername();
        // Uses anyCallback rather than anyCallbackNeedError and overrides only onSuccess.
        LoginRepository.INSTANCE.anyCallback(getActivity(), call, new ResultCallBack<RandomUsernameBean>() {
            @Override
            public void onSuccess(RandomUsernameBean randomUsername) {
                super.onSuccess(randomUsername);
                // A null result leaves the field unchanged; otherwise the name replaces its text
                // and the cursor moves to the end.
                if (randomUsername != null) {
                    zc_username_regist_account.setText(randomUsername.getUsername());
                    zc_username_regist_account.setSelection(randomUsername.getUsername().length());
                }
            }
        });
    }

    /**
     * View ids are resolved by name at runtime, so the inflated layout must define each of these
     * names.
     */
    private void initView(View view) {
        zc_username_random = view.findViewById(Util.getIdByName("id", "zc_username_random"));
        zc_username_regist_account = view.findViewById(Util.getIdByName("id", "zc_username_regist_account"));
        zc_login_password1 = view.findViewById(Util.getIdByName("id", "zc_login_password1"));
        zc_login_password2 = view.findViewById(Util.getIdByName("id", "zc_login_password2"));
        login_see_password1 = view.findViewById(Util.getIdByName("id", "login_see_password1"));
        login_see_password2 = view.findViewById(Util.getIdByName("id", "login_see_password2"));
        zc_register_btn = view.findViewById(Util.getIdByName("id", "zc_register_btn"));
    }
}
