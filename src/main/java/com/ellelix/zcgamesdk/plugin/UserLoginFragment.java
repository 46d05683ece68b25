/*
 * Provides the account-and-password login screen hosted by ZCLoginActivity. preLogin reads and
 * validates the fields and disables the button; login then sends the account with the MD5 digest
 * of the password. A token reply is stored through UserInfo, the account is saved locally on the
 * disk-I/O executor, and user info is fetched. On success the host activity's goNext is called and
 * the saved-account check runs again. The saved-accounts dropdown belongs to the host activity;
 * this fragment only toggles it and its arrow icon. The forgot-password screen can hand back an
 * account to prefill.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Activity;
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

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.TokenBean;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.util.PluginExecutors;
import com.ellelix.zcgamesdk.plugin.widget.ClearEditText;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.MD5Util;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Call;

/***
 * 用户名密码登录登陆界面
 */
public class UserLoginFragment extends LoginFragment {
    private ConfigUtil cfg;
    private ClearEditText zc_login_account, zc_login_pwd;
    private View zc_login_btn, zc_login_layout;
    /**
     * Assigned in initView by casting getActivity, so the fragment assumes a ZCLoginActivity host.
     */
    private ZCLoginActivity activity;
    private Button auto_login_switchaccount;
    /**
     * Loaded in onViewCreated and replaced in checkRecycler. Only its size is read here, to show
     * or hide the dropdown arrow.
     */
    private List<LoggedUser> loggedUsers;
    private ImageView show_recycler_view, login_see_password;
    private View login_forget_password;
    private LoggedUser currentAccount;
    /**
     * Passed to goNext, and set true only after a successful user-info reply.
     */
    private boolean isGetUserinfo = false;
    private boolean isPause = false;
    /**
     * Gates the login click; no code in this class changes it from true.
     */
    private boolean isPwdLogin = true;
    /**
     * Tracks whether the dropdown is open, choosing both the arrow drawable and the visibility
     * passed to the host.
     */
    private boolean isShow = false;
    private boolean isSee = false;
    /**
     * authToken joins the token type and token with a space, e.g. "Bearer abc".
     */
    String token_type, token, userid, authToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Util.getIdByName("layout", "zc_login_user_fragment", Util.AgentType.NORMAL_AGENT), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before initView, which reads loggedUsers.size() to decide whether the arrow is
        // shown.
        loggedUsers = ZCSDKRepository.queryLoggedUsers();
        initView(view);
        initListener();
        // Comes after initView because the activity field used here is assigned there.
        if (cfg == null) {
            cfg = ConfigUtil.ins(activity);
        }


        super.onViewCreated(view, savedInstanceState);
    }


    private void initListener() {
        zc_login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The eye icon appears only while the password field holds at least one character.
                if (s.length() == 0 || s.equals("")) {
                    login_see_password.setVisibility(View.GONE);
                } else {
                    login_see_password.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zc_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit to the account text collapses the dropdown and resets the arrow
                // drawable, but isShow keeps its value.
                activity.showRecyclerView(false);
                show_recycler_view.setImageResource(Util.getIdByName("drawable", "sign_down"));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zc_login_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPwdLogin) {
                    login();
                }

            }
        });

        show_recycler_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = !isShow;
                show_recycler_view.setImageResource(Util.getIdByName("drawable", isShow ? "sign_down_1" : "sign_down"));
                // The height is set before showing, so the list opens at the size the host
                // computes.
                activity.setRecyclerHeight();
                activity.showRecyclerView(isShow);


            }
        });
        login_see_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSee = !isSee;
                login_see_password.setImageResource(Util.getIdByName("drawable", isSee ? "sign_check_2" : "sign_check_1"));
                // True shows the password as plain text; false masks it again.
                setPasswordType(isSee);

            }
        });

        login_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 33 is matched in onActivityResult to read back the account.
                startActivityForResult(new Intent(activity, ZCForgetPwdActivity.class), 33);

            }
        });

    }

    private void setPasswordType(boolean isSee) {
        if (isSee) {
            zc_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            zc_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void login() {
        if (preLogin()) {
            // accountText and passwordText are the inherited fields just filled and trimmed by
            // preLogin.
            Call call = PluginApi.service().login(accountText, MD5Util.MD5(passwordText));
            manageCall(call);
            LoginRepository.INSTANCE.anyCallbackNeedError(activity, call, false, new ResultCallBack<Object>() {
                @Override
                public void onSuccess(Object result) {
                    onLoginSuccess(result);
                }

                @Override
                public void onFailure(String message) {
                    onLoginFailure(message);

                }
            });

        }
    }


    private void initView(View view) {
        zc_login_account = view.findViewById(Util.getIdByName("id", "zc_login_account"));
        zc_login_pwd = view.findViewById(Util.getIdByName("id", "zc_login_pwd"));
        zc_login_btn = view.findViewById(Util.getIdByName("id", "zc_login_btn"));
        zc_login_layout = view.findViewById(Util.getIdByName("id", "zc_login_layout"));
        auto_login_switchaccount = view.findViewById(Util.getIdByName("id", "auto_login_switchaccount"));
        show_recycler_view = view.findViewById(Util.getIdByName("id", "show_recycler_view"));
        login_see_password = view.findViewById(Util.getIdByName("id", "login_see_password"));
        login_forget_password = view.findViewById(Util.getIdByName("id", "login_forget_password"));

        activity = (ZCLoginActivity) getActivity();


        // With no saved accounts there is nothing to pick, so the arrow is hidden from the start.
        if (loggedUsers.size() == 0) {
            show_recycler_view.setVisibility(View.GONE);
        }

        // Hides the eye icon for an empty field, since the text watcher only reacts to later
        // edits.
        if (zc_login_pwd.getText().toString().equals("")) {
            login_see_password.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowViewDown() {
        show_recycler_view.setImageResource(Util.getIdByName("drawable", "sign_down"));
    }

    @Override
    public void setAccountText(String accountText) {
        super.setAccountText(accountText);
        zc_login_account.setText(accountText);
        // Moves the caret to the end, e.g. "player01" puts it at index 8.
        zc_login_account.setSelection(accountText.length());
    }

    @Override
    public void setPasswordText(String passwordText) {
        super.setPasswordText(passwordText);
        zc_login_pwd.setText(passwordText);
        zc_login_pwd.setSelection(passwordText.length());

    }


    @Override
    public void onLoginFailure(String message) {
        // Undoes what preLogin set up: clears the auto-login flag, shows the form, closes the
        // dialog and makes the button clickable.
        ZCLoginActivity.isAutoLogin = false;
        zc_login_layout.setVisibility(View.VISIBLE);
        LoginRepository.INSTANCE.closeDialog();
        zc_login_btn.setClickable(true);
        ToastView.makeText(activity, message);
        // The game's event receiver is told about the failure only when one is registered.
        if (ZCProxy.zcsdkEventReceiver != null) {
            ZCProxy.zcsdkEventReceiver.onZCLoginFailed(message);
        }

    }


    @Override
    public void onLoginSuccess(Object result) {
        // Runs before the result type is checked, so even a non-token reply clears the first-login
        // flag.
        UserInfo.getInstance().setFirst(false);
        if (result instanceof TokenBean) {
            String id = ((TokenBean) result).getId();
            token_type = ((TokenBean) result).getToken_type();
            token = ((TokenBean) result).getToken();
            userid = id;
            authToken = token_type + " " + token;
            // Built from the trimmed account and password read in preLogin. It is kept in a field
            // so the disk-I/O task can insert it.
            currentAccount = new LoggedUser(accountText, passwordText, userid, ZCProxy.mGameId, Util.getAppName());
            PluginExecutors.INSTANCE.runOnDiskIo(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    ZCSDKRepository.insertLoggedUser(currentAccount);
                    return Unit.INSTANCE;
                }
            });
            // Stores the four credential values before the user-info request is sent.
            UserInfo.setUserInfo(cfg, accountText, passwordText, authToken, userid);

            getUserinfo();
        } else {
            // A reply that is not a TokenBean clears auto-login, closes the dialog and re-enables
            // the button without a toast.
            ZCLoginActivity.isAutoLogin = false;
            LoginRepository.INSTANCE.closeDialog();
            zc_login_btn.setClickable(true);
        }
    }


    private void getUserinfo() {

        Call call = PluginApi.service().getUserinfo();
        manageCall(call);
        // This overload is called without the activity, unlike the other requests in this class.
        LoginRepository.INSTANCE.anyCallbackNeedError(call, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof UserInfo) {
                    isGetUserinfo = true;
                    ZCLoginActivity.isAutoLogin = false;
                    UserInfo.getInstance().setFirst(false);
                    UserInfo.getInstance().setUserinfo((UserInfo) result);
                    UserInfo.setUserInfo(cfg, authToken, userid);

                    // isAutoTimerOut is inherited from LoginFragment, and isGetUserinfo is always
                    // true at this point.
                    activity.goNext(isAutoTimerOut, isGetUserinfo);
                    // Re-reads the saved accounts so the arrow's visibility can change after this
                    // login.
                    checkRecycler();
                }
            }

            @Override
            public void onFailure(String message) {
                ZCLoginActivity.isAutoLogin = false;
                ToastView.makeText(activity, message);
                // A failed user-info fetch blanks the stored credentials that onLoginSuccess had
                // saved.
                UserInfo.setUserInfo(cfg, "", "", "", "");
                if (ZCProxy.zcsdkEventReceiver != null) {
                    ZCProxy.zcsdkEventReceiver.onZCLoginFailed(message);
                }
            }

            @Override
            public void onComplete() {
                // The only place the button becomes clickable again after a token reply, so the
                // success and failure paths rely on it.
                zc_login_btn.setClickable(true);
            }

        });


    }

    private void checkRecycler() {

        PluginExecutors.INSTANCE.runOnDiskIo(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The query runs on the disk-I/O executor. The result is applied through
                // View.post, so the field and the view are changed on the view's thread.
                List<LoggedUser> users = ZCSDKRepository.queryLoggedUsers();

                show_recycler_view.post(() -> {
                    loggedUsers = users;
                    if (loggedUsers.size() == 0) {
                        show_recycler_view.setVisibility(View.GONE);
                    } else {
                        show_recycler_view.setVisibility(View.VISIBLE);
                    }
                });
                return Unit.INSTANCE;
            }
        });


    }

    @Override
    public boolean preLogin() {
        // Set before validation, so it is already true when a check below returns false.
        ZCLoginActivity.isAutoLogin = true;
        accountText = zc_login_account.getText().toString().trim();
        passwordText = zc_login_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(accountText)) {
            ToastView.toastInfo(getActivity(), "请输入用户名");
            return false;
        }
        // Rejects an empty password or one under 6 characters after trimming, e.g. "12345" fails;
        // no upper bound is checked.
        if (TextUtils.isEmpty(passwordText) || passwordText.length() < 6) {
            ToastView.toastInfo(getActivity(), "请输入6-20位登录密码");
            return false;
        }
        // Blocks repeat taps until a failure, a non-token reply or the user-info completion hook
        // makes the button clickable again.
        zc_login_btn.setClickable(false);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the forgot-password result with RESULT_OK fills in the account; the password field
        // is left as it is.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            if (data!=null){
                accountText = data.getStringExtra("account");
                if (!TextUtils.isEmpty(accountText)) {
                    setAccountText(accountText);
                }

            }


        }
    }
}
