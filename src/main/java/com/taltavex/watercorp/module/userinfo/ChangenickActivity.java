/*
 * Lets the user enter a new nickname and save it. initData loads the logged-in user from the local
 * database. saveClick trims and validates the text, then sends it to the server. Only on success
 * does it write the name to the user's usernick column, return it to the caller under NICK_NAME
 * with RESULT_OK, and close the screen.
 */
package com.taltavex.watercorp.module.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.utils.ValidateUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangenickActivity extends BaseActivity
{
	
	private static final String TAG =ChangenickActivity.class.getSimpleName();
	
	/**
	 * Extra key under which the saved nickname is returned; MineInfoActivity reads it back with
	 * the same constant.
	 */
	public static final String NICK_NAME = "nickname";
	@Bind(R.id.change_nick_edit)
	EditText nickEdit;//用户昵称

	/**当前用户的内存引用*/
	private UserEntity loginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changenick);
	}

	@Override
	public void initData()
	{
		this.setTitle("更改昵称");
		setRightText("保存");
		// loginUser supplies the user id when the saved nickname is written to the database.
		this.loginUser = UserManager.getLoginUser(getDBHelper());
	}

	@Override
	public void initNetData()
	{
		
	}

	/**保存昵称*/
	@OnClick(R.id.action_bar_tvitem_right) public void saveClick()
	{
		// Surrounding spaces are dropped before validation, so " Tom " is checked, sent and stored
		// as "Tom".
		final String nickString = nickEdit.getText().toString().trim();
		//如果验证不通过
		if(!ValidateUtils.isNickValid(this,nickString))return ;
		//获取昵称对象的回调
		ProgressSubscriber<Object> subscirber = new ProgressSubscriber<Object>(this) {
			@Override
			public void onSuccess(Object response) {
				//更新用户信息
				UserManager.updateUserState(getDBHelper(),loginUser.getUserid(), "usernick",nickString);
				//设置返回值
				Intent data = new Intent();
				data.putExtra(NICK_NAME, nickString);
				setResult(RESULT_OK, data);
				finish();
			}
		};
		Map<String, Object> params = new HashMap<>();
		params.put("userNick",nickString);
		
		// The subscriber is handed to the base activity before the request is sent.
		addRequest(subscirber);
		//修改昵称
		HttpMethods.getInstance().updateUserNick(subscirber, params);
	}
	
}
