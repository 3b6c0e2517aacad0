/*
 * Adds path helpers on top of jodd's FileUtil. They normalize separators and trailing slashes,
 * split a file name into base name and extension, measure file or folder size, and collect every
 * file under a directory tree. The name and extension helpers look only at the last path element.
 * The size and listing helpers walk subfolders depth-first by recursion and share no state.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

public class FileUtil extends jodd.io.FileUtil {

    /**
     * 在目录路径后补上斜杠
     *
     * @param dir
     * @return
     */
    public static String completeDirPathSlash(String dir) {
        // Either kind of slash counts as already present, so "C:\dir\" is left as it is while
        // "/tmp/dir" becomes "/tmp/dir/".
        if (!dir.matches("^.*?[/\\\\]$")) {
            dir = dir + "/";
        }
        return dir;
    }

    /**
     * 获取桌面路径
     *
     * @return
     */
    public static String getDesktopDirPath() {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        // A backslash is appended whatever the platform separator is.
        return fsv.getHomeDirectory().getAbsolutePath() + "\\";
    }

    /**
     * 替换路径中的分隔符
     *
     * @param path
     * @return
     */
    public static String replaceSeparator(String path) {
        // Both slash kinds become the platform separator: on Windows "a/b\c" gives "a\b\c",
        // elsewhere "a/b/c".
        path = path.replace("\\", File.separator);
        path = path.replace("/", File.separator);
        return path;
    }

    /**
     * 获取文件扩展名
     */
    public static String getExtension(String path) {
        File file = new File(path);
        String fileName = file.getName();
        // Splitting on dots, "archive.tar.gz" gives "gz" and a name with no dot gives one piece,
        // hence null. "name." also gives one piece because split drops trailing empty strings, so
        // it returns null. ".bashrc" splits to "" and "bashrc" and returns "bashrc".
        String[] strs = fileName.split("\\.");
        if (strs.length < 2) {
            return null;
        }
        return strs[strs.length - 1];
    }

    /**
     * 获取文件扩展名
     */
    public static String getExtension(File file) {
        return getExtension(file.getAbsolutePath());
    }

    /**
     * 获取文件名（包含扩展名）
     */
    public static String getName(String path) {
        File file = new File(path);
        return getName(file);
    }

    /**
     * 获取文件名（包含扩展名）
     */
    public static String getName(File file) {
        return file.getName();
    }

    /**
     * 获取文件名（不包含扩展名）
     */
    public static String getNameNoExtension(String path) {
        File file = new File(path);

        // 文件扩展名
        String fileName = file.getName();
        String[] strs = fileName.split("\\.");
        String type;
        if (strs.length < 2) {
            type = "";
        } else {
            type = strs[strs.length - 1];
        }

        // 无扩展名时没有点号需要去掉
        return fileName.substring(0, fileName.length() - type.length() - (type.isEmpty() ? 0 : 1));
    }

    /**
     * 获取文件名（不包含扩展名）
     */
    public static String getNameNoExtension(File file) {
        return getNameNoExtension(file.getAbsolutePath());
    }

    /**
     * 获取文件大小
     */
    public static long getSize(String path) {
        File file = new File(path);
        return getSize(file);
    }

    /**
     * 获取文件大小
     */
    public static long getSize(File fileOrDir) {
        // A directory reports the summed length of the regular files beneath it, not its own entry
        // length.
        if (fileOrDir.isDirectory()) {
            return getFolderSize(fileOrDir);
        }
        return fileOrDir.length();
    }

    /**
     * 获取目录大小
     *
     * @param path 目录路径
     * @return
     */
    public static long getFolderSize(String path) {
        File folder = new File(path);
        return getFolderSize(folder);
    }

    /**
     * 获取目录大小
     *
     * @param folder 目录文件对象
     * @return
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        // An unreadable folder or a path that is not a folder adds nothing to the size.
        if (files == null) return size;
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion goes through the String overload, which rebuilds the File from its
                // absolute path.
                size += getFolderSize(file.getAbsolutePath());
            } else if (file.isFile()) {
                size = size + file.length();
            }
        }
        return size;
    }

    /**
     * 递归获取目录下所有文件与子文件
     *
     * @param dir
     * @return
     */
    public static List<File> listFiles(File dir) {
        // Only the top-level argument is checked; nested entries that cannot be listed are skipped
        // by the private helper.
        if (!dir.isDirectory()) {
            throw new ApplicationException("not a folder");
        }
        List<File> list = new ArrayList<File>();
        listFiles(list, dir);
        return list;
    }

    /**
     * 递归获取目录下所有文件与子文件
     */
    public static List<String> listFilesPath(String path) {
        return listFilesPath(new File(path));
    }

    /**
     * 获取目录下所有文件与子文件
     */
    public static List<String> listFilesPath(File dir) {
        List<String> list = new ArrayList<String>();
        // Paths are absolute and come in the order the depth-first walk found them.
        for (File file : listFiles(dir)) {
            list.add(file.getAbsolutePath());
        }
        return list;
    }

    /**
     * 递归获取目录下所有文件与文件
     */
    public static List<File> listFiles(String path) {
        File dir = new File(path);
        return listFiles(dir);
    }

    private static void listFiles(List<File> list, File dirOrFile) {
        // Only regular files are added. Directories contribute their contents, and an entry that
        // is neither a file nor listable adds nothing.
        if (dirOrFile.isFile()) {
            list.add(dirOrFile);
        } else if (dirOrFile.listFiles() != null) {
            for (File fileOrDir : dirOrFile.listFiles()) {
                listFiles(list, fileOrDir);
            }
        }
    }
}
