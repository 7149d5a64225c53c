/*
 * Tests the profile screen: how stored user fields are shown, the avatar flow from camera or
 * gallery through crop, compression and upload, and binding and unbinding a third-party account.
 * set writes fields to the user database before the activity starts, which fixes what the screen
 * reads. Picture choices come from a popup window found by choice, and tap clicks and lets pending
 * work run. MediaStoreProvider is registered under the media store authority so that a scanned
 * file comes back as a file Uri the crop step can use.
 */
package com.taltavex.watercorp.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.information.UserManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MineInfoActivityTest extends AppTest {

    private static void set(UserEntity user, String field, String value) {
        // Writes one column of the user row to the database, so that the next activity started
        // reads the new value.
        UserManager.updateUserState(AppController.getInstance().getDBHelper(), user.getUserid(), field, value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view, then idles so ButterKnife's click debounce opens again. */
    static void tap(View v) {
        v.performClick();
        await(() -> true);
    }

    private static View choice(int button) {
        // The chooser is a PopupWindow outside the activity's view tree, so it is fetched through
        // the application shadow; the assertion fails if it was already dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(button);
    }

    /** The device's media store: a scanned file keeps its file Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        /**
         * The other provider operations return null or 0, so nothing is stored or found.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void profileShowsTheStoredUser() {
        UserEntity user = loggedIn("13900080101");
        set(user, "userpic", ApiConfig.BASEAPIURL + "img/ad.png");
        set(user, "usernick", "水友");
        set(user, "qq", "1");
        MineInfoActivity mine = start(MineInfoActivity.class, null);
        // An image URL gives the drawee a controller, which is how these tests tell that a picture
        // was loaded.
        assertTrue(((SimpleDraweeView) mine.findViewById(R.id.mine_info_headimage)).hasController());
        assertEquals("水友", text(mine, R.id.mine_info_nickname));
        // A stored qq value shows as bound, while an unset weixin shows "未绑定".
        assertEquals("已绑定", text(mine, R.id.mine_info_qqbindText));
        assertEquals("未绑定", text(mine, R.id.mine_info_weixinbindText));
        // With a mobile on record, the WeChat row and the third-party heading stay visible.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_info_weixinlayout).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_third_show_mineinfo).getVisibility());
    }

    @Test
    public void profileDefaultsAndNoMobile() {
        UserEntity user = loggedIn("13900080102");
        set(user, "userpic", "null");
        set(user, "usernick", "null");
        set(user, "usermobile", "");
        MineInfoActivity mine = start(MineInfoActivity.class, null);
        assertFalse(((SimpleDraweeView) mine.findViewById(R.id.mine_info_headimage)).hasController());
        assertEquals(mine.getString(R.string.nickdefault), text(mine, R.id.mine_info_nickname));
        // With an empty mobile, the QQ and WeChat rows and their heading are all hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.mine_info_qqlayout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.mine_info_weixinlayout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_third_show_mineinfo).getVisibility());
    }

    @Test
    public void cameraPictureIsCroppedCompressedAndUploaded() throws Exception {
        loggedIn("13900080103");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Routes the screen's media store calls to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MineInfoActivity mine = start(MineInfoActivity.class, null);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a handler for ACTION_IMAGE_CAPTURE; without one, taking a photo only toasts
        // msg_no_camera, as the gallery test checks.
        shadowOf(mine.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(mine.findViewById(R.id.mine_info_headlayout));
        tap(choice(R.id.btn_take_photo));
        Intent capture = next(mine);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera answers RESULT_OK with no intent, and the screen goes on to start the crop
        // intent.
        shadowOf(mine).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = next(mine);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes a noisy picture larger than 720 x 1280 to the output file
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        // Random pixels keep JPEG from shrinking the picture much, so the screen must both scale
        // and re-compress it to pass the size checks below.
        int[] noise = new int[1500 * 3000];
        // A fixed seed gives the same pixels on every run.
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            // Forcing the alpha byte to 0xff keeps every pixel opaque, whatever random value it
            // gets.
            noise[i] = 0xff000000 | random.nextInt();
        }
        FileOutputStream file = new FileOutputStream(out);
        Bitmap.createBitmap(noise, 1500, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, file);
        file.close();
        // the crop app wrote its output file and returns no intent
        shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, null);
        // The success toast comes only after the upload returns, so the test waits for it.
        await(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String pic = UserManager.getLoginUser(AppController.getInstance().getDBHelper()).getUserpic();
        // The stored picture must now be a backend URL; the URL is the assertion's message if it
        // is not.
        assertTrue(pic, pic.startsWith(ApiConfig.BASEAPIURL));
        assertTrue(((SimpleDraweeView) mine.findViewById(R.id.mine_info_headimage)).hasController());
        // The profile marks its result as OK after changing the picture.
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        InputStream in = new URL(pic).openStream();
        // 400 KB is above the 300 KB limit checked below, so a compliant upload fits in the
        // buffer.
        byte[] uploaded = new byte[400 * 1024];
        int size = 0;
        // Reads until read returns -1 at the end of the stream, or 0 once the buffer is full.
        for (int n; (n = in.read(uploaded, size, uploaded.length - size)) > 0; ) {
            size += n;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding only the bounds gives the size without building the bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, size, bounds);
        // The 1500 x 3000 source is scaled to fit 720 x 1280 and keeps its 1:2 ratio: the 1280
        // height limit gives a width of 640, which is within 720.
        assertEquals(640, bounds.outWidth);
        assertEquals(1280, bounds.outHeight);
        // The compressed upload must be no larger than 300 KB.
        assertTrue(size <= 300 * 1024);
    }

    @Test
    public void galleryNoCameraAndNoPermission() {
        loggedIn("13900080104");
        MineInfoActivity mine = start(MineInfoActivity.class, null);
        tap(mine.findViewById(R.id.mine_info_headlayout));
        ShadowActivity.PermissionsRequest asked = shadowOf(mine).getLastRequestedPermission();
        // Denies all three requested permissions with -1 each, which leads to the
        // sdcard-and-camera error toast.
        mine.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        assertEquals(mine.getString(R.string.permission_error_sdcard_camera), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(mine.findViewById(R.id.mine_info_headlayout));
        tap(choice(R.id.btn_take_photo));
        // With the permissions granted but no camera activity registered, taking a photo toasts
        // msg_no_camera.
        assertEquals(mine.getString(R.string.msg_no_camera), ShadowToast.getTextOfLatestToast());
        tap(mine.findViewById(R.id.mine_info_headlayout));
        tap(choice(R.id.btn_pick_photo));
        Intent pick = next(mine);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The picked content Uri is passed on as the data of the next intent the screen starts.
        assertEquals(photo, next(mine).getData());
    }

    @Test
    public void unboundAccountNeedsItsApp() {
        loggedIn("13900080105");
        MineInfoActivity mine = start(MineInfoActivity.class, null);
        tap(mine.findViewById(R.id.mine_info_qqlayout));
        // Tapping an unbound row with no QQ or WeChat app installed only toasts a request to
        // install it.
        assertEquals(mine.getString(R.string.text_error_install_qq), ShadowToast.getTextOfLatestToast());
        tap(mine.findViewById(R.id.mine_info_weixinlayout));
        assertEquals(mine.getString(R.string.text_error_install_weixin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindAndUnbindAreStoredAndUnbindNeedsConfirming() {
        loggedIn("13900080106");
        MineInfoActivity mine = start(MineInfoActivity.class, null);
        // WeChat's sign-in answered with this account
        Map<String, Object> signIn = new HashMap<>();
        signIn.put("type", "1");
        signIn.put("openId", "wx-13900080106");
        // Calls loginByOpen as the sign-in callback would; the label is awaited because it changes
        // only after the bind request returns.
        mine.loginByOpen(SHARE_MEDIA.WEIXIN, signIn);
        await(() -> "已绑定".equals(text(mine, R.id.mine_info_weixinbindText)));
        // A fresh activity reads the bind from storage, which shows it was saved and not just
        // displayed.
        MineInfoActivity again = start(MineInfoActivity.class, null);
        assertEquals("已绑定", text(again, R.id.mine_info_weixinbindText));
        // Tapping a bound row asks for confirmation before unbinding.
        tap(again.findViewById(R.id.mine_info_weixinlayout));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认解绑吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "未绑定".equals(text(again, R.id.mine_info_weixinbindText)));
        // Another fresh activity confirms that the unbind was stored as well.
        assertEquals("未绑定", text(start(MineInfoActivity.class, null), R.id.mine_info_weixinbindText));
    }
}
