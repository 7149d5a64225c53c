/*
 * Login screen: loginClick validates the trimmed phone and password and sends them with the push
 * client id through HttpMethods. On success, loginSuccess stores the user in the database, in
 * preferences and in AppController. The register link opens RegActivity for a result, and
 * onActivityResult either closes this screen or fills in the phone number that comes back.
 */
package com.taltavex.watercorp.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.LoginEntity;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.main.MainActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.utils.Md5Util;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Login by phone and password. On success the user is stored and MainActivity opens, unless the
 * extra "key_loginsuccesssed_startmain" is false: then the screen only returns RESULT_OK.
 */
public class LoginActivity extends BaseActivity {

    @Bind(R.id.edit_login_phone)
    EditText edit_login_phone;
    @Bind(R.id.edit_login_pass)
    EditText edit_login_pass;

    /**
     * Only RegActivity is started for a result here, so onActivityResult ignores any other code.
     */
    private final int REQUEST_REGIST = 1;//注册页面的请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        setTitle("登录");
    }

    @Override
    public void initNetData() {
    }

    @OnClick(R.id.btn_login_ok)
    public void loginClick() {
        String mobile = edit_login_phone.getText().toString().trim();
        String pass = edit_login_pass.getText().toString().trim();
        // Either check failing stops the login before any request is made.
        if (!ValidateUtils.isPhoneNumberValid(this, mobile) || !ValidateUtils.isPassWordValid(this, pass)) {
            return;
        }
        // A refusal shows the server's message through ProgressSubscriber's onError.
        ProgressSubscriber<LoginEntity> progressSubscriber = new ProgressSubscriber<LoginEntity>(this) {
            @Override
            public void onSuccess(LoginEntity data) {
                loginSuccess(data.getUserInfo());
            }
        };
        Map<String, Object> pm = new HashMap<>();
        pm.put("command", "30007.206");
        pm.put("phone", mobile);
        // Only the MD5 hash of the trimmed password leaves the device, so spaces at either end are
        // not part of the password.
        pm.put("password", Md5Util.getMd5code(pass));
        pm.put("clientid", PushManager.getInstance().getClientid(this));
        HttpMethods.getInstance().userLogin(progressSubscriber, pm);
    }

    @OnClick(R.id.tv_login_regist)
    public void registClick() {
        startActivityForResult(new Intent(this, RegActivity.class), REQUEST_REGIST);
    }

    private void loginSuccess(UserEntity user) {
        // All three stores are written: AppController reads the preference JSON back whenever its
        // in-memory user is null, so skipping it would lose the login once the process restarts.
        UserManager.saveProfile(getDBHelper(), user, true);
        SharedPreferencesUtil.putStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_USERINFO,
                AppController.getInstance().getGson().toJson(user));
        AppController.getInstance().setUserEntity(user);
        // A missing extra counts as true, so a plain start of this screen goes on to MainActivity.
        if (getIntent().getBooleanExtra("key_loginsuccesssed_startmain", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // RESULT_OK is set in both cases, so a screen that asked for login learns of success even
        // when MainActivity also opens.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * RegActivity returns RESULT_OK once registered (it has opened MainActivity), or the phone
     * of an existing account under key_regist_mobile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_REGIST) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // Nothing is left to do here after registering, so the login screen leaves the back
            // stack.
            finish();
        } else if (data != null && data.getStringExtra("key_regist_mobile") != null) {
            edit_login_phone.setText(data.getStringExtra("key_regist_mobile"));
        }
    }
}
