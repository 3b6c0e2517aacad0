/*
 * Checks FileUtil's name, size, listing and path-string helpers against files it creates in a
 * JUnit temporary folder. It also checks that listing a plain file is rejected with an
 * ApplicationException. The rule gives each test a fresh, empty root, and the size and listing
 * asserts rely on that.
 */
package com.ixvovio.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixvovio.support.exception.ApplicationException;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesSizesAndListing() throws Exception {
        File a = tmp.newFile("a.tar.gz");
        FileUtil.writeString(a, "12345");
        File sub = tmp.newFolder("sub");
        File b = new File(sub, "b");
        FileUtil.writeString(b, "123");

        assertEquals("gz", FileUtil.getExtension(a));
        // The extension is the text after the last dot, so "a.tar.gz" gives "gz" and a base name
        // of "a.tar". A name with no dot has a null extension and keeps its whole name.
        assertNull(FileUtil.getExtension(b));
        assertEquals("a.tar", FileUtil.getNameNoExtension(a));
        assertEquals("b", FileUtil.getNameNoExtension(b));
        // Folder size sums file lengths recursively: 5 bytes in a.tar.gz plus 3 in sub/b gives 8,
        // and the folders add nothing.
        assertEquals(8, FileUtil.getSize(tmp.getRoot()));
        assertEquals(5, FileUtil.getSize(a));
        // Listing descends into sub but returns files only, not the folder itself; the order isn't
        // fixed, hence the sort.
        List<String> paths = FileUtil.listFilesPath(tmp.getRoot());
        Collections.sort(paths);
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), paths);
        // A slash is added only when the path doesn't already end with a separator of either kind.
        assertEquals("x/", FileUtil.completeDirPathSlash("x"));
        assertEquals("x\\", FileUtil.completeDirPathSlash("x\\"));
        assertEquals("a" + File.separator + "b" + File.separator + "c", FileUtil.replaceSeparator("a\\b/c"));
    }

    @Test
    public void listFilesRejectsPlainFile() throws Exception {
        try {
            FileUtil.listFiles(tmp.newFile());
            fail();
        } catch (ApplicationException e) {
            assertEquals("not a folder", e.getMessage());
        }
    }
}
