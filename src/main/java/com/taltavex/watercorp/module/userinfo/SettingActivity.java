/*
 * Settings screen whose rows each open another screen: personal info, phone security, about, and
 * an SMS page shown in the shared web view, while the exit row asks for confirmation before
 * logging out. The click methods are bound by id through ButterKnife. The security and exit paths
 * read or clear the stored login user through UserManager and the activity's database helper.
 */
package com.taltavex.watercorp.module.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.OnClick;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.config.H5Config;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.main.GlobalWebViewActivity;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.utils.UmengStatisticsAgent;
import com.taltavex.watercorp.widget.ISAlertDialog;

/**
 * 功能：设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    /**
     * 个人信息
     */
    @OnClick(R.id.mine_userinfo_layout)
    public void userInfoLayoutClick() {
        Intent intent = new Intent(SettingActivity.this, MineInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 安全设置
     */
    @OnClick(R.id.mine_setting_securitylayout)
    public void securityLayoutClick() {
        Intent intent;
        //判断手机号是否为空
        String username = UserManager.getLoginUser(getDBHelper()).getUsermobile();
        // TextUtils.isEmpty treats null and "" alike, so a user with no mobile goes to
        // SetupNewPhoneActivity to bind one and any other user goes to ChangePhoneActivity.
        if (!TextUtils.isEmpty(username)) {
            intent = new Intent(SettingActivity.this, ChangePhoneActivity.class);
        } else {
            intent = new Intent(SettingActivity.this, SetupNewPhoneActivity.class);
        }
        startActivity(intent);

    }

    /**
     * 关于我们
     */
    @OnClick(R.id.mine_setting_aboutlayout)
    public void aboutUs() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * 短信定制
     */
    @OnClick(R.id.mine_setting_sms)
    public void smsCustomized() {
        Intent intent = new Intent(this, GlobalWebViewActivity.class);
        // The page address and the screen title travel to the web view as its URL and TITLE
        // extras.
        intent.putExtra(GlobalWebViewActivity.URL, H5Config.SMS_CUSTOMIZED);
        intent.putExtra(GlobalWebViewActivity.TITLE, "短信定制");
        startActivity(intent);
    }

    /**
     * 退出
     */
    @OnClick(R.id.mine_setting_exitlayout)
    public void exitLayoutClick() {

        // The positive button carries the cancel label and no listener of its own, so only the
        // negative button, labeled confirm, logs out.
        new ISAlertDialog.Builder(SettingActivity.this).setMessage("确定退出登录么?").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UmengStatisticsAgent.onEvent(SettingActivity.this, "mine_logout");
                // Reports RESULT_OK to a caller that started this screen for a result, then opens
                // the login screen with the key_loginsuccesssed_startmain flag set to true; the
                // stored user is cleared last, after the login screen has been started.
                SettingActivity.this.setResult(RESULT_OK);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("key_loginsuccesssed_startmain", true);
                startActivity(intent);
                UserManager.clearUser(getDBHelper());
            }
        }).show();
    }


    @Override
    public void initNetData() {

    }


    @Override
    public void initData() {
        // The title is set here rather than in onCreate, after the layout is in place.
        setTitle("设置");
    }

}
