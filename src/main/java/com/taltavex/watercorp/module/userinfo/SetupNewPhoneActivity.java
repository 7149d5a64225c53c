/*
 * Screen where the user binds or replaces the account mobile number: it requests a verification
 * code for the typed number, then sends the number with the entered code and, on success, writes
 * the new number into the stored login user. The login user is loaded in initData and reused in
 * the success callback. initData also registers the activity through RxUtils as click handler of
 * both buttons, and onClick dispatches by view id. A 60-second TimeCount locks the code button and
 * starts only after a code request succeeds.
 */
package com.taltavex.watercorp.module.userinfo;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.utils.RxUtils;
import com.taltavex.watercorp.utils.ToastUtils;
import com.taltavex.watercorp.utils.ValidateUtils;
import com.taltavex.watercorp.widget.EditTextContent;

import java.util.HashMap;
import java.util.Map;

public class SetupNewPhoneActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.setup_phone_newPhone)
    EditTextContent newPhone;
    @Bind(R.id.setup_phone_inputCode)
    EditTextContent inputCode;
    @Bind(R.id.setup_phone_msgcode)
    Button sendAuthCode;
    @Bind(R.id.setup_phone_sure)
    Button sureButton;

    /**
     * Loaded in initData; the update success callback reads its user id, so initData must run
     * before an update can succeed.
     */
    private UserEntity loginUser;


    private TimeCount timer;
    private final int CLICK_SECOND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_new_phone);
    }

    @Override
    public void initData() {

        loginUser = UserManager.getLoginUser(getDBHelper());
        //判断手机号是否为空
        String username = loginUser.getUsermobile();
        if (TextUtils.isEmpty(username)) {
            setTitle("绑定手机号");
        } else {
            setTitle("设置新手机号");
        }

        // 60 000 ms in total with a tick every 1 000 ms, giving about sixty ticks; onDestroy
        // cancels this same instance.
        timer = new TimeCount(1000 * 60L, 1000L);
        RxUtils.setClickListener(sendAuthCode, CLICK_SECOND, this);
        RxUtils.setClickListener(sureButton, CLICK_SECOND, this);

    }

    @Override
    public void initNetData() {

    }


    /**
     * The ButterKnife binding for the code button calls this, and it does the same as the onClick
     * branch for that id.
     */
    @OnClick(R.id.setup_phone_msgcode)
    public void sendMsgCode() {
        sendAuthCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_phone_msgcode:
                sendAuthCode();
                break;
            case R.id.setup_phone_sure:
                updateUserMobile();
                break;

        }
    }

    public void sendAuthCode() {
        final String mobile = newPhone.getText().toString().trim();
        // Returns early when the number fails validation, so no request goes out and the timer is
        // not started.
        if (!ValidateUtils.isPhoneNumberValid(this, mobile)) {
            return;
        }
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(SetupNewPhoneActivity.this) {

            @Override
            public void onSuccess(Object object) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button as it was and shows the server's error message instead.
                timer.start();
            }

            @Override
            public void onError(ApiException exception) {
                ToastUtils.showShortToast(SetupNewPhoneActivity.this, exception.getErrorMsg());
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "1");
        addRequest(subscriber);
        HttpMethods.getInstance().sendAuthCode(subscriber, params);
    }

    public void updateUserMobile() {
        final String mobile = newPhone.getText().toString().trim();
        String authCode = inputCode.getText().toString().trim();
        if (!ValidateUtils.isPhoneNumberValid(this, mobile)) {
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.showShortToast(this, "请输入验证码！");
            return;
        }
        // Disabled before the request so the number cannot be submitted twice; in the shown code
        // only onCompleted turns it back on.
        sureButton.setEnabled(false);
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(SetupNewPhoneActivity.this) {

            @Override
            public void onSuccess(Object object) {
                // The new number is saved locally in the usermobile field of the user loaded in
                // initData before the screen closes; the toast still uses this activity as context
                // after finish is called.
                UserManager.updateUserState(getDBHelper(), loginUser.getUserid(), "usermobile", mobile);
                finish();
                ToastUtils.showShortToast(SetupNewPhoneActivity.this, "更新手机号成功");
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                sureButton.setEnabled(true);
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("authCode", authCode);
        addRequest(subscriber);
        HttpMethods.getInstance().updateUserMobile(subscriber, params);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Countdown that locks the code button: each tick shows the whole seconds left on the second
     * background, and the finish restores the label, the clickability and the first background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendAuthCode.setText("获取验证码");
            sendAuthCode.setClickable(true);
            sendAuthCode.setBackgroundResource(R.drawable.btn_shape);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendAuthCode.setClickable(false);
            // Integer division drops the fraction, so 59 400 ms left shows as 59秒.
            sendAuthCode.setText(millisUntilFinished / 1000 + "秒");
            sendAuthCode.setBackgroundResource(R.drawable.btn_shape2);
        }
    }
}
