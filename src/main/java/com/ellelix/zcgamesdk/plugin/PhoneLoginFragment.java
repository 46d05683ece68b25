/*
 * Runs a phone-number login screen. The user first requests an SMS code, which starts a countdown
 * on the request button, then submits the number and code to a combined register-or-login call. A
 * token reply is stored through UserInfo, and when act_type is 1 the account is also saved
 * locally. A user-info request follows; on success the fragment opens either the sub-account
 * switch screen or the real-name auth screen and finishes the activities in Util's list. Every
 * request goes through manageCall and LoginRepository's callback wrapper.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;
import com.ellelix.zcgamesdk.plugin.model.TokenBean;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.plugin.util.PluginExecutors;
import com.ellelix.zcgamesdk.plugin.widget.ClearEditText;
import com.ellelix.zcgamesdk.util.AgentUtil;
import com.ellelix.zcgamesdk.util.ConfigUtil;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Call;

public class PhoneLoginFragment extends LoginFragment {

    private Button zc_register_or_login;
    private ClearEditText zc_phone_recode_text, zc_phone_account;
    private TextView zc_phone_get_recode;
    /**
     * Captured when the user submits, then read later by the asynchronous callbacks and the
     * disk-I/O task.
     */
    private String mobile, code, userid;
    private CountDownTimer timer;
    /**
     * Set only by onFinish, which runs only if the full 62 s pass without stopTimer cancelling the
     * timer; it is never reset to false.
     */
    private boolean timerIsFinish;
    /**
     * Drives the visible countdown on its own, separately from the timer's millisUntilFinished.
     */
    private int secondsLeft;
    private ConfigUtil cfg;
    /**
     * Token type and token joined by one space, e.g. "Bearer" and "abc" give "Bearer abc".
     */
    private String authToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Util.getIdByName("layout", "zc_login_phone_fragment", Util.AgentType.NORMAL_AGENT), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept in a fragment field, so a recreated view reuses the instance already built.
        if (cfg == null) {
            cfg = ConfigUtil.ins(getActivity());
        }
        initView(view);
        initListener(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListener(View view) {

        view.findViewById(Util.getIdByName("id", "zc_phone_get_recode")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getRecode();
            }
        });
        view.findViewById(Util.getIdByName("id", "zc_register_or_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginOrRegister();
            }
        });
    }

    private void loginOrRegister() {
        mobile = zc_phone_account.getText().toString();
        // The number is checked before the code, so an invalid number is reported even when the
        // code is also empty.
        if (!Util.checkMobile(mobile)) {
            ToastView.makeText(getActivity(), "请输入正确的手机号码");
            return;
        }
        code = zc_phone_recode_text.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastView.toastInfo(getActivity(), "请输入验证码");
            return;
        }

        // Stays disabled until a failure, a non-token reply or the user-info completion hook
        // re-enables it, so a second tap cannot send another request.
        zc_register_or_login.setEnabled(false);
        Call call = PluginApi.service().mobileRegLogin(mobile, code);
        manageCall(call);
        LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), call, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {

                if (result instanceof TokenBean) {
                    String id = ((TokenBean) result).getId();
                    String token_type = ((TokenBean) result).getToken_type();
                    String token = ((TokenBean) result).getToken();
                    int actType = ((TokenBean) result).getAct_type();
                    userid = id;
                    // Stored in this combined form and passed again to the three-argument
                    // setUserInfo after user info arrives.
                    authToken = token_type + " " + token;
                    UserInfo.setUserInfo(cfg, mobile, code, authToken, userid);
                    // Only act_type 1 saves the account. The mobile and SMS code go in the
                    // positions UserLoginFragment uses for account and password.
                    if (actType == 1) {
                        PluginExecutors.INSTANCE.runOnDiskIo(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {

                                ZCSDKRepository.insertLoggedUser(new LoggedUser(mobile, code, userid, ZCProxy.mGameId, Util.getAppName()));

                                return Unit.INSTANCE;
                            }
                        });

                    }
                    getUserInfo();
                } else {
                    // A reply that is not a TokenBean re-enables the button but shows no toast and
                    // does not close the dialog.
                    ZCLoginActivity.isAutoLogin = false;
                    zc_register_or_login.setEnabled(true);
                }
            }

            @Override
            public void onFailure(String message) {

                ToastView.makeText(getActivity(), message);
                // Failure closes the loading dialog itself, and the button becomes usable again.
                LoginRepository.INSTANCE.closeDialog();
                zc_register_or_login.setEnabled(true);
            }
        });

    }

    private void getUserInfo() {
        Call call = PluginApi.service().getUserinfo();
        manageCall(call);
        LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), call, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {

                if (result instanceof UserInfo) {
                    UserInfo.getInstance().setUserinfo((UserInfo) result);
                    UserInfo.getInstance().setFirst(false);
                    UserInfo.setUserInfo(cfg, authToken, userid);


                    Intent intent;
                    // Either flag equal to 1 leads to sub-account switching. For example, a
                    // realname model of 0 with is_verify_realname of 1 still goes there; only both
                    // unset lead to real-name auth.
                    if (ConfigBean.getInstance().getVerify_realname_model() == 1 || UserInfo.getInstance().getIs_verify_realname() == 1) {
                        intent = new Intent(getActivity(), ZCSwitchSubaccountActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), ZCLoginAuthActivity.class);
                        startActivity(intent);
                    }

                    // Runs after the next activity is started, so the login flow's activities are
                    // closed behind it.
                    for (int i = 0; i < Util.getActivityList().size(); i++) {
                        Activity activity = Util.getActivityList().get(i);
                        activity.finish();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Blanks all four stored credential values, so a failed user-info fetch leaves no
                // half-stored login behind.
                UserInfo.setUserInfo(cfg, "", "", "", "");
                ToastView.makeText(getActivity(), message);
            }

            // The success path never touches the button, so re-enabling it and clearing the
            // auto-login flag rely on this hook.
            @Override
            public void onComplete() {
                ZCLoginActivity.isAutoLogin = false;
                zc_register_or_login.setEnabled(true);
            }
        });
    }

    private void getRecode() {
        String phone = zc_phone_account.getText().toString().trim();
        if (Util.checkMobile(phone)) {
            zc_phone_get_recode.setEnabled(false);
            // Unlike loginOrRegister, the number is trimmed before it is validated and sent here.
            Call call = PluginApi.service().smsCode(phone, "4");
            manageCall(call);
            LoginRepository.INSTANCE.anyCallbackNeedError(getActivity(), call, new ResultCallBack<Object>() {
                @Override
                public void onSuccess(Object result) {

                    // The countdown starts only once the server accepts the request; until then
                    // the button remains disabled from the click.
                    startTimer();
                }

                @Override
                public void onFailure(String message) {

                    ToastView.makeText(getActivity(), message);
                    zc_phone_get_recode.setEnabled(true);
                }
            });


        } else {
            ToastView.makeText(getActivity(), "请输入正确的手机号");

        }


    }


    private void startTimer() {
        zc_phone_get_recode.setEnabled(false);
        secondsLeft = 60;
        // Runs 62 s with 1 s ticks. CountDownTimer ticks once right at start, so the label shows
        // 60 down to 1 over the first 60 ticks. The 61st tick sees secondsLeft at 0, re-enables
        // the button and cancels the timer, which stops onFinish from running in that case.
        timer = new CountDownTimer(62000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (secondsLeft > 0) {
                    zc_phone_get_recode.setText("重新获取 " + secondsLeft + "s");
                    zc_phone_get_recode.setTextColor(Color.parseColor("#666666"));
                    secondsLeft--;
                } else {
                    zc_phone_get_recode.setEnabled(true);
                    zc_phone_get_recode.setText("重新获取");
                    // The accent color for the re-enabled label depends on the SDK template
                    // number.
                    if (AgentUtil.getSDK_Tmpl() > 1) {
                        zc_phone_get_recode.setTextColor(Color.parseColor("#499bf8"));
                    } else {
                        zc_phone_get_recode.setTextColor(Color.parseColor("#00af66"));
                    }
                    stopTimer();
                }


            }

            public void onFinish() {
                Log.d("ZCTimer", "Timer is finish..");
                timerIsFinish = true;
            }
        }.start();
    }

    /**
     * Nulling the field lets the check here skip a timer that was already stopped.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the same timer object for a fresh 62 s window while keeping the current
        // secondsLeft. stopTimer only runs once secondsLeft is 0, so this branch never reaches a
        // nulled timer through that path.
        if (timerIsFinish) {
            if (secondsLeft != 0) {
                timer.start();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Cancelling first stops later ticks from updating the button after the fragment is
        // destroyed.
        stopTimer();
        super.onDestroy();
    }

    private void initView(View view) {
        zc_phone_account = view.findViewById(Util.getIdByName("id", "zc_phone_account"));
        zc_phone_recode_text = view.findViewById(Util.getIdByName("id", "zc_phone_recode_text"));
        zc_phone_get_recode = view.findViewById(Util.getIdByName("id", "zc_phone_get_recode"));

        zc_register_or_login = view.findViewById(Util.getIdByName("id", "zc_register_or_login"));
    }
}
