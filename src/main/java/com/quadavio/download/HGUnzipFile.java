/*
 * Puts one downloaded file in place, as a Runnable. The file is skipped if the decompressed list
 * already records its URL, extracted as a zip into targetPath when needCompress is set, or
 * otherwise moved to targetPath under its subPath. unZipFile does the work and returns
 * TYPE_SUCCESS or TYPE_FAILED with errorCode set; run turns that result into one listener call and
 * then counts the shared latch down. Progress goes through the same listener. moveFile and
 * moveFileCompat are static helpers that can also be used on their own.
 */
package com.quadavio.download;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.quadavio.download.contacts.HGDownloadConst;
import com.quadavio.download.contacts.HGUnzipParams;
import com.quadavio.download.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

import org.json.JSONObject;

/**
 * 负责对下载的文件进行解压
 */
public class HGUnzipFile implements Runnable{
    /**
     * Signature expected at the start of the end-of-central-directory record; isZipFile compares
     * four bytes against it.
     */
    private final static byte[] endOfDir = new byte[]{0x50, 0x4b, 0x05, 0x06};
    private final static int endOfDirLength = 4;
    /**
     * Distance from the end of the file at which isZipFile reads that record.
     */
    private final static int RawEndOffset = 22; // Offset of End of Central Directory Record
    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_FAILED = 1;
    private String subPath;
    private String url;
    private String filePath;
    private final String targetPath;
    private String versionId;
    private HGOnUnZipThreadResultListener listener;
    private CountDownLatch countDownLatch;
    private long size = 0;
    private int errorCode = 0;
    private int fileId;
    private int state = TYPE_SUCCESS;
    private boolean needCompress;
    private JSONObject decompressedFileList;

    public HGUnzipFile(String versionId,
                       CountDownLatch countDownLatch,
                       HGUnzipParams unzipParams,
                       HGOnUnZipThreadResultListener listener,
                       String targetPath,
                       JSONObject decompressedFileList,
                       boolean needCompress) {
        this.listener = listener;
        this.countDownLatch = countDownLatch;
        this.targetPath = targetPath;
        this.decompressedFileList = decompressedFileList;
        this.needCompress = needCompress;
        url = unzipParams.downloadUrl;
        fileId = unzipParams.fileId;
        filePath = unzipParams.filePath;
        size = unzipParams.fileSize;
        this.versionId = versionId;
        subPath = unzipParams.subPath;
    }

    /**
     * The success, failure and IOException paths each call the listener once and then count the
     * latch down once.
     */
    @Override
    public void run() {
        try {
            switch (unZipFile(filePath, targetPath, size)){
                case TYPE_SUCCESS:

                    listener.onFinish(url, size, filePath);
                    break;
                case TYPE_FAILED:
                    listener.Failed(url, errorCode, fileId);
                    break;
            }
        } catch (IOException e) {
            // 302 is the same code that unZipFile uses for extraction I/O errors.
            errorCode = 302;
            listener.Failed(url, errorCode, fileId);
        }
        countDownLatch.countDown();
    }

    private int unZipFile(String srcFile, String targetPath, long fileSize) throws IOException {
        // optLong gives 0 for a missing URL, so any nonzero recorded value means this file was
        // handled before. Full progress is reported and the file is left untouched.
        if(decompressedFileList.optLong(url) != 0){
            listener.onProgressChange(url, size);
            return TYPE_SUCCESS;
        }else if(needCompress){
            try {
                // A file that fails the signature check is deleted and reported with code 300.
                if (!isZipFile(new File(srcFile))) {
                    new File(srcFile).delete();
                    errorCode = 300;
                    return TYPE_FAILED;
                }
                FileInputStream fInput = new FileInputStream(srcFile);
                ZipInputStream zipInput = new ZipInputStream(fInput);
                LocalFileHeader entry;
                FileOutputStream entryOutputStream;
                long total = 0;
                // Each entry must resolve to the base itself or to a path under the base plus a
                // separator. For example, base /data/x rejects "../y" (which resolves to /data/y)
                // and also a sibling such as /data/xy, which a bare prefix test would accept. The
                // thrown IOException lands in the catch below with code 302.
                String canonicalBase = new File(targetPath).getCanonicalPath();
                while ((entry = zipInput.getNextEntry()) != null) {
                    String canonicalEntry = new File(targetPath, entry.getFileName()).getCanonicalPath();
                    if (!canonicalEntry.equals(canonicalBase) && !canonicalEntry.startsWith(canonicalBase + File.separator)) {
                        throw new IOException("Zip entry outside target directory: " + entry.getFileName());
                    }
                    if (entry.isDirectory()) {
                        new File(targetPath, entry.getFileName()).mkdirs();
                        continue;
                    }
                    // Creates each parent folder of the entry one level at a time; for "a/b/c.txt"
                    // that is targetPath/a, then targetPath/a/b.
                    String[] name = entry.getFileName().split("/");
                    String tempPathTemp = targetPath;
                    for(int k = 0; k < name.length - 1 ; k++ ){
                        tempPathTemp = tempPathTemp + "/" + name[k];
                        File temp = new File(tempPathTemp);
                        if(!temp.exists()){
                            temp.mkdir();
                        }
                    }
                    // Progress counts compressed bytes, so it rises toward the archive's size
                    // rather than the extracted size.
                    total = total + entry.getCompressedSize();
                    String entryFilePath = targetPath + "/" + entry.getFileName();
                    entryOutputStream = new FileOutputStream(entryFilePath);
                    byte[] b = new byte[1024 * 1024];
                    int c = zipInput.read(b);
                    while (c != -1) {
                        entryOutputStream.write(b, 0, c);
                        c = zipInput.read(b);
                        // Checked after each read, so shutdownNow on the owning pool ends
                        // extraction early as a failure; Thread.interrupted also clears the flag.
                        if (Thread.interrupted()) {
                            return TYPE_FAILED;
                        }
                    }
                    // 释放资源
                    entryOutputStream.close();
                    listener.onProgressChange(url, total);
                }
                fInput.close();
                zipInput.close();

            } catch (IOException e) {
                LogHelper.Log(1, "File" + srcFile);
                e.printStackTrace();
                // Stores the exception text only while the saved track is empty, so the first
                // recorded error is kept.
                if (HGDownloadConst.ExceptionSaver.getExceptionTrack().equals("")) {
                    HGDownloadConst.ExceptionSaver.setExceptionTrack(e.toString());
                }
                File file = new File(srcFile);
                errorCode = 302;
                // A full disk (ENOSPC) gives code 303. The else belongs to the whole condition, so
                // the source is deleted only when the cause is not an ErrnoException or the API
                // level is below 21; any ErrnoException keeps the downloaded file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && e.getCause() instanceof ErrnoException){
                    if (((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
                        errorCode = 303; // 显示磁盘空间不足
                    }
                }else{
                    file.delete();
                }
                return TYPE_FAILED;
            }
            // After a complete extraction, progress is set to the full file size and the archive
            // is removed.
            listener.onProgressChange(url, fileSize);
            File file = new File(srcFile);
            if (file.exists()) {
                file.delete();
            }
        }else{
            // Files that need no extraction are moved to targetPath under subPath; if the move
            // fails, the code is 305.
            if(moveFile(new File(srcFile), targetPath, subPath)){
                listener.onProgressChange(url, fileSize);
            }else{
                errorCode = 305;
                return TYPE_FAILED;
            }
        }
        return TYPE_SUCCESS;
    }

    private boolean isZipFile(File file) throws IOException {
        boolean result;
        // The file must be longer than 26 bytes (22 + 4) so the seek and the four-byte read stay
        // inside it. For example, a 100-byte file is checked at offset 78.
        if (file.exists() && file.isFile() && file.length() > RawEndOffset + endOfDirLength ) { //长度判断文件是否过短
            long i = file.length();
            byte[] basicHeader = new byte[endOfDirLength];
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            randomAccessFile.seek( i - RawEndOffset );                                     // 跳转到中央目录结束记录
            randomAccessFile.read(basicHeader);                                            // 读取文件
            randomAccessFile.close();

            result = (isEndOfDir(basicHeader));
        }else {
            result = false;
        }
        return result ;
    }

    private boolean isEndOfDir(byte[] byteList){
        return byteList.length == endOfDirLength && byteList[0] == endOfDir[0] && byteList[1] == endOfDir[1]
                && byteList[2] == endOfDir[2] && byteList[3] == endOfDir[3];
    }

    /**
     * Moves srcFile to rootPath joined with the relative path targetPath, creating parent folders.
     * Example: rootPath "/r/" and targetPath "/assets/img/a.png" become root "/r", folder
     * "/assets/img" and name "a.png", so the file ends up at /r/assets/img/a.png. Being static
     * synchronized, every move shares one class-wide lock.
     */
    public static synchronized boolean moveFile(File srcFile, String rootPath, String targetPath) {
        // 去掉rootPath末尾的“/”
        if (rootPath.endsWith("/")) {
            rootPath = rootPath.substring(0, rootPath.length() - 1);
        }
        // 去掉targetPath开头的“/”
        StringBuilder projectPath = targetPath.startsWith("/")?new StringBuilder(targetPath.substring(1)):new StringBuilder(targetPath);
        // 拆分出文件名与父目录的相对路径
        int filePoint = projectPath.toString().split("/").length;
        String fileName;
        // A single-segment path leaves projectPath empty, so the destination becomes
        // rootPath//name.
        if (filePoint > 1){
            String[] allPaths = projectPath.toString().split("/");
            projectPath = new StringBuilder();
            fileName = allPaths[allPaths.length - 1];
            for (int i=0; i<allPaths.length-1;i++){
                projectPath.append("/").append(allPaths[i]);
            }
        }else{
            fileName = projectPath.toString();
            projectPath = new StringBuilder();
        }
        // The file is first renamed to its final name inside its current folder; if that rename
        // fails, nothing else is tried.
        boolean hasRenamed = srcFile.renameTo(new File(srcFile.getParent() + "/" +fileName));
        if (!hasRenamed) {
            return false;
        }
        // 将指定文件移动到新建的父目录下
        srcFile = new File(srcFile.getParent() + "/" + fileName);
        File parentDir = new File(rootPath + "/" + projectPath);
        if (!parentDir.exists()) {
            // 创建父目录
            if (!parentDir.mkdirs()) {
                // 若创建目录失败，返回false
                return false;
            }
        }
        return moveFileCompat(srcFile, new File(rootPath + "/" + projectPath +"/"+fileName)) != null;
    }

    /**
     * Returns null on failure. On success it returns the full destination path on API 26 and
     * above, but only the file name on older APIs; moveFile tests the result only for null.
     */
    private static String moveFileCompat(File srcFile, File destFile) {

        String newPath = null;
        // An existing destination is removed first, since Files.move without options throws when
        // the target exists.
        if (destFile.exists()){
            destFile.delete();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.move(srcFile.toPath(), destFile.toPath());
                newPath = destFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (destFile.exists()) {
                if (!destFile.delete()) {
                    return null;
                }
            }
            // When the rename fails, for example across mount points, the bytes are copied and the
            // source is deleted. If that delete fails, the result is null even though the copy
            // exists.
            if (srcFile.renameTo(destFile)) {
                return destFile.getName();
            } else {
                boolean success = false;
                try {
                    FileInputStream inputStream = new FileInputStream(srcFile);
                    FileOutputStream outputStream = new FileOutputStream(destFile);
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buff)) != -1) {
                        outputStream.write(buff, 0, len);
                    }
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    success = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (success) {
                    if (srcFile.delete()) {
                        newPath = destFile.getName();
                    }
                }
            }
        }
        return newPath;
    }
}
