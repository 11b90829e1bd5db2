/*
 * Copies a local image into the device's shared image collection as a PNG and reports the outcome
 * through the callback. share stores the context, data and callback. On Android M through P
 * without write permission, it requests the permission and stops, and the host must forward the
 * result to receiveResult with code 1 to resume the save. The save runs on a single background
 * thread, so callbacks arrive off the calling thread.
 */
package com.quadavio.platform.sharesdk.platform;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadavio.platform.sharesdk.HGShareApiCallback;
import com.quadavio.platform.sharesdk.contacts.BaseReceiveData;
import com.quadavio.platform.sharesdk.contacts.HGShareData;
import com.quadavio.platform.sharesdk.contacts.ReceivePermissionResult;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class SavePhoto extends BasePlatform {
    /**
     * This request code goes out with the permission request, and receiveResult ignores results
     * that carry any other code.
     */
    private final int REQUEST_CODE_PERMISSIONS = 13567;
    private final ArrayList<Integer> platformKey = new ArrayList<Integer>(Collections.singletonList(0));
    /**
     * One worker thread, so saves run one at a time in submission order.
     */
    private final ScheduledThreadPoolExecutor mainRunThreadPool = new ScheduledThreadPoolExecutor(1);
    private AlertDialog.Builder builder;
    private AlertDialog permissionConfirm;
    /**
     * Context, callback and data are kept from the latest valid share call so that receiveResult
     * can finish a save after the permission prompt.
     */
    private Context context;
    private HGShareApiCallback hgShareApiCallback;
    private HGShareData hgShareData;

    public SavePhoto() {
    }

    /**
     * Decodes the file, names the entry from the file's base name plus a timestamp, inserts a
     * MediaStore image entry and writes the bitmap into it as a PNG at quality 100. Sends code 0
     * on success and 7 on any failure or exception.
     */
    private void saveImageToGallery(final Context context, final String filePath) {
        mainRunThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 组织参数
                    String filenameWithSuffix = filePath.split("/")[filePath.split("/").length - 1];
                    // Returns null for an unreadable or non-image file; the later compress call
                    // then throws and the catch sends 7.
                    Bitmap image = BitmapFactory.decodeFile(filePath);

                    String filename = "";
                    if (!TextUtils.isEmpty(filenameWithSuffix)) {
                        // Keeps the text before the first dot: "photo.v2.png" gives "photo", while
                        // ".png" gives an empty name, which leaves only the timestamp.
                        String[] sp = filenameWithSuffix.split("\\.");
                        if (sp.length != 0) {
                            filename = sp[0];
                        }
                    }

                    long dateTaken = System.currentTimeMillis();
                    // The pattern has second resolution, so two saves of the same file within one
                    // second produce the same name, for example "photo-" followed by the formatted
                    // time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr = simpleDateFormat.format(new Date(dateTaken));
                    // 存储文件名
                    if (!TextUtils.isEmpty(filename)) {
                        dateStr = filename + "-" + dateStr;
                    }

                    // 获取当前应用组件下的图片文件夹路径
                    File Pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // getExternalFilesDir can return null when storage is unavailable, which
                    // throws here and sends 7.
                    String saveFilePath = Pictures.getAbsolutePath() + "/" + dateStr + ".png";
                    // Before Q, an existing file at that path counts as already saved and is
                    // reported as success without writing; from Q on the check is skipped.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && new File(saveFilePath).exists()) {
                        hgShareApiCallback.result(0, 0);
                        return;
                    }

                    // 组织参数
                    ContentValues values = new ContentValues(7);
                    values.put(MediaStore.Images.Media.TITLE, dateStr);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, dateStr);
                    values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    // The explicit file path is given only before Q; from Q on MediaStore chooses
                    // the location itself.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.DATA, saveFilePath);
                    }
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    if (uri == null || TextUtils.isEmpty(uri.toString())) {
                        hgShareApiCallback.result(7, 0);
                        return;
                    }

                    // 在已经存储的ContentProvider对应路径获取输出流
                    boolean saved;
                    try (OutputStream imageOut = resolver.openOutputStream(uri)) {
                        // 保存图片
                        saved = image.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
                    }
                    if (saved) {
                        hgShareApiCallback.result(0, 0);
                    } else {
                        hgShareApiCallback.result(7, 0);
                    }
                } catch (Exception e) {
                    Log.d("HGSHARE", "e" + e.toString());
                    e.printStackTrace();
                    hgShareApiCallback.result(7, 0);
                }
            }
        });
    }

    @Override
    public ArrayList<Integer> getPlatformId() {
        return platformKey;
    }

    @Override
    public String getPlatformName() {
        return "save";
    }

    @Override
    public void receiveResult(int requestCode, BaseReceiveData receiveData) {
        // Only forwarded permission results, marked by code 1, are handled, and the data must then
        // be a ReceivePermissionResult or the cast fails.
        if (requestCode == 1) {
            ReceivePermissionResult permissionResult = (ReceivePermissionResult) receiveData;
            if (permissionResult != null && permissionResult.getRequestCode() == REQUEST_CODE_PERMISSIONS) {
                boolean isPermissionHad = false;
                String[] permissions = permissionResult.getPermissions();
                int[] grantResult = permissionResult.getGrantResult();
                if (permissions != null && grantResult != null) {
                    // The permission counts as granted if any WRITE_EXTERNAL_STORAGE entry has a
                    // matching granted result, and the index check guards against a shorter result
                    // array. Example: a single entry with PERMISSION_DENIED leaves the flag false
                    // and sends 7 with 1.
                    for (int i = 0; i < permissions.length; i++) {
                        if (!TextUtils.isEmpty(permissions[i])) {
                            if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    i < grantResult.length && grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                                isPermissionHad = true;
                            }
                        }
                    }
                }

                if (isPermissionHad) {
                    // Relies on the state stored by the share call that made the request.
                    saveImageToGallery(context, hgShareData.getImgPath());
                } else {
                    // The second argument 1 marks a refused permission; every other result in this
                    // class uses 0.
                    hgShareApiCallback.result(7, 1);
                }
            }
        }
    }

    @Override
    public void share(Context context, String type, HGShareData hgShareData, HGShareApiCallback hgShareApiCallback) {
        // The type argument is ignored. An empty or missing path sends code 2 and stores nothing.
        if (!TextUtils.isEmpty(hgShareData.getImgPath()) && new File(hgShareData.getImgPath()).exists()) {
            this.hgShareApiCallback = hgShareApiCallback;
            this.hgShareData = hgShareData;
            this.context = context;

            //保存
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q on, no runtime permission is requested before saving.
                saveImageToGallery(context, hgShareData.getImgPath());
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // No callback is sent now; the flow continues only when the host forwards
                        // the permission result to receiveResult.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_PERMISSIONS);
                    } else {
                        saveImageToGallery(context, hgShareData.getImgPath());
                    }
                } else {
                    saveImageToGallery(context, hgShareData.getImgPath());
                }
            }
        } else {
            hgShareApiCallback.result(2, 0);
        }
    }
}
