/*
 * Tests DownFilesUtils against the backend's privacy page. downloadFile fetches a URL to a path,
 * checks the body's MD5 against the given code and reports through IOnFileDownLoad.
 * downLoadService exposes the raw call with a progress listener. The download helper reduces the
 * two callbacks to one result: the File on success, or the failure text.
 */
package com.taltavex.watercorp.protocol;

import static org.junit.Assert.*;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.config.ApiConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class DownFilesUtilsTest extends AppTest {

    private static final String URL = ApiConfig.BASEAPIURL + "page/privacyPolicy-and.html";

    /** Downloads and returns the File or the failure text. */
    private static Object download(String checkCode, File to) {
        // Stays null until either callback sets it, and await waits for exactly that change.
        AtomicReference<Object> got = new AtomicReference<>();
        DownFilesUtils.downloadFile(URL, checkCode, to.getPath(), new IOnFileDownLoad() {
            @Override
            public void onSuccess(File file) {
                got.set(file);
            }

            @Override
            public void onFail(String errorInfo) {
                got.set(errorInfo);
            }
        });
        await(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void downloadIsCheckedSavedAndReturned() throws Exception {
        byte[] page = Files.readAllBytes(new File("stubs/backend/resources/backend/privacyPolicy-and.html").toPath());
        // The expected code is the lower-case hex MD5 of the page file, zero-padded to 32
        // characters; signum 1 keeps BigInteger from reading the digest as negative.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(page)));
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File good = new File(dir, "dl/good.html");
        // A matching code saves the body and hands back the very path asked for.
        assertEquals(good, download(md5, good));
        assertArrayEquals(page, Files.readAllBytes(good.toPath()));
        File bad = new File(dir, "dl/bad.html");
        // A code that does not match the body fails with "下载失败" and leaves no file behind.
        assertEquals("下载失败", download("0123456789abcdef0123456789abcdef", bad));
        assertFalse(bad.exists());
        // a file already there comes back at once, unchecked and not fetched
        Files.write(bad.toPath(), new byte[]{1});
        AtomicReference<File> at = new AtomicReference<>();
        DownFilesUtils.downloadFile(URL, "x", bad.getPath(), new IOnFileDownLoad() {
            @Override
            public void onSuccess(File file) {
                at.set(file);
            }

            @Override
            public void onFail(String errorInfo) {
            }
        });
        // The callback has already run by the time downloadFile returns, so no wait is needed.
        assertEquals(bad, at.get());
        // The file still holds its one byte, so it was not overwritten.
        assertEquals(1, bad.length());
    }

    @Test
    public void progressReachesTheListener() throws Exception {
        AtomicLong read = new AtomicLong();
        AtomicLong doneAt = new AtomicLong(-1);
        // The listener gets the bytes read so far, the total length and a done flag; the last
        // count seen and the count at done must both equal the body size.
        byte[] body = DownFilesUtils.downLoadService((bytes, length, done) -> {
            read.set(bytes);
            if (done) {
                doneAt.set(bytes);
            }
        }).downLoad(URL).execute().body().bytes();
        assertTrue(body.length > 0);
        assertEquals(body.length, read.get());
        assertEquals(body.length, doneAt.get());
    }
}
