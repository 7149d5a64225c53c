/*
 * Shrinks a picture from a file or content Uri into a new JPEG file on a background thread.
 * starCompress calls onCompressStart on the caller's thread, runs compress through
 * RxUtils.doInBackground, and passes the CompressResult to onCompressEnd on the main thread.
 * compress reads the bounds, decodes at a power-of-two sample size, scales to fit and then lowers
 * the JPEG quality step by step. An unreadable picture or an IOException gives a result holding
 * the input Uri's path; an unchecked exception is only logged by RxUtils, and onCompressEnd is
 * then not called.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩：缩到给定宽高之内，再降低 JPEG 质量直到不超过给定大小。
 * 在后台线程压缩，onCompressStart 与 onCompressEnd 都在主线程回调。
 */
public class LGImgCompressor {

    private final Context context;
    /**
     * Read when each callback fires, not when starCompress is called, so a listener set in between
     * is the one that gets the result.
     */
    private CompressListener compressListener;

    private LGImgCompressor(Context context) {
        this.context = context;
    }

    /**
     * @return 一个新的压缩器，每次压缩取一个，互不影响
     */
    public static LGImgCompressor getInstance(Context context) {
        // Holds the application context, so background work that outlives a screen keeps no
        // reference to that screen through this field.
        return new LGImgCompressor(context.getApplicationContext());
    }

    public LGImgCompressor withListener(CompressListener compressListener) {
        this.compressListener = compressListener;
        return this;
    }

    /**
     * @param imageUri  图片的 Uri（file:// 或 content://）
     * @param maxWidth  最大宽度（像素）
     * @param maxHeight 最大高度（像素）
     * @param maxSize   最大大小（KB）
     */
    public void starCompress(final String imageUri, final int maxWidth, final int maxHeight, final int maxSize) {
        // Runs synchronously before the background work is queued.
        if (compressListener != null) {
            compressListener.onCompressStart();
        }
        RxUtils.doInBackground(new RxUtils.RxBackgroundDoing<CompressResult>() {
            @Override
            public CompressResult doInBackground() {
                return compress(imageUri, maxWidth, maxHeight, maxSize);
            }

            @Override
            public void doInMainThread(CompressResult result) {
                if (compressListener != null) {
                    compressListener.onCompressEnd(result);
                }
            }
        });
    }

    /**
     * A picture that can't be read is handed back as it is.
     */
    private CompressResult compress(String imageUri, int maxWidth, int maxHeight, int maxSize) {
        Uri uri = Uri.parse(imageUri);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth
            // and outHeight.
            decode(uri, options);
            // Halve while the result still covers the bounds, then scale the rest exactly.
            options.inSampleSize = 1;
            // Example: 4000x3000 with bounds 800x600 goes 1 → 2 (2000x1500 still covers) → 4
            // (1000x750 still covers), and stops because 500 < 800.
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(uri, options);
            if (bitmap == null) {
                return new CompressResult(uri.getPath());
            }
            // Example: 1000x750 decoded within 800x600 gives min(0.8, 0.8) = 0.8, so 800x600; a
            // picture already inside the bounds keeps scale 1.
            float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // maxSize is in KB; quality runs 90, 80, … down to 10, and the 10 result is written
            // even if it is still too large.
            while (out.size() > maxSize * 1024 && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // The millisecond timestamp keeps each result in its own file.
            File outFile = new File(FileManager.getImageFile(), "compress_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            return new CompressResult(outFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return new CompressResult(uri.getPath());
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // Opens a new stream on each call because the bounds pass has already read the first one.
        InputStream is = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
    }

    public interface CompressListener {
        void onCompressStart();

        /**
         * @param result 一个 CompressResult
         */
        void onCompressEnd(Object result);
    }

    public static class CompressResult {
        private final String outPath;

        public CompressResult(String outPath) {
            this.outPath = outPath;
        }

        /**
         * @return 压缩后图片的路径
         */
        public String getOutPath() {
            return outPath;
        }
    }
}
