/*
 * Checks FileUtils.unzip against zips that the zip helper builds from empty entries, one entry per
 * name. Entries that resolve inside the destination are created, missing parent folders included.
 * Entries that leave the destination make unzip throw IOException and write nothing outside it.
 * deleteFileOrFolder removes a folder together with its contents.
 */
package com.syvorix.mof.nzbudget;

import static org.junit.Assert.*;

import com.syvorix.mof.nzbudget.util.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void unzipRefusesEntriesOutsideTheDestination() throws Exception {
        File out = tmp.newFolder("out");
        // sub/../ok.txt normalises to a path inside out, so it is accepted.
        FileUtils.unzip(zip("sub/", "sub/../ok.txt"), out);
        assertTrue(new File(out, "sub").isDirectory());
        assertTrue(new File(out, "ok.txt").isFile());
        for (String evil : new String[] {"../evil.txt", "../out2/"}) {
            // Each name climbs one level out. The second one names a sibling whose path begins
            // with out, which a plain string-prefix check would let through.
            assertThrows(IOException.class, () -> FileUtils.unzip(zip(evil), out));
        }
        // Apart from the zip files, out remains the only entry in the temp root, so neither
        // escaping entry was written.
        assertArrayEquals(new String[] {"out"}, tmp.getRoot().list((dir, name) -> !name.endsWith(".zip")));
    }

    @Test
    public void unzipCreatesFoldersThatHaveNoEntryAndDeleteTakesTheFolderToo() throws Exception {
        File out = tmp.newFolder("out");
        FileUtils.unzip(zip("sub/deeper/a.txt"), out);
        assertTrue(new File(out, "sub/deeper/a.txt").isFile());
        assertTrue(FileUtils.deleteFileOrFolder(out));
        assertFalse(out.exists());
    }

    private File zip(String... names) throws IOException {
        // The zip is written inside the temp root, which is why the listing above filters out
        // names ending in .zip.
        File file = File.createTempFile("zip", ".zip", tmp.getRoot());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.closeEntry();
            }
        }
        return file;
    }
}
