/*
 * QR scanner screen: initData asks for the camera permission and hooks the preview surface. The
 * camera is opened on grant or on resume and released on pause, and the preview starts once both
 * camera and surface exist. Each preview frame goes to the ZXing QR reader; the first successful
 * decode ends the screen with the text, and a frame without a code is skipped.
 */
package com.taltavex.watercorp.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.utils.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;

/**
 * 扫一扫: decodes a QR code from the camera's preview frames and returns its text under RESULT
 * with RESULT_OK.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Extra of the result intent holding the decoded text.
     */
    public static final String RESULT = "result";

    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed, because setPreviewDisplay needs a live
     * surface.
     */
    private boolean hasSurface;
    private Camera camera;
    private Camera.Size previewSize;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void initData() {
        setTitle("扫一扫");
        surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        surfaceHolder.addCallback(this);
        // On a denied request the screen closes at once with a hint, since scanning cannot work
        // without the camera.
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                openCamera();
            } else {
                ToastUtils.showShortToast(this, "没有相机权限，请在设置中开启");
                finish();
            }
        });
    }

    @Override
    public void initNetData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first launch the permission is not yet granted and this is skipped, so the grant
        // callback opens the camera instead; after a pause this call reopens it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before stopping so no frame reaches onPreviewFrame after
        // release, and the field is nulled so openCamera will open the camera again on resume.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // Both the grant callback and onResume call this, so the guard keeps a second open from
        // failing on a camera already held.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Only the on-screen preview is rotated; frames passed to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            startPreview();
        } catch (Exception e) {
            // No back camera (open returns null), or it is in use.
            ToastUtils.showShortToast(this, getString(R.string.msg_no_camera));
            finish();
        }
    }

    /**
     * The preview starts once both the camera and the surface are there.
     */
    private void startPreview() throws IOException {
        if (camera != null && hasSurface) {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        try {
            startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Frames come as NV21, whose first width x height bytes are the luminance.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The crop covers the whole frame, e.g. for a 1280x720 preview the first 921600 bytes are
        // read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Removing the callback first stops later frames from being decoded again while finish
            // is pending.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra(RESULT, result.getText()));
            finish();
        } catch (ReaderException e) {
            // No QR code in this frame: wait for the next one.
        } finally {
            // The reader is reset after every attempt, found or not, so no state carries into the
            // next frame.
            reader.reset();
        }
    }
}
