/*
 * Stream helpers for files: saveFile copies an input stream to a path, and getFileMD5 hashes a
 * file through Md5Util. Both close their streams through a helper that ignores nulls and logs
 * close errors.
 */
package com.taltavex.watercorp.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * @return 路径上已有的文件，没有时返回 null
     */
    public static File readFileRetFile(String path) {
        File file = new File(path);
        // A directory at the path also gives null.
        return file.isFile() ? file : null;
    }

    /**
     * 把输入流整个写到 path（缺少的目录会建好），写完关闭输入流。
     *
     * @return 写好的文件，失败时返回 null 且不留下写了一半的文件
     */
    public static File saveFile(InputStream is, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            // Closing inside the try makes a failed final flush count as a failure, and nulling os
            // stops finally from closing it twice.
            os.close();
            os = null;
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            close(os);
            // The input stream is closed on success and failure alike, so callers must not reuse
            // it.
            close(is);
        }
    }

    /**
     * @return 文件的 MD5（32 位小写十六进制，与 Md5Util 相同），读取失败时返回 ""
     */
    public static String getFileMD5(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            MessageDigest digest = Md5Util.getDigest();
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            return Md5Util.toHex(digest.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(is);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
