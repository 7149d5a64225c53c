/*
 * Process-wide singleton created by Android at app start: onCreate stores the instance, builds one
 * shared Gson and starts Fresco, so getInstance returns null before that. The database helper and
 * the logged-in user are loaded lazily on first request and then cached in fields. The user is
 * read back from the JSON under IsConfig.SHAREPREFERENCES_KEY_USERINFO, which login writes, and
 * getToken derives its value from that user.
 */
package com.taltavex.watercorp.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;

/**
 * 应用入口：初始化 Fresco，持有数据库、Gson 和当前登录用户
 */
public class AppController extends Application {

    private static AppController instance;
    private MMORMHelper dbHelper;
    private Gson gson;
    private UserEntity userEntity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        gson = new Gson();
        Fresco.initialize(this);
    }

    public static AppController getInstance() {
        return instance;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Taken once and never released, so the screens' release calls never close the shared helper.
     */
    public MMORMHelper getDBHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, MMORMHelper.class);
        }
        return dbHelper;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * @return 当前登录用户；未持有时从 IsConfig.SHAREPREFERENCES_KEY_USERINFO 的 JSON 读回，没有则为 null
     */
    public UserEntity getUserEntity() {
        // Only a null field triggers the read, so after setUserEntity(null) the next call reloads
        // the stored JSON; a full logout must also empty the preference.
        if (userEntity == null) {
            String json = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_USERINFO, "");
            if (!TextUtils.isEmpty(json)) {
                userEntity = gson.fromJson(json, UserEntity.class);
            }
        }
        return userEntity;
    }

    /**
     * 只改内存中的用户，SharedPreferences 由调用者写
     */
    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
    }

    /**
     * @return 登录用户的 token，没有时为 ""
     */
    public String getToken() {
        UserEntity user = getUserEntity();
        // Either no user or a user without a token yields the empty string, so callers never get
        // null and can test with isEmpty alone.
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    /**
     * 在新任务中打开登录页
     */
    public void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // An Application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
