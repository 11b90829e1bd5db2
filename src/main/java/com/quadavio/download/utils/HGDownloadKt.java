/*
 * Static file and formatting helpers for the download code: recursive cache and directory
 * deletion, readable speed and progress strings, the total uncompressed size of a queue of zip
 * archives, a check for non-ASCII text, a network-type query, and moving files or whole folders
 * into a target directory. moveData and moveFile both hand the actual transfer to moveFileCompat,
 * which uses Files.move on API 26 and later and otherwise falls back to rename, then
 * copy-and-delete. The deletion helpers stop at the first failure, so a partial delete leaves the
 * remaining entries in place. The class holds no state, and moveFile is the only synchronized
 * method, locking on the class.
 */
package com.quadavio.download.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.quadavio.download.contacts.HGUnzipParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HGDownloadKt {
    /**
     * Returns true as soon as status matches any element of statusArray. The flag is reset on each
     * non-match, but the break on a match means only a hit survives the loop. An empty array
     * returns false.
     */
    public static boolean checkState(int[] statusArray, int status) {
        boolean isContains = false;
        for (int i : statusArray) {
            if (i == status) isContains = true;
            else isContains = false;
            if (isContains) break;
        }
        return isContains;
    }


    /**
     * 清空文件夹
     * 不会清理排除的文件夹和 index.json
     *
     * @param path       目标文件夹
     * @param excludeDir 排除文件夹
     */
    public static void clearCache(String path, String[] excludeDir) {
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        File directoryFile = new File(path);
        // A missing path, or one that names a plain file, is silently ignored, since clearCache
        // reports nothing back.
        if (!directoryFile.exists() || !directoryFile.isDirectory()) {
            return;
        }

        // Only direct children are visited: files other than index.json are deleted, directories
        // named in excludeDir are kept whole, and the rest are removed recursively. The first
        // failed delete stops the loop and leaves later entries untouched. A null excludeDir
        // throws once a directory child is reached.
        for (File file : directoryFile.listFiles()) {
            if (file.isFile() && !file.getName().equals("index.json")) {    // 删除临时文件
                if (!deleteFile(file.getAbsolutePath())) {
                    break;
                }
            } else if (file.isDirectory() && !Arrays.asList(excludeDir).contains(file.getName())) { // 递归删除非排除的文件夹
                if (!deleteDirectory(file.getAbsolutePath())) {
                    break;
                }
            }
        }
    }

    /**
     * 删除文件夹及其全部内容
     *
     * @param path       目标文件夹
     * @return boolean
     */
    public static boolean deleteDirectory(String path) {
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        File directoryFile = new File(path);
        if (!directoryFile.exists() || !directoryFile.isDirectory()) {
            return false;
        }
        // flag starts true, so an empty directory falls straight through to its own delete.
        boolean flag = true;
        for (File file : directoryFile.listFiles()) {
            if (file.isFile()) {    // 删除文件
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else if (file.isDirectory()) { // 递归删除子文件夹
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        // Children are removed depth-first because a directory can only be deleted once it is
        // empty. If any child fails, false is returned without trying to delete the directory
        // itself.
        if (!flag) return false;
        return directoryFile.delete();
    }

    /**
     * Returns false without deleting when the path is missing or names a directory, so callers
     * treat that case the same as a failed delete.
     */
    private static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * 获取当前下载速度
     *
     * @param speed 下载速度
     * @return String
     */
    public static String getDownLoadSpeed(long speed) {
        // speed is treated as bytes. 5120 gives 5KB/S and -1 gives 0KB/S, while any other value
        // below 1024, including 0 and other negatives, is shown as 1KB/S.
        return speed / 1024 > 0 ? speed / 1024 + "KB/S" : speed == -1 ? "0KB/S" : "1KB/S";
    }

    /**
     * 获取当前下载进度
     *
     * @param downSize  已下载
     * @param totalSize 总大小
     * @return String
     */
    public static String getDownloadProgress(long downSize, long totalSize) {
        // Each side is shown in whole MB once it reaches 1 MB and in whole KB otherwise, with
        // integer division truncating. For example, 3,500,000 and 10,485,760 bytes give 3MB/10MB,
        // and 900 bytes gives 0KB.
        return (downSize / 1024 / 1024 > 0 ? downSize / 1024 / 1024 + "MB" : downSize / 1024 + "KB") + "/" + (totalSize / 1024 / 1024 > 0 ? totalSize / 1024 / 1024 + "MB" : totalSize / 1024 + "KB");
    }

    /**
     * SmallIconId
     *
     * @param context context
     * @return int
     */
    @SuppressLint("DiscouragedApi")
    public static int getSmallIconId(Context context) {
        // getIdentifier looks the drawable up by name at run time and returns 0 if the app defines
        // no resource with that name.
        return context.getResources().getIdentifier("hg_background_download_notification_icon", "drawable", context.getPackageName());
    }

    /**
     * TotalDecompressSize
     *
     * @param unzipFiles List
     * @return Long
     */
    public static Long getTotalDecompressSize(LinkedList<HGUnzipParams> unzipFiles) {
        // Archives that no longer exist are skipped. An archive that fails partway is logged and
        // contributes only the entries counted before the failure.
        long sum = 0L;

        for (HGUnzipParams data : unzipFiles) {
            if (!new File(data.filePath).exists()) {
                continue;
            }
            try (ZipInputStream inputStream = new ZipInputStream(new FileInputStream(data.filePath))) {
                ZipEntry entry;
                while (true) {
                    // getNextEntry returns null after the last entry, which ends this archive.
                    if (!((entry = inputStream.getNextEntry()) != null)) break;
                    long size = entry.getSize();
                    // When the header gives no size (-1), the entry is read to its end and its
                    // bytes are counted. Either way, the result is the uncompressed total.
                    if (size < 0) {
                        size = 0;
                        byte[] buffer = new byte[8192];
                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            size += length;
                        }
                    }
                    sum += size;

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sum;
    }

    /**
     * String HasNoASCII
     *
     * @param str String
     * @return boolean
     */
    public static boolean hasNoASCII(String str) {
        char[] chars = str.toCharArray();

        // A zero-length string returns true without scanning.
        if (chars.length == 0) {
            return true;
        }

        boolean hasNoASCII = false;
        for (char tempChar : chars) {
            // Any char above 0x7F ends the scan with true, so "abc" gives false and "café" gives
            // true. The break keeps later ASCII chars from resetting the flag.
            if (tempChar > 0x7F) {
                hasNoASCII = true;
            } else {
                hasNoASCII = false;
            }

            if (hasNoASCII) {
                break;
            }
        }

        return hasNoASCII;
    }

    /**
     * 获取当前网络类型
     *
     * @param context Context
     * @return "Wi-Fi"、"Mobile data" 或 null
     */
    public static String isWifiConnected(Context context) {
        // Returns a label rather than a boolean: "Wi-Fi", "Mobile data", or null for no network,
        // another transport, a null context or any exception.
        String value = null;
        try {
            if (context != null) {
                final ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // API 23 and later read the active network's transports. Wi-Fi is checked first,
                // so a network reporting both transports is labelled Wi-Fi.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            value = "Wi-Fi";
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            value = "Mobile data";
                        }
                    }
                } else {
                    // Older releases use NetworkInfo instead, and only a connected network yields
                    // a label.
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                        if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            value = "Wi-Fi";
                        } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            value = "Mobile data";
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.Log(0, e.toString());
        }
        return value;
    }

    /**
     * 移动数据
     *
     * @param dataSource 源地址
     * @param target     目标地址
     * @param isOverride 是否覆盖
     * @return List<String>
     */
    public static List<String> moveData(File dataSource, File target, boolean isOverride) {
        // A null source or target returns null rather than an empty list. Otherwise the list holds
        // the paths reported by moveFileCompat for each file actually moved, including files in
        // subfolders.
        if (null != dataSource && null != target) {
            // 先判断target 是否存在，不存在就创建；
            if (!target.exists()) {
                target.mkdirs();
            } else if (!target.isDirectory()) {
                // An existing target that is a file cannot receive entries, so this throws before
                // anything is moved.
                throw new IllegalArgumentException("target must is directory!!!");
            }
            String sourcePath = dataSource.getPath();
            String targetPath = target.getPath();
            // 得到源文件夹下的所有文件系统，注意：没有继续向下遍历子目录；
            String[] fileList = dataSource.isDirectory() ? dataSource.list() : new String[]{dataSource.getName()};

            // For a single file, sourcePath becomes its parent, so the loop rebuilds the file's
            // own path from parent plus name.
            if (!dataSource.isDirectory()) {
                sourcePath = dataSource.getParent();
            }

            List<String> newFiles = new ArrayList<>();

            for (String fileName : fileList) {
                File sourceDataFile = new File(sourcePath + File.separator + fileName);
                File targetDataFile = new File(targetPath + File.separator + fileName);

                // Subfolders are moved by recursion into a matching folder under target, which the
                // recursive call creates.
                if (sourceDataFile.isDirectory()) {
                    List<String> data = moveData(sourceDataFile, targetDataFile, isOverride);
                    if (!data.isEmpty()) {
                        newFiles.addAll(data);
                    }
                } else {
                    if (targetDataFile.exists()) {
                        if (!isOverride) {
                            // Without override, numbered names are tried until a free one is
                            // found, so report.pdf becomes report(1).pdf, then report(2).pdf.
                            int index = 1;
                            while (true) {
                                String[] fileNames = fileName.split("\\.");
                                String newFileName = fileNames[0] + "(" + index + ")";

                                if (fileNames.length > 1) {
                                    newFileName = newFileName + "." + fileNames[1];
                                }

                                File file = new File(target, newFileName);

                                if (!file.exists()) {
                                    String path = moveFileCompat(sourceDataFile, file);
                                    if (null != path && path.length() != 0) {
                                        newFiles.add(path);
                                    }
                                    break;
                                }

                                index = index + 1;
                            }
                        } else {
                            // With override, moveFileCompat replaces the existing target file.
                            String path = moveFileCompat(sourceDataFile, targetDataFile);
                            if (null != path && path.length() != 0) {
                                newFiles.add(path);
                            }
                        }
                    } else {// 如果目标文件夹中没有该文件，则进行文件的移动；
                        String path = moveFileCompat(sourceDataFile, targetDataFile);
                        if (null != path && path.length() != 0) {
                            newFiles.add(path);
                        }
                    }
                }
            }

            // The source folder is removed only once it is empty, so any file that failed to move
            // keeps the folder in place.
            if (dataSource.isDirectory()) {
                if (null == dataSource.list() || dataSource.list().length == 0) {
                    dataSource.delete();
                }
            }

            return newFiles;
        }

        return null;
    }

    /**
     * 移动文件
     *
     * @param oleFile    源文件
     * @param targetDir  目标目录
     * @param targetPath 目标名称
     * @return boolean
     */
    public static synchronized boolean moveFile(File oleFile, String targetDir, String targetPath) {
        // Splits targetPath into subfolders and a final file name. With targetDir /data/out/ and
        // targetPath /a/b/c.zip, dir becomes /data/out, dirPath /a/b and newName c.zip.
        String dir;

        if (targetDir.endsWith("/")) {
            dir = targetDir.substring(0, targetDir.length() - 1);
        } else {
            dir = targetDir;
        }

        String newName;
        if (targetPath.startsWith("/")) {
            newName = new StringBuilder(targetPath.substring(1)).toString();
        } else {
            newName = targetPath;
        }

        String[] userDirPaths = (newName).split("/");
        String dirPath;

        if (userDirPaths.length > 1) {
            dirPath = new StringBuilder().toString();
            newName = userDirPaths[userDirPaths.length - 1];
            for (int i = 0; i < (userDirPaths.length - 1); i++) {
                dirPath = dirPath + "/" + userDirPaths[i];
            }
        } else {
            newName = newName.toString();
            dirPath = new StringBuilder().toString();
        }

        // The file is first renamed in place to newName and then moved to dir, dirPath and
        // newName. If the rename fails, nothing moves and false is returned.
        if (!oleFile.renameTo(new File(oleFile.getParent() + "/" + newName))) {
            //重命名文件不成功
            return false;
        } else {
            //重命名文件成功
            File oleFileRename = new File(oleFile.getParent() + "/" + newName);
            File dirFile = new File(dir + "/" + dirPath);
            boolean mkdirs = false;
            // Missing subfolders are created. If that fails, the file stays renamed in its
            // original folder.
            if (!dirFile.exists()) {
                mkdirs = dirFile.mkdirs();
                if (!mkdirs) return false;
            }
            // Success means only that moveFileCompat returned a non-null path.
            return moveFileCompat(oleFileRename, new File(dir + "/" + dirPath + "/" + newName)) != null;
        }

    }

    /**
     * moveFileCompat
     *
     * @param source File
     * @param target File
     * @return String
     */
    private static String moveFileCompat(File source, File target) {
        // Returns the new location, or null on failure. API 26 and later report the full target
        // path, while the older branches report only the target's file name.
        String path = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // REPLACE_EXISTING lets Files.move overwrite an existing target. On failure the
                // exception is printed and null is returned.
                Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                path = target.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!target.exists() || target.delete()) {
            if (source.renameTo(target)) {
                path = target.getName();
            } else {
                // 重命名失败时，复制后删除源文件
                boolean isSucceed;

                {
                    try {
                        FileInputStream inStream = new FileInputStream(source);
                        FileOutputStream outStream = new FileOutputStream(target);
                        byte[] buffer = new byte[1024];
                        int length;

                        // Copies in 1 KB chunks, writing only as many bytes as each read returned.
                        while ((length = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, length);
                        }
                        inStream.close();
                        outStream.flush();
                        outStream.close();
                        isSucceed = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        isSucceed = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSucceed = false;
                    }
                    // The copy counts as a move only if it finished and the source was then
                    // deleted. If the delete fails, the copy stays at target but null is returned.
                    if (isSucceed && source.delete()) {
                        path = target.getName();
                    }
                }
            }
        }

        return path;
    }

}
