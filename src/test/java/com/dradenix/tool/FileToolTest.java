package com.dradenix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... entries) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipUnpacksIntoTheFolder() throws Exception {
        File dest = new File(tmp.getRoot(), "out");
        assertTrue(FileTool.unzip(zip("a.txt", "dir/b.txt").getPath(), dest.getPath()));
        assertEquals("dir/b.txt", FileTool.readFile(new File(dest, "dir/b.txt").getPath(), "UTF-8").toString());
        assertTrue(FileTool.checkFileExisted(new File(dest, "a.txt").getPath(), new File(dest, "dir/b.txt").getPath()));
    }

    @Test
    public void unzipRefusesEntriesThatLeaveTheFolder() throws Exception {
        File dest = new File(tmp.getRoot(), "out");
        assertFalse(FileTool.unzip(zip("../evil.txt").getPath(), dest.getPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void writtenTextReadsBackAndEmptyFilesDoNotCount() throws Exception {
        String path = new File(tmp.getRoot(), "x/cache.json").getPath();
        assertTrue(FileTool.writeFile(path, "{\"a\":1}", false));
        assertTrue(FileTool.writeFile(path, "\n{\"b\":2}", true));
        assertEquals("{\"a\":1}\n{\"b\":2}", FileTool.readFile(path, "UTF-8").toString());
        assertFalse(FileTool.checkFileExisted(path, tmp.newFile().getPath()));
        FileTool.deleteFileInFolder(tmp.getRoot().getPath() + "/x");
        assertFalse(new File(path).exists());
        assertTrue(new File(tmp.getRoot(), "x").isDirectory());
    }
}
