/*
 * Robolectric tests of the registration screen. The SMS code button starts a 60-second countdown
 * and is ignored while it runs. Missing or inconsistent fields are rejected in a fixed order
 * before anything is sent. An already-registered number offers a dialog that leads back to login.
 * A promo code can be filled in by scanning a QR code with the camera. The test server exposes the
 * last SMS code it sent for each number.
 */
package com.taltavex.watercorp.module.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.backend.BackendServer;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.MainActivity;
import com.taltavex.watercorp.qrcode.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class RegActivityTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view and runs the main looper (ButterKnife re-enables clicks there). */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        await(() -> true);
    }

    /**
     * Fills the phone and both password fields with the same password, leaving the code and promo
     * fields empty.
     */
    private static RegActivity filled(String mobile) {
        RegActivity a = start(RegActivity.class, null);
        set(a, R.id.edit_regist_phone, mobile);
        set(a, R.id.edit_regist_pass, PASSWORD);
        set(a, R.id.edit_regist_pass_confirm, PASSWORD);
        return a;
    }

    @Test
    public void registerWithTextedCode() {
        RegActivity a = filled("13950000011");
        tap(a, R.id.tv_regist_getcode);
        // The countdown label starts at "60S". Waiting for "59S" with 100 ms sleeps proves the
        // label really ticks.
        await(() -> "60S".equals(text(a, R.id.tv_regist_getcode)));
        assertEquals(a.getString(R.string.success_reg_validate), ShadowToast.getTextOfLatestToast());
        await(() -> {
            SystemClock.sleep(100);
            return "59S".equals(text(a, R.id.tv_regist_getcode));
        });
        String code = BackendServer.lastSms("13950000011");
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(a, R.id.tv_regist_getcode); // ignored while counting: no request, no progress dialog
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        set(a, R.id.edit_regist_code, code);
        // Registration both signs the user in and opens main, finishing with RESULT_OK.
        tap(a, R.id.btn_regist_ok);
        await(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13950000011", UserManager.getLoginUser(AppController.getInstance().getDBHelper()).getUsermobile());
    }

    @Test
    public void checksInOrderBeforeSending() {
        RegActivity a = start(RegActivity.class, null);
        set(a, R.id.edit_regist_tuiguang, "13950000012");
        // Step i fills field i-1 before tapping, so each tap exposes the next check. At i=0
        // nothing is filled, so the phone number is missing. At i=3 the confirmation is still
        // empty, so the passwords differ. At i=4 everything matches, so the promo code typed
        // earlier is rejected last.
        int[] fields = {R.id.edit_regist_phone, R.id.edit_regist_code, R.id.edit_regist_pass, R.id.edit_regist_pass_confirm};
        String[] values = {"13950000012", "123456", PASSWORD, PASSWORD};
        String[] toasts = {"请输入手机号", "请输入验证码", "请输入密码", "两次填写的密码不一致", "推广码输入有误"};
        for (int i = 0; i < toasts.length; i++) {
            if (i > 0) {
                set(a, fields[i - 1], values[i - 1]);
            }
            tap(a, R.id.btn_regist_ok);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // No progress dialog was ever shown, so none of the taps sent a request.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // nothing sent
    }

    /**
     * Waits until the latest dialog is showing with the go-to-login message; String.valueOf keeps
     * a null message from throwing.
     */
    private static AlertDialog goLoginDialog() {
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing()
                    && "账号已经注册了，快去登录吧".equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void existingAccountGoesBackToLogin() {
        RegActivity a = filled("13950000013");
        tap(a, R.id.tv_regist_getcode);
        await(() -> BackendServer.lastSms("13950000013") != null);
        String code = BackendServer.lastSms("13950000013");
        loggedIn("13950000013"); // registered elsewhere meanwhile: the register answer is status 4
        set(a, R.id.edit_regist_code, code);
        tap(a, R.id.btn_regist_ok);
        // The negative button only dismisses the dialog, and the registration screen stays open.
        goLoginDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> true);
        assertFalse(a.isFinishing());

        RegActivity b = filled("13950000013");
        tap(b, R.id.tv_regist_getcode); // "用户已存在"
        // The positive button closes registration with result 0 and the mobile number, which
        // LoginActivityTest shows login puts into its phone field.
        goLoginDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(b::isFinishing);
        assertEquals(0, shadowOf(b).getResultCode());
        assertEquals("13950000013", shadowOf(b).getResultIntent().getStringExtra("key_regist_mobile"));
    }

    @Test
    public void promoCodeByQr() throws Exception {
        RegActivity reg = start(RegActivity.class, null);
        // The promo button starts the scanner activity. The camera permission is granted before
        // that activity is created.
        tap(reg, R.id.btn_regist_promcode);
        Intent scan = next(reg);
        shadowOf(reg.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture cap = start(MipcaActivityCapture.class, scan);
        // The scanner's camera is kept in a private field, so it is read by reflection.
        Camera camera = ReflectionHelpers.getField(cap, "camera");
        // The frame has the size of a 640x480 YUV 4:2:0 preview: 640*480*3/2 = 460800 bytes. All
        // bytes are set to 255, so the image is white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("PROMO-7", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // The 300x300 code is centred in the brightness plane, at x offset 170 =
                // (640-300)/2 and y offset 90 = (480-300)/2. Dark modules are written as 0, and
                // the last index written, 389*640+469 = 249429, stays inside the first 307200
                // brightness bytes.
                frame[(y + 90) * 640 + x + 170] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        // A single preview frame is enough for the scanner to decode the code and finish.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(cap.isFinishing());
        shadowOf(reg).receiveResult(scan, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
        assertEquals("PROMO-7", text(reg, R.id.edit_regist_tuiguang));
        // A cancelled scan leaves the promo field unchanged.
        shadowOf(reg).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("PROMO-7", text(reg, R.id.edit_regist_tuiguang));
    }
}
