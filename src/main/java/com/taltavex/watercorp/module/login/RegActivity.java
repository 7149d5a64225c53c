/*
 * Registration screen. It validates a phone number and asks the server for an auth code, then runs
 * a 60-second countdown that blocks a repeat request. It checks the code, the password typed twice
 * and an optional promo code, which can also be filled by scanning. It sends the data with an MD5
 * of the password and the push client id. On success it stores the user, opens MainActivity and
 * finishes with RESULT_OK. If the account already exists, a dialog can return to the caller with
 * RESULT_CANCELED and the mobile number.
 */
package com.taltavex.watercorp.module.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.igexin.sdk.PushManager;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.main.MainActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.qrcode.MipcaActivityCapture;
import com.taltavex.watercorp.utils.Md5Util;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.ToastUtils;
import com.taltavex.watercorp.utils.ValidateUtils;
import com.taltavex.watercorp.widget.ISAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegActivity extends BaseActivity {

    @Bind(R.id.edit_regist_phone)
    EditText edit_regist_phone;
    @Bind(R.id.edit_regist_code)
    EditText edit_regist_code;
    @Bind(R.id.tv_regist_getcode)
    TextView tv_regist_getcode;
    @Bind(R.id.layout_regist_pass)
    View layout_regist_pass;
    @Bind(R.id.edit_regist_pass)
    EditText edit_regist_pass;
    @Bind(R.id.edit_regist_pass_confirm)
    EditText edit_regist_pass_confirm;
    @Bind(R.id.layout_regist_tuiguang)
    View layout_regist_tuiguang;
    @Bind(R.id.edit_regist_tuiguang)
    EditText edit_regist_tuiguang;
    @Bind(R.id.btn_regist_ok)
    Button btn_regist_ok;

    /**
     * Seconds left on the auth-code countdown. It starts at 0, startTimer sets it to 60, and while
     * it is above 0 validateClick does nothing.
     */
    private int time;
    /**
     * Matched in onActivityResult to recognise the scanner's result.
     */
    public static final int SCANNIN_GREQUEST_CODE = 100;//扫描二维码requestcode
    private final int REQUEST_BIND_WATERMETER = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
    }

    @Override
    public void initData() {
        setTitle("注册");
    }

    @Override
    public void initNetData() {
    }

    private void setMobileText() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context
                    .TELEPHONY_SERVICE);
            String phoneNum = tm.getLine1Number();
            phoneNum = phoneNum.replace("+86", "");
            edit_regist_phone.setText(phoneNum);

            edit_regist_phone.setSelection(edit_regist_phone.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_regist_promcode)
    public void scanCode() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        // CLEAR_TOP brings an existing scanner activity in this task forward and removes anything
        // above it, instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    @OnClick(R.id.tv_regist_getcode)
    public void validateClick() {
        // Ignores taps while the countdown runs; with time at 42, the tap returns without a
        // request.
        if (time > 0) {
            return;
        }
        final String mobile = edit_regist_phone.getText().toString().trim();
        if (!ValidateUtils.isPhoneNumberValid(this, mobile)) {
            return;
        }
        // The countdown starts only in onSuccess, so a failed request leaves the button usable
        // right away.
        ProgressSubscriber<Object> progressSubscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.showShortToast(RegActivity.this,getString(R.string.success_reg_validate));
                startTimer();
            }

            @Override
            public void onError(ApiException e) {
                // An existing account is recognised by fixed text inside the server message; every
                // other error falls back to the default ProgressSubscriber handling.
                if (e.getErrorMsg().contains("用户已存在")) {
                    showGoLoginDialog(mobile);
                } else {
                    super.onError(e);
                }
            }
        };
        Map<String, Object> pm = new HashMap<>();
        pm.put("mobile", mobile);
        pm.put("type", "1");
        HttpMethods.getInstance().sendAuthCode(progressSubscriber, pm);
    }

    @OnClick(R.id.btn_regist_ok)
    public void regClick() {
        String mobile = edit_regist_phone.getText().toString().trim();
        String validate = edit_regist_code.getText().toString().trim();
        String pass = edit_regist_pass.getText().toString().trim();
        String pass_confirm = edit_regist_pass_confirm.getText().toString().trim();
        String promoCode = edit_regist_tuiguang.getText().toString().trim();
        // A hidden promo-code section forces an empty promo code, even if its field still holds
        // text.
        if (layout_regist_tuiguang.getVisibility() == View.GONE) {
            promoCode = "";
        }
        //手机号验证
        if (!ValidateUtils.isPhoneNumberValid(this, mobile)) {
            return;
        }
        //验证码
        if (TextUtils.isEmpty(validate)) {
            ToastUtils.showShortToast(this,getString(R.string.error_reg_code_empty));
            return;
        }
        //密码有效性
        if (!ValidateUtils.isPassWordValid(this, pass)) {
            return;
        }
        //两次输入的密码是否相同
        if (!TextUtils.equals(pass, pass_confirm)) {
            ToastUtils.showShortToast(this, "两次填写的密码不一致");
            return;
        }
        // Rejects a promo code identical to the user's own phone number.
        if (mobile.equals(promoCode)) {
            ToastUtils.showShortToast(this, "推广码输入有误");
            return;
        }
        reqForApp(mobile, validate, pass, promoCode);
    }


    /**
     * Sends the registration. Here error code 4 means an existing account and opens the same
     * dialog as the auth-code path; other errors get default handling.
     */
    private void reqForApp(final String mobile, String validate, String password,
                           String promoCode) {
        ProgressSubscriber<UserEntity> progressSubscriber = new
                ProgressSubscriber<UserEntity>(this) {
                    @Override
                    public void onSuccess(UserEntity resultData) {
                        ToastUtils.showShortToast(RegActivity.this, "注册成功");
                        registSuccess(resultData);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (e.getErrorCode() == 4) {
                            showGoLoginDialog(mobile);
                        } else {
                            super.onError(e);
                        }
                    }
                };
        Map<String, Object> pm = new HashMap<>();
        String cid = PushManager.getInstance().getClientid(this);
        pm.put("command", "30008.206");
        pm.put("authCode", validate);
        pm.put("phone", mobile);
        pm.put("clientid", cid);
        // Only the MD5 digest of the password goes into the request map, never the typed text.
        pm.put("password", Md5Util.getMd5code(password));
        pm.put("promoCode", promoCode);
        HttpMethods.getInstance().registerForApp(progressSubscriber, pm);
    }

    /**
     * The negative button just dismisses and keeps the user on this screen. The positive one
     * finishes with RESULT_CANCELED and puts the mobile under "key_regist_mobile", so the caller
     * can read the number back.
     */
    private void showGoLoginDialog(final String mobile) {
        new ISAlertDialog.Builder(this).
                setTitle("提示").
                setMessage("账号已经注册了，快去登录吧").
                setNegativeButton("换个账号试试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("这就去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("key_regist_mobile", mobile);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }).show();
    }

    private void startTimer() {
        // Set before subscribing, so validateClick is blocked from this moment. interval emits its
        // first tick after one second, and each tick lowers time by one. The label goes 60S, 59S,
        // … 1S and resets on the sixtieth tick, about 60 seconds later.
        time = 60;
        tv_regist_getcode.setText(time + "S");
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                time--;
                if (time <= 0) {
                    tv_regist_getcode.setText("获取验证码");
                    // Stops the interval ticks. time stays 0, so the next validateClick can send
                    // again.
                    unsubscribe();
                } else {
                    tv_regist_getcode.setText(time + "S");
                }
            }
        };
        // interval ticks on a background scheduler. observeOn moves each tick to the main thread,
        // which setText on the label needs.
        Observable.interval(1, TimeUnit.SECONDS).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the scan request is used. The scanned text, read from the
        // MipcaActivityCapture.RESULT extra, replaces the promo-code field.
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
            edit_regist_tuiguang.setText(data.getStringExtra(MipcaActivityCapture.RESULT));
        }
    }

    /**
     * Stores the new user in three places before leaving: the database via UserManager, a JSON
     * copy in SharedPreferences, and the in-memory AppController. Then it opens MainActivity and
     * closes this screen with RESULT_OK.
     */
    private void registSuccess(UserEntity result) {
        UserManager.saveProfile(getDBHelper(), result, true);
        SharedPreferencesUtil.putStringExtra(this, IsConfig.
                SHAREPREFERENCES_KEY_USERINFO, AppController.getInstance().getGson().toJson
                (result));
        AppController.getInstance().setUserEntity(result);
        startActivity(new Intent(this, MainActivity.class));
        setResult(RESULT_OK);
        finish();
    }
}
