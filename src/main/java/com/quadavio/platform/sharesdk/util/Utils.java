/*
 * Helpers used when sharing images: encoding bitmaps, checking whether an app is installed,
 * copying files into share folders and turning files into URIs. It also reads the SDK's JSON
 * config from assets. moveFile, moveToCacheShare and moveToShare all copy through moveFileCompat,
 * which removes any existing target first and signals success with a non-empty string. The file
 * copied from stays in place. Failures are printed and reported as false or null rather than
 * thrown.
 */
package com.quadavio.platform.sharesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {


    /**
     * Always encodes PNG, which is lossless, so the quality of 100 has no effect. With needRecycle
     * the bitmap is recycled once compress has written every byte, so the caller must not draw it
     * afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {

            bmp.recycle();

        }

        byte[] result = output.toByteArray();

        try {

            output.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;

    }
    public static boolean checkAppInstall(String pkgName,Context context){
        PackageManager pm=context.getPackageManager();
        try{
            // Throws NameNotFoundException when no package by that name is visible, which becomes
            // false.
            pm.getPackageInfo(pkgName, 0);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return false;
    }
    public static @Nullable
    Uri getUriFromFile(@NonNull Context context, @Nullable File file) {
        if (file == null || !file.exists()) return null;
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".hgShareProvider", file) : Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // Renames the file to the last path segment of fileName, then copies it into cachePath2 under the remaining sub-path.
    public static synchronized boolean moveFile(File formFile, String cachePath2, String fileName){
        // Example: cachePath2 "/c/" and fileName "/a/b/img.png" give cachePath2 "/c", fileName1
        // "a/b/img.png", imageFileName "img.png" and remindPath "/a/b". The file is then copied to
        // "/c//a/b/img.png". A fileName with no slash leaves remindPath empty.
        if (cachePath2.endsWith("/")) {
            cachePath2 = cachePath2.substring(0, cachePath2.length() - 1);
        }
        StringBuilder fileName1= fileName.startsWith("/") ? new StringBuilder(fileName.substring(1)) : new StringBuilder(fileName);
        String imageFileName = fileName1.toString().split("/").length > 1 ? fileName1.toString().split("/")[fileName1.toString().split("/").length-1] : fileName1.toString();
        StringBuilder remindPath =  new StringBuilder();
        if (fileName1.toString().split("/").length > 1){
            for(int i=0;i < fileName1.toString().split("/").length - 1; i ++){
                remindPath.append("/").append(fileName1.toString().split("/")[i]);
            }}
        // If the rename fails, nothing is copied and false is returned; if it succeeds, the file
        // keeps its new name even when the later copy fails.
        if (formFile.renameTo(new File(formFile.getParent() + "/" +imageFileName))){
            formFile = new File(formFile.getParent() + "/" +imageFileName) ;
            File remindFile = new File(cachePath2 + "/" + remindPath);

            if (remindFile.exists() || remindFile.mkdirs()) {
                return moveFileCompat(formFile, new File(cachePath2 + "/" + remindPath + "/" + imageFileName)) != null;

            }
        }
        return false;
    }
    @SuppressLint("NewApi")
    private static String moveFileCompat(File formFile, File toFile) {

        // Files.copy without REPLACE_EXISTING throws if the target exists, hence the delete first.
        if (toFile.exists()) {
            toFile.delete();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.copy(formFile.toPath(), toFile.toPath());
                // Success here returns the full target path, while the stream branch returns only
                // the file name; callers only test for null or empty.
                return toFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            boolean isSuccess = true;

            // Reached only if the earlier delete failed, in which case the copy is abandoned.
            if (toFile.exists()) {
                isSuccess = toFile.delete();
                if (!isSuccess) {
                    return null;
                }
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(formFile);
                fileOutputStream = new FileOutputStream(toFile);
                byte[] buffer = new byte[1024];
                int byteRead;
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isSuccess = false;
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            }
            if (isSuccess) {
                return toFile.getName();
            }
        }
        return null;
    }
    public static File moveToCacheShare(Context context,String path){
        File file = new File(path);
        if (!file.exists())return null;
        // A file already in <cacheDir>/share is returned as is, without copying; the check
        // compares parent path strings.
        if(!(file.getParent()!=null&&file.getParent().equals(context.getCacheDir() + "/share"))) {
            File cacheFile = new File(context.getCacheDir() + "/share");
            try {
                if (cacheFile.exists() && cacheFile.isDirectory()) {
                    File[] files = cacheFile.listFiles();
                    if (files != null) {
                        for (File value : files) {
                            Log.d("HGSHARE", "fileName" + value.getName());
                            // Deletes every earlier file whose name starts with shareCache, so
                            // only the newest share copy is kept in this folder.
                            Pattern p = Pattern.compile("shareCache.*");
                            Matcher m = p.matcher(value.getName());
                            if (m.matches()) {
                                value.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Named from the current time in whole seconds, always with a .png extension whatever
            // the source type. Two copies made within the same second share a name, and the later
            // one replaces the earlier.
            File shareFile = new File(context.getCacheDir() + "/share/shareCache-" +System.currentTimeMillis()/1000+".png");
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            String _return = moveFileCompat(file, shareFile);
            if (!TextUtils.isEmpty(_return)) {
                file = shareFile;
                return file;
            } else {
                return null;
            } }else {
            return file;
        }
    }
    @Nullable
    public static File moveToShare(Context context,String path){
        File file = new File(path);
        if (!file.exists())return null;

        // Unlike moveToCacheShare, targets the external cache, keeps the source file's name and
        // removes no older files, so a same-named file there is replaced.
        if(!(file.getParent()!=null&&file.getParent().equals(context.getExternalCacheDir() + "/share"))) {
            File shareFile = new File(context.getExternalCacheDir() + "/share" + "/" + file.getName());
            File cacheFile = new File(context.getExternalCacheDir() + "/share");
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            String _return = moveFileCompat(file, shareFile);
            if (!TextUtils.isEmpty(_return)) {
                file = shareFile;
                return file;
            } else {
                return null;
            } }else {
            return file;
        }
    }
    public static JSONObject readLocalConfigMapping(Context context){
        StringBuilder result = new StringBuilder();
        String path ="HGShareSDKConfig.json";
        try {
            AssetManager assetManager = context.getAssets();
            // Lines are joined with no separator, which JSON tolerates since line breaks are only
            // whitespace between tokens.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(path )));
            String line;
            while((line = bf.readLine())!=null){
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing or empty asset and malformed JSON both end in null.
        if (result.length() != 0) {
            JSONObject object;
            try {
                object = new JSONObject(result.toString());
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
