/*
 * Login screen with three tabs, each a LoginFragment swapped into one container. A list of
 * accounts saved on this device can drop over the current fragment and fill its account and
 * password fields. The activity adds itself to Util's activity list on create and removes itself
 * on destroy. goNext starts either the realname screen or the sub-account picker, then finishes
 * every activity on that list. Back cancels the login through the game's receiver.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.plugin.model.data.LoggedUser;
import com.ellelix.zcgamesdk.plugin.model.data.ZCSDKRepository;
import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginAuthActivity;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

import java.util.ArrayList;
import java.util.List;

/***
 * 登录界面: 账号登录, 手机登录, 快速注册
 */
public class ZCLoginActivity extends Activity {
    /**
     * Public and static, so other code can read or set it without an instance of this screen.
     */
    public static boolean isAutoLogin = false;
    /**
     * The fragments are created once per activity and reused on every tab switch; their order
     * matches the tabs array in onCreate.
     */
    private final LoginFragment[] fragments = {new UserLoginFragment(), new PhoneLoginFragment(), new FastLoginFragment()};
    private LoginFragment currentFragment;
    private ListView loggedUserList;
    /**
     * setRecyclerHeight replaces this list, and item clicks look up positions in it, so the list
     * and the adapter must come from the same query.
     */
    private List<LoggedUser> loggedUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCProxy.setScreenOrientation(this);
        setContentView(Util.getIdByName("layout", "zc_login_activity"));
        Util.getActivityList().add(this);
        loggedUserList = findViewById(Util.getIdByName("id", "zc_logged_user_list"));
        loggedUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoggedUser user = loggedUsers.get(position);
                // currentFragment is set by showFragment at the end of onCreate, so a tap always
                // has a fragment to fill.
                currentFragment.setAccountText(user.getAccount());
                currentFragment.setPasswordText(user.getPassword());
                currentFragment.setShowViewDown();
                showRecyclerView(false);
            }
        });
        String[] tabs = {"zc_tab_user", "zc_tab_phone", "zc_tab_fast"};
        // Tab i opens fragments[i]; the final copy lets each listener keep its own fragment.
        for (int i = 0; i < tabs.length; i++) {
            final LoginFragment fragment = fragments[i];
            findViewById(Util.getIdByName("id", tabs[i])).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragment(fragment);
                }
            });
        }
        showFragment(fragments[0]);
    }

    private void showFragment(LoginFragment fragment) {
        // The account list is hidden first, so it does not stay on top of the newly shown tab.
        showRecyclerView(false);
        currentFragment = fragment;
        getFragmentManager().beginTransaction().replace(Util.getIdByName("id", "zc_login_container"), fragment).commit();
    }

    public void showRecyclerView(boolean show) {
        loggedUserList.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //列出本机登录过的账号, 最多显示三行
    public void setRecyclerHeight() {
        loggedUsers = ZCSDKRepository.queryLoggedUsers();
        List<String> accounts = new ArrayList<>();
        for (LoggedUser user : loggedUsers) {
            accounts.add(user.getAccount());
        }
        loggedUserList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accounts));
        // Height is min(count, 3) rows of 48dp converted to pixels. For example, 5 accounts at
        // density 2.0 give 3 × 48 × 2 = 288 px, and no accounts give 0.
        loggedUserList.getLayoutParams().height = (int) (Math.min(accounts.size(), 3) * 48 * getResources().getDisplayMetrics().density);
        loggedUserList.requestLayout();
    }

    public void goNext(boolean autoTimerOut, boolean gotUserinfo) {
        // Nothing happens until both the auto-login timer and the user info flags are true.
        if (!autoTimerOut || !gotUserinfo) {
            return;
        }
        // The realname screen opens only when the config's model is not 1 and the user's state is
        // not 1. For example, model 0 with state 0 goes to ZCLoginAuthActivity, and model 1 goes
        // straight to the picker.
        if (ConfigBean.getInstance().getVerify_realname_model() != 1
                && UserInfo.getInstance().getIs_verify_realname() != 1) {
            startActivity(new Intent(this, ZCLoginAuthActivity.class));
        } else {
            startActivity(new Intent(this, ZCSwitchSubaccountActivity.class));
        }
        // finish() only schedules destruction, so each onDestroy removes its activity after this
        // loop and the indexes stay valid; this activity is on the list too, so it closes as well.
        for (int i = 0; i < Util.getActivityList().size(); i++) {
            Util.getActivityList().get(i).finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The receiver is checked because it is set only by ZCProxy.init.
        if (ZCProxy.zcsdkEventReceiver != null) {
            ZCProxy.zcsdkEventReceiver.onZCLoginCancel("取消登录");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.getActivityList().remove(this);
    }
}
