/*
 * Writes a small file into a JUnit temporary folder and checks that MD5Utils.encode returns the
 * lowercase hex digest of its bytes. A file that does not exist gives null.
 */
package com.selvovan.UIKit.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MD5UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Downloads (ad, APK, firmware) are accepted only when this matches the server's MD5.
     */
    @Test
    public void fileDigestIsLowercaseHexOrNullWhenMissing() throws Exception {
        File file = tmp.newFile("ad_file.temp.mp4");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));

        // This is the well-known MD5 of "abc": 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.encode(file));
        // A missing file yields null rather than an exception.
        assertNull(MD5Utils.encode(new File(tmp.getRoot(), "missing")));
    }
}
