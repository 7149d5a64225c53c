/*
 * Checks ZipUtils.unZip from a bundled asset and from a zip file in the cache directory. As the
 * two tests use it, the third argument decides whether files already present are rewritten. The
 * fourth decides whether the source is an asset name or a file path.
 */
package com.taltavex.watercorp.utils;

import static org.junit.Assert.*;

import android.content.Context;

import com.taltavex.watercorp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getCacheDir();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void bundledPackageUnzipsFromTheAssets() throws Exception {
        File out = new File(dir, "h5");
        ZipUtils.unZip(context, "iwater.zip", out.getPath(), true, true);
        // The asset archive unpacks to the same index page that the source tree holds.
        assertEquals(read(new File("src/main/h5/index.html")), read(new File(out, "index.html")));
    }

    @Test
    public void fileUnzipKeepsOrRewritesAndStaysInside() throws Exception {
        File zip = new File(dir, "p.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry, two nested files, and two names that climb out of the target with
            // ../.
            for (String name : new String[]{"sub/", "sub/a.txt", "deep/b.txt", "../evil.txt", "../out2/evil.txt"}) {
                z.putNextEntry(new ZipEntry(name));
                z.write(name.endsWith("/") ? new byte[0] : "new".getBytes());
            }
        }
        File out = new File(dir, "out");
        File a = new File(out, "sub/a.txt");
        // A file already in place with other content shows whether extraction rewrites it.
        a.getParentFile().mkdirs();
        Files.write(a.toPath(), "old".getBytes());
        ZipUtils.unZip(context, zip.getPath(), out.getPath(), false, false);
        assertEquals("old", read(a));
        assertEquals("new", read(new File(out, "deep/b.txt")));
        ZipUtils.unZip(context, zip.getPath(), out.getPath(), true, false);
        assertEquals("new", read(a));
        // ../evil.txt and ../out2/evil.txt would land in dir itself, and neither exists after
        // either run.
        assertFalse(new File(dir, "evil.txt").exists());
        assertFalse(new File(dir, "out2").exists());
    }
}
