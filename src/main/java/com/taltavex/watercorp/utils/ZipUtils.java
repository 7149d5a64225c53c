/*
 * Extracts zip archives, read from the app's assets or from a file path, into a directory,
 * skipping any entry whose resolved path falls outside it. Two background wrappers unpack into the
 * HTML cache directory from FileManager. Back on the main thread they record success in
 * SharedPreferences and post a Boolean to EventBus under a tag, true on success and false when an
 * IOException occurred.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;

import com.taltavex.watercorp.config.IsConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simple.eventbus.EventBus;

public class ZipUtils {
    /**
     * Streams entries one by one; with isReWrite false an entry whose target already exists is
     * skipped, and isAsset chooses whether localZipName is an asset name or a file path.
     */
    public static void unZip(Context context,String localZipName, String outputDirectory,boolean isReWrite,boolean isAsset) throws IOException {
        File file = new File(outputDirectory);
        LogUtils.dCJY(outputDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        InputStream is = null;
        if(isAsset){
            is = context.getAssets().open(localZipName);
        }else{
            is = new BufferedInputStream(new FileInputStream(localZipName));
        }
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry entry = zis.getNextEntry();
        // One 1 MiB buffer is reused for every entry.
        byte buf[] = new byte[1024 * 1024];
        while (entry != null) {
            int len;
            // Directory and file entries pass the same two checks: the overwrite rule first, then
            // the containment test.
            if (entry.isDirectory()) {
                File nestDir = new File(outputDirectory + File.separator + entry.getName());
                if((isReWrite||!nestDir.exists()) && isInsideDirectory(file,nestDir)){
                    // Parent folders without entries of their own are made too.
                    nestDir.mkdirs();
                }
            } else {
                File nestFile = new File(outputDirectory + File.separator + entry.getName());
                if((isReWrite||!nestFile.exists()) && isInsideDirectory(file,nestFile)){
                    LogUtils.d("isAsset"+isAsset+"---file reWrite"+nestFile.getAbsolutePath());
                    // Parent folders are made here because a file entry may come before, or
                    // without, the entry for its folder.
                    nestFile.getParentFile().mkdirs();
                    nestFile.createNewFile();
                    // Opening the stream truncates an existing file, so a rewritten entry never
                    // keeps tail bytes from an older, longer version.
                    FileOutputStream out = new FileOutputStream(nestFile);
                    try {
                        // ZipInputStream.read stops at the end of the current entry, so this loop
                        // copies just one entry's bytes.
                        while ((len = zis.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                }
            }
            // Entries that were skipped are passed over by getNextEntry without being read.
            entry = zis.getNextEntry();
        }
        zis.close();
    }
    // Keeps entries with names like "../" from being written outside the target directory
    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        // The separator is appended so a sibling sharing the prefix does not pass: with dir
        // /data/h5, /data/h5x/a is rejected while /data/h5/a is kept.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(dirPath);
    }
    /**
     * Unpacks the named asset with overwrite on, then on success stores the current app version
     * code as a string under the H5 asset version key.
     */
    public static void unAssetZipInThread(final Context context, final String assetName){
        LogUtils.d("-------------------unAsset start----------------------------------");
        RxUtils.doInBackground(new RxUtils.RxBackgroundDoing<Boolean>() {
            @Override
            public Boolean doInBackground() {
                boolean result=true;
                try {
                    unZip(context,assetName,FileManager.getSystemHtmlCacheFile().getAbsolutePath(),true,true);//根据地址解压到制定文件夹
                } catch (IOException e) {
                    result=false;
                    e.printStackTrace();
                }
                return result;
            }
            @Override
            public void doInMainThread(Boolean result) {
                if(result){
                    LogUtils.d("-------------------unAsset success----------------------------------");
                    // The version code is written only after success; on failure the stored value
                    // stays as it was.
                    SharedPreferencesUtil.putStringExtra(context, IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION,""+SystemUtils.getAppVersionCode(context));
                    EventBus.getDefault().post(true,"action_update_assertstatus");
                }else{
                    LogUtils.d("-------------------unAsset default----------------------------------");
                    EventBus.getDefault().post(false,"action_update_assertstatus");
                }
            }
        });
    }
    /**
     * The archive path comes from the stored zip-location preference, not from downloadUrl;
     * downloadUrl is only saved once extraction succeeds.
     */
    public static void unZipInThread(final Context context,final String downloadUrl){
        LogUtils.d("-------------------unZip start----------------------------------");
        RxUtils.doInBackground(new RxUtils.RxBackgroundDoing<Boolean>() {
            @Override
            public Boolean doInBackground() {
                boolean result=true;
                try {
                    // isAsset false makes unZip open the stored value as a local file path.
                    unZip(context,SharedPreferencesUtil.getStringExtra(context, IsConfig.SHAREPREFERENCES_KEY_H5ZIPURL,""),FileManager.getSystemHtmlCacheFile().getAbsolutePath(),true,false);//根据地址解压到制定文件夹
                } catch (IOException e) {
                    result=false;
                    e.printStackTrace();
                }
                return result;
            }
            @Override
            public void doInMainThread(Boolean result) {
                if(result){
                    LogUtils.d("-------------------unZip success----------------------------------");
                    SharedPreferencesUtil.putStringExtra(context, IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL,downloadUrl);
                    EventBus.getDefault().post(true,"action_update_pakgestatus");
                }else{
                    LogUtils.d("-------------------unZip default----------------------------------");
                    EventBus.getDefault().post(false,"action_update_pakgestatus");
                }
            }
        });
    }
}
