/*
 * Shows the logged-in user's avatar, nickname and QQ and WeChat binding state, and lets each be
 * changed. initData reads the user from the local database into loginUser and fills the views;
 * onResume shows or hides the third-party rows from the stored mobile number. A new avatar goes
 * through a permission request, the photo popup, camera or gallery, a square crop into head.jpg,
 * compression and upload; nickname edits are delegated to ChangenickActivity. Successful bind and
 * unbind calls update the label, loginUser and the database column, and a new avatar or nickname
 * also calls setResult(RESULT_OK) for this screen's caller.
 */
package com.taltavex.watercorp.module.userinfo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.utils.FileManager;
import com.taltavex.watercorp.utils.LGImgCompressor;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.ThirdLoginUtil;
import com.taltavex.watercorp.utils.ToastUtils;
import com.taltavex.watercorp.view.SelectPicPopupWindow;
import com.taltavex.watercorp.widget.ISAlertDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**个人信息页面*/
public class MineInfoActivity extends BaseActivity implements View.OnClickListener
{
	
	@Bind(R.id.mine_info_headimage)
	SimpleDraweeView headImage;//头像的视图
	@Bind(R.id.mine_info_nickname)
	TextView nickName;//昵称
	@Bind(R.id.mine_info_qqlayout)
	RelativeLayout qqLayout;//qq绑定按钮
	@Bind(R.id.tv_third_show_mineinfo)
	View tv_third_show_mineinfo;//提示
	@Bind(R.id.mine_info_weixinlayout)
	RelativeLayout weixinLayout;//微信绑定按钮
	@Bind(R.id.mine_info_weibolayout)
	RelativeLayout weiboLayout;//微博绑定按钮
	@Bind(R.id.mine_info_qqbindText)
	TextView qqbindText;//qq绑定状态
	@Bind(R.id.mine_info_weixinbindText)
	TextView weixinbindText;//微信绑定状态
	
	private Bitmap logoBitmap;//头像储存
	/**头像*/
	private static final String mHeadImageFileName = FileManager.getImageFile().getAbsolutePath()+ "/head.jpg";

	private SelectPicPopupWindow menuWindow;// 自定义的头像编辑弹出框
	private UMShareAPI umShareAPI;//友盟对象
	private final int REQUESTCODE_GALLERY = 100;// 图片库
	private final int REQUESTCODE_CAMERA = 200;// 相机
	private final int REQUESTCODE_CUTTING = 300;// 截图
	/**
	 * Distinct from the 100, 200 and 300 photo codes so onActivityResult can tell the nickname
	 * result apart.
	 */
	private static final int REQUEST_CHANGE_NICK = 4;
	public Boolean success = false;
	private UserEntity loginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
	}

	@Override
	public void initData()
	{
		this.setTitle("个人信息");
		umShareAPI = UMShareAPI.get(this);
		loginUser = UserManager.getLoginUser(getDBHelper());
		// The stored value may be empty or the literal text "null"; in both cases the avatar view
		// keeps its layout default.
		if(!TextUtils.isEmpty(loginUser.getUserpic()) && !"null".equals(loginUser.getUserpic())){
			headImage.setImageURI(Uri.parse(loginUser.getUserpic()));
		}
		if(!TextUtils.isEmpty(loginUser.getUsernick()) && !"null".equals(loginUser.getUsernick())){
			nickName.setText(loginUser.getUsernick());
		}else{
			// Same check as the avatar; a missing nickname shows the default string resource.
			nickName.setText(R.string.nickdefault);
		}
		
		//控制qq和微信的绑定状态
		qqbindText.setText(loginUser.getQq()==0?"未绑定":"已绑定");
		// A stored flag of 0 reads as unbound and any other value as bound.
		weixinbindText.setText(loginUser.getWeixin()==0?"未绑定":"已绑定");

		// This activity is the popup's click listener, so its buttons arrive in onClick(View).
		menuWindow = new SelectPicPopupWindow(this, this);
	}

	@Override
	public void initNetData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the user afresh from the database on every resume rather than using loginUser. The
		// else branch does not touch weiboLayout, so it keeps whatever visibility it already had.
		if(TextUtils.isEmpty(UserManager.getLoginUser(getDBHelper()).getUsermobile())){
			//手机号呢么为空，不显示第三方
			qqLayout.setVisibility(View.GONE);
			weixinLayout.setVisibility(View.GONE);
			weiboLayout.setVisibility(View.GONE);
			tv_third_show_mineinfo.setVisibility(View.GONE);
		}else{
			//显示第三方
			qqLayout.setVisibility(View.VISIBLE);
			weixinLayout.setVisibility(View.VISIBLE);
			tv_third_show_mineinfo.setVisibility(View.VISIBLE);
		}
	}

	/**修改头像*/
	@OnClick(R.id.mine_info_headlayout)
	public void headLayoutClick()
	{
		// The callback gets a single boolean for all three permissions together; the popup opens
		// only if it is true.
		RxPermissions.getInstance(this).request(
				Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
			if(granted){
				menuWindow.showPopupWindow(findViewById(R.id.activity_mine_info));//显示更改头像的弹出框
			}else{
				ToastUtils.showShortToast(MineInfoActivity.this,getString(R.string.permission_error_sdcard_camera));
			}
		});

	}

	/**修改昵称*/
	@OnClick(R.id.mine_info_nicklayout)
	public void nickLayoutClick()
	{
		//打开昵称修改界面
		Intent intent = new Intent(this, ChangenickActivity.class);
		//跳转到昵称页面
		startActivityForResult(intent, REQUEST_CHANGE_NICK);
	}

	/**绑定与解绑方法*/
	@OnClick({ R.id.mine_info_qqlayout, R.id.mine_info_weixinlayout })
	public void qqLayoutClick(View view)
	{
		SHARE_MEDIA media = null;
		boolean isUnbind = false; //是否是解绑
		// The binder only calls this for the QQ and WeChat rows, so one of the two cases sets
		// media.
		switch(view.getId()){
			case R.id.mine_info_qqlayout:
				media = SHARE_MEDIA.QQ;
				// Only a flag of exactly 1 turns the click into an unbind; any other value starts
				// binding.
				if(loginUser.getQq() == 1){
					isUnbind = true;
				}
				break;
			case R.id.mine_info_weixinlayout:
				media = SHARE_MEDIA.WEIXIN;
				if(loginUser.getWeixin() == 1){
					isUnbind = true;
				}
				break;
		}
		if(isUnbind){ //当前是解绑操作
			showUnBoundDialog(media);
			return;
		}
		//绑定 获取第三方账号信息
		ThirdLoginUtil.getInstance(this, umShareAPI).thirdLogin( media,new ThirdLoginUtil.ThirdLoginListener() {
			@Override
			public void thirdLoginSuccess(Map<String, Object> params, SHARE_MEDIA shareMedia) {
				// The third-party login's params go straight to loginByOpen; thirdLoginError below
				// is empty, so a failed login shows nothing.
				loginByOpen( shareMedia, params);
			}
			@Override
			public void thirdLoginError() {
			}
		});
	}
	/**
	 * Nothing is sent unless the user confirms; cancel just closes the dialog.
	 */
	private void showUnBoundDialog(final SHARE_MEDIA media) {
		ISAlertDialog.Builder builder = new ISAlertDialog.Builder(this);
		builder.setMessage("确认解绑吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				unBoundThirdAccount(media);
			}
		});
		builder.show();
	}

	/**弹出框事件*/
	@Override
	public void onClick(View v)
	{
		// 隐藏弹出窗口
		menuWindow.dismiss();
		// The popup is closed before any branch, so an unknown id only dismisses it.
		switch (v.getId())
		{
		case R.id.btn_take_photo:
			jumpCamera();// 拍照
			break;
		case R.id.btn_pick_photo:// 选择系统图库
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// If no app can pick images, the exception is swallowed and nothing happens.
			try
			{
				startActivityForResult(pickIntent, REQUESTCODE_GALLERY);
			} catch (ActivityNotFoundException e)
			{
			}
			break;
		}
	}

	/**跳转至相机*/
	private void jumpCamera()
	{
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo to head.jpg, so the camera branch of
		// onActivityResult reads the file rather than the result intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(mHeadImageFileName)));
		// Without an app that can handle the capture, a toast is shown instead of starting it.
		if (cameraIntent.resolveActivity(getPackageManager()) != null){
			startActivityForResult(cameraIntent, REQUESTCODE_CAMERA);
		}
		else{
			Toast.makeText(getApplicationContext(), R.string.msg_no_camera,Toast.LENGTH_SHORT).show();
		}
	}

	/**打开截图界面*/
	public void startPhotoZoom(Uri uri)
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Crop output is a square of the screen width, e.g. 1080 x 1080 on a 1080-pixel-wide
		// screen.
		int screenWidth = displayMetrics.widthPixels;

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", screenWidth);// 输出图片大小
		intent.putExtra("outputY", screenWidth);
		// With return-data false the cropped image is written to head.jpg through EXTRA_OUTPUT,
		// overwriting the source when it came from the camera.
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(mHeadImageFileName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data)
	{
		// Cancelled or failed results for every request code, the nickname screen's included, stop
		// here.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode)
		{
		case REQUESTCODE_GALLERY://从图库选择
			try
			{
				// A gallery result without an intent throws here; the exception is logged and no
				// crop starts.
				Uri uri = data.getData();
				startPhotoZoom(uri);//截图处理
			} catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			break;
		case REQUESTCODE_CAMERA://调用相机
			File picture = new File(mHeadImageFileName);
			//截图处理
			startPhotoZoom(Uri.fromFile(picture));
			break;
		case REQUESTCODE_CUTTING://截图
			// The cropped image is read back from head.jpg (the crop app may return no intent)
			// and compressed to at most 720 x 1280. The compressed file, not head.jpg, is uploaded.
			if (new File(mHeadImageFileName).exists())
			{
				//压缩图片
				LGImgCompressor.getInstance(this).withListener(new LGImgCompressor.CompressListener() {
					@Override
					public void onCompressStart() {

					}
					@Override
					public void onCompressEnd(Object result) {
						// The listener receives an Object that must be a CompressResult for this
						// cast to work.
						String src=((LGImgCompressor.CompressResult)result).getOutPath();
						//修改用户头像
						updateUserHead(src);
					}
				}).starCompress(Uri.fromFile(new File(mHeadImageFileName)).toString(),720, 1280,300);

			}
			break;
		case REQUEST_CHANGE_NICK:
			success = false;
			// ChangenickActivity always attaches the nickname, but a null intent is still guarded
			// so the label is left unchanged.
			if (data != null) {
				// RESULT_OK tells this screen's own caller that the user changed.
				nickName.setText(data.getStringExtra(ChangenickActivity.NICK_NAME));
				//设置状态更改成功
				setResult(RESULT_OK);
			}
			break;
		}

	}

	/**
	 * Sends the compressed file path with an empty parameter map; the server's response, as a
	 * string, is taken as the new avatar address.
	 */
	private void updateUserHead(String src) {
		ProgressSubscriber<Object> subscirber = new ProgressSubscriber<Object>(this) {
				@Override
				public void onSuccess(Object response) {
					LogUtils.dCJY(response.toString());
					success = false;
					//更新sqlite数据库用户数据
					UserManager.updateUserState(getDBHelper(),loginUser.getUserid(), "userpic",response.toString());
					// Together with the userpic column written above, only this view changes;
					// loginUser keeps its old picture value.
					headImage.setImageURI(Uri.parse(response.toString()));
					setResult(RESULT_OK);
					//用户头像修改成功
					ToastUtils.showShortToast(MineInfoActivity.this, "修改头像成功");
				}
			};
		//向服务器上传图片
		Map<String, Object> map = new HashMap<>();
		
		HttpMethods.getInstance().uploadUserHeadPic(subscirber, map,src);
	}

	/**用户登陆*/
	public void loginByOpen(final SHARE_MEDIA shareMedia, Map<String, Object> info)
	{
		// On success only the row matching shareMedia changes: its label, loginUser's flag and the
		// database column all become bound, so qqLayoutClick's next check sees 1 and offers an
		// unbind.
		ProgressSubscriber<Object> subscirber = new ProgressSubscriber<Object>(this) {
			@Override
			public void onSuccess(Object response) {
				if(shareMedia == SHARE_MEDIA.QQ){
					qqbindText.setText("已绑定");
					loginUser.setQq(1);
					UserManager.updateUserState(getDBHelper(),loginUser.getUserid(), "qq","1");
				}else if(shareMedia == SHARE_MEDIA.WEIXIN){
					weixinbindText.setText("已绑定");
					loginUser.setWeixin(1);
					UserManager.updateUserState(getDBHelper(),loginUser.getUserid(), "weixin","1");
				}
			}
		};
		addRequest(subscirber);
		HttpMethods.getInstance().bindThirdAccount(subscirber, info);
	}
	
	/**解绑第三方*/
	public void unBoundThirdAccount(final SHARE_MEDIA shareMedia) {
		ProgressSubscriber<Object> subscirber = new ProgressSubscriber<Object>(this) {
			@Override
			public void onSuccess(Object response) {
				if(shareMedia == SHARE_MEDIA.QQ){
					// Mirrors loginByOpen, setting the flag, label and column back to unbound.
					qqbindText.setText("未绑定");
					loginUser.setQq(0);
					UserManager.updateUserState(getDBHelper(),loginUser.getUserid(), "qq","0");
				}else if(shareMedia == SHARE_MEDIA.WEIXIN){
					weixinbindText.setText("未绑定");
					loginUser.setWeixin(0);
					UserManager.updateUserState(getDBHelper(),loginUser.getUserid(), "weixin","0");
				}
			}
		};
		addRequest(subscirber);
		Map<String, Object> map = new HashMap<>();
		// The server takes a numeric account type: WeChat sends 1, QQ sends 2, and any other media
		// 3; unbinding QQ therefore sends integer=2.
		map.put("integer", shareMedia == SHARE_MEDIA.WEIXIN?1:shareMedia == SHARE_MEDIA.QQ?2:3);
		HttpMethods.getInstance().unbindThirdAccount(subscirber, map);

	}
}
