/*
 * Zips two files under a password and checks the whole result: the order of the callback calls,
 * that the archive is encrypted, and that every extracted file matches its source byte for byte.
 */
package com.sylavio.ziplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylavio.musicoffline.AppHost;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZipManagerTest {
    @Test
    public void zipPacksTheFilesUnderThePasswordAndReportsItsProgress() throws Exception {
        File folder = Files.createTempDirectory("zip").toFile();
        ArrayList<File> files = new ArrayList<>(Arrays.asList(
                new File("stubs/server/media/l1/l1-s1.webp"), new File("stubs/server/media/l1/l1-s3-v.mp4")));
        // Records every callback in the order it arrives, so the full sequence can be compared at
        // once.
        List<String> calls = new ArrayList<>();

        ZipManager.zip(files, folder + "/l1.zip", "secret", CompressionMethod.STORE,
                CompressionLevel.FASTEST, new IZipCallback() {
                    @Override
                    public void onStart() {
                        calls.add("start");
                    }

                    @Override
                    public void onProgress(int percent) {
                        calls.add(percent + "%");
                    }

                    @Override
                    public void onFinish(boolean success) {
                        calls.add("finish " + success);
                    }
                });
        // Waits for the finish callback before anything is asserted.
        AppHost.waitFor(() -> calls.contains("finish true"));

        // With two files, progress is reported as 50% and then 100%, between start and finish.
        assertEquals(Arrays.asList("start", "50%", "100%", "finish true"), calls);
        ZipFile zip = new ZipFile(new File(folder, "l1.zip"), "secret".toCharArray());
        assertTrue(zip.isEncrypted());
        zip.extractAll(folder + "/out");
        // Files are extracted by their bare names straight under out/, so the entries carry no
        // folder paths.
        for (File file : files) {
            assertArrayEquals(Files.readAllBytes(file.toPath()),
                    Files.readAllBytes(new File(folder, "out/" + file.getName()).toPath()));
        }
    }
}
