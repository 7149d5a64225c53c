/*
 * Builds the app's file locations under one cache root: the external cache when available,
 * otherwise the internal one. Each named subfolder is created on demand. writeResponseBodyToDisk
 * saves a download into the file folder through FileUtils, and DeleteFile removes a tree depth
 * first.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;

import com.taltavex.watercorp.application.AppController;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * 应用的文件目录，都在应用的缓存目录下：html（H5 页面）、image（图片）、file（下载的文件），
 * 以及 HttpMethods 的 responses。
 */
public class FileManager {

    /**
     * 外部缓存目录（相机、裁剪和系统下载器也能写入），没有外部存储时用内部缓存目录
     */
    public static File getSystemCacheFile() {
        Context context = AppController.getInstance().getContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * H5 包解压的目录
     */
    public static File getSystemHtmlCacheFile() {
        return getDir("html");
    }

    public static File getImageFile() {
        return getDir("image");
    }

    /**
     * @return file 目录下名为 name 的文件（不一定存在）
     */
    public static File getFile(String name) {
        return new File(getDir("file"), name);
    }

    /**
     * 把下载的内容写到 getFile(name)
     *
     * @return 文件路径，失败时返回 null
     */
    public static String writeResponseBodyToDisk(ResponseBody body, String name) {
        File file = FileUtils.saveFile(body.byteStream(), getFile(name).getAbsolutePath());
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 删除文件，目录连同其中的内容一起删除
     */
    public static void DeleteFile(File file) {
        // listFiles returns null for a plain file, so the recursion stops there; children are
        // removed before their folder, which must be empty to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFile(child);
            }
        }
        file.delete();
    }

    private static File getDir(String name) {
        File dir = new File(getSystemCacheFile(), name);
        // This runs on every lookup, so the folder exists again even after the cache was cleared;
        // an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }
}
