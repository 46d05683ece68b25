/*
 * Picker for the sub-account to enter the game with. It requests the sub-accounts for
 * ZCProxy.mGameId and lists their names in a ListView built in code. When the player taps one, it
 * passes that SubAccount to the game's onZCLoginSuccess and closes. Errors appear as toasts from
 * LoginRepository.anyCallback and leave the list empty.
 */
package com.ellelix.zcgamesdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.api.PluginApi;
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository;
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择进入游戏的小号
 */
public class ZCSwitchSubaccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZCProxy.setScreenOrientation(this);
        // The list is built in code, so this screen needs no layout resource; it stays empty until
        // the response arrives.
        final ListView listView = new ListView(this);
        setContentView(listView);
        LoginRepository.INSTANCE.anyCallback(this, PluginApi.service().subAccounts(ZCProxy.mGameId), new ResultCallBack<List<SubAccount>>() {
            @Override
            public void onSuccess(final List<SubAccount> subAccounts) {
                // The names keep the order of subAccounts, so a tapped position maps straight back
                // to the matching SubAccount.
                List<String> names = new ArrayList<>();
                for (SubAccount subAccount : subAccounts) {
                    names.add(subAccount.getName());
                }
                listView.setAdapter(new ArrayAdapter<>(ZCSwitchSubaccountActivity.this, android.R.layout.simple_list_item_1, names));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The receiver is used without a null check, so ZCProxy.init must have run
                        // before this screen opens.
                        ZCProxy.zcsdkEventReceiver.onZCLoginSuccess(subAccounts.get(position));
                        finish();
                    }
                });
            }
        });
    }
}
