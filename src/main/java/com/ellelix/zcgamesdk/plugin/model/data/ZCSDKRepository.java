/*
 * Keeps the accounts used on this device in a SQLite table keyed by account. Each static method
 * opens a helper on ZCProxy.context and closes it before returning, so attachBaseContext must have
 * run first. insertLoggedUser stamps each row with the current time, and queryLoggedUsers returns
 * rows newest first.
 */
package com.ellelix.zcgamesdk.plugin.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellelix.zcgamesdk.ZCProxy;

import java.util.ArrayList;
import java.util.List;

/***
 * 本机登录过的账号, 存在 SQLite
 */
public class ZCSDKRepository extends SQLiteOpenHelper {

    private ZCSDKRepository(Context context) {
        super(context, "zcgamesdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // queryLoggedUsers reads columns by index 0 to 4, so this column order must not change.
        db.execSQL("CREATE TABLE logged_user (account TEXT PRIMARY KEY, password TEXT, userid TEXT, game_id TEXT, app_name TEXT, login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void insertLoggedUser(LoggedUser user) {
        ContentValues values = new ContentValues();
        values.put("account", user.getAccount());
        values.put("password", user.getPassword());
        values.put("userid", user.userid);
        values.put("game_id", user.gameId);
        values.put("app_name", user.appName);
        values.put("login_time", System.currentTimeMillis());
        try (ZCSDKRepository repository = new ZCSDKRepository(ZCProxy.context)) {
            // With CONFLICT_REPLACE, logging in again with the same account overwrites its row and
            // refreshes login_time, which moves that account to the top of the list.
            repository.getWritableDatabase().insertWithOnConflict("logged_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static List<LoggedUser> queryLoggedUsers() {
        List<LoggedUser> users = new ArrayList<>();
        try (ZCSDKRepository repository = new ZCSDKRepository(ZCProxy.context);
             Cursor cursor = repository.getReadableDatabase().query("logged_user", null, null, null, null, null, "login_time DESC")) {
            while (cursor.moveToNext()) {
                users.add(new LoggedUser(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        return users;
    }
}
