/*
 * Handles the first step of changing the phone number: verify the current one by SMS. It shows the
 * logged-in user's number masked, asks the server to send a code to it, and checks the typed code.
 * When the check succeeds it opens SetupNewPhoneActivity. Both buttons are wired through
 * RxUtils.setClickListener to onClick. After a successful send, TimeCount locks the send button
 * for a 60-second countdown.
 */
package com.taltavex.watercorp.module.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.utils.EncryptUtil;
import com.taltavex.watercorp.utils.RxUtils;
import com.taltavex.watercorp.utils.ToastUtils;
import com.taltavex.watercorp.widget.EditTextContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证,验证通过进入修改手机号码页面
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

	private TimeCount timer;
	/**
	 * The interval passed to RxUtils.setClickListener for both buttons.
	 */
	private final int CLICK_SECOND = 1;
	private String mobile;
	private UserEntity loginUser;

	@Bind(R.id.change_phone_msgcode)
	Button sendAuthCode;				// 发送验证码按钮
	@Bind(R.id.change_phone_inputcode)
	EditTextContent inputCode;			// 输入验证码
	@Bind(R.id.change_phone_oldnumber)
	TextView oldNumber;					// 原手机号码
	@Bind(R.id.change_phone_next)
	Button nextButton;					// 下一步按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
	}

	@Override
	public void initData() {
		setTitle("短信验证");

		// The number comes from the logged-in user in the local database; EncryptUtil masks it for
		// display only, and the full value is what gets sent.
		loginUser = UserManager.getLoginUser(getDBHelper());
		mobile = loginUser.getUsermobile();
		oldNumber.setText(EncryptUtil.getEncryString(mobile));

		// 60000 ms in total with a tick every 1000 ms, so the send button stays locked for about a
		// minute after each successful send.
		timer = new TimeCount(60000, 1000);
		RxUtils.setClickListener(findViewById(R.id.change_phone_msgcode), CLICK_SECOND, this);
		RxUtils.setClickListener(nextButton, CLICK_SECOND, this);

	}

	@Override
	public void initNetData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.change_phone_msgcode:
				sendAuthCode();
				break;
			case R.id.change_phone_next:
				checkOutAuthCode();
				break;
		}
	}


	/**
	 * 获取验证码
	 */
	public void sendAuthCode() {
		ProgressSubscriber progressSubscriber = new ProgressSubscriber<Object>(this) {
			@Override
			public void onSuccess(Object baseEntity) {
				// The countdown starts only after the server accepts the send, so a failed request
				// leaves the button usable.
				timer.start();
			}
		};

		Map<String, Object> map = new HashMap<>();
		map.put("mobile",mobile);				// 电话号码
		map.put("type","2");					// 类型:修改手机号码

		addRequest(progressSubscriber);
		HttpMethods.getInstance().sendAuthCode(progressSubscriber, map);
	}

	/**
	 * 验证输入的验证码是否正确
	 */
	public void checkOutAuthCode() {
		String authCode = inputCode.getText().toString().trim();
		if (TextUtils.isEmpty(authCode)) {
			ToastUtils.showShortToast(this,"请输入验证码！");
			return;
		}
		// Disabled to block a second submission while the check runs; onCompleted turns it back
		// on.
		nextButton.setEnabled(false);

		ProgressSubscriber progressSubscriber = new ProgressSubscriber<Object>(this) {
			@Override
			public void onSuccess(Object baseEntity) {
				// This activity is not finished, so it stays beneath SetupNewPhoneActivity in the
				// back stack.
				startActivity(new Intent(ChangePhoneActivity.this, SetupNewPhoneActivity.class));
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
				nextButton.setEnabled(true);
			}
		};

		Map<String, Object> map = new HashMap<>();
		map.put("mobile",mobile);				// 电话号码
		map.put("authCode",authCode);			// 验证码

		addRequest(progressSubscriber);
		HttpMethods.getInstance().checkOutAuthCode(progressSubscriber, map);
	}


	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendAuthCode.setText("获取验证码");
			// Restores the send button to its ready label, background and clickable state.
			sendAuthCode.setClickable(true);
			sendAuthCode.setBackgroundResource(R.drawable.btn_shape);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is set to false on every tick. The label uses integer division, for
			// example 45300 ms left shows "45秒".
			sendAuthCode.setClickable(false);
			sendAuthCode.setText(millisUntilFinished /1000 + "秒");
			sendAuthCode.setBackgroundResource(R.drawable.btn_shape2);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks that would otherwise keep updating the button after the activity
		// is gone.
		timer.cancel();
	}
}
