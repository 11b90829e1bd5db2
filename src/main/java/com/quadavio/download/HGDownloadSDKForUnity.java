/*
 * Adapter for callers that send configuration and file lists as JSON strings and flags as ints.
 * Each method parses its input, builds HGDownloadConfig or HGDownloadFile objects through byJson,
 * and calls the shared HGDownloadSDK instance, returning its codes unchanged. A JSONException, or
 * a null entry from byJson, becomes -108 rather than an exception. Methods that take no JSON
 * forward their arguments directly.
 */
package com.quadavio.download;

import android.content.Context;

import com.quadavio.download.contacts.HGDownloadConfig;
import com.quadavio.download.contacts.HGDownloadFile;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HGDownloadSDKForUnity {

    private static HGDownloadSDKForUnity s_Instance = new HGDownloadSDKForUnity();

    private static HGDownloadSDKForUnity getInstance() {
        return s_Instance;
    }

    public int init(Context context, String downloadConfig) {
        // -108 is the default and is returned when parsing or byJson throws a JSONException;
        // otherwise the SDK's own init code replaces it.
        int errorCode = -108;
        try {
            JSONObject jsonObject = new JSONObject(downloadConfig);
            HGDownloadConfig hgDownloadConfig = new HGDownloadConfig().byJson(jsonObject);
            errorCode =  HGDownloadSDK.getInstance().init(context, hgDownloadConfig);
        } catch (JSONException e) {
        }
        return errorCode;
    }

    public int getSDKState() {
        return HGDownloadSDK.getInstance().getSDKState();
    }

    public long getEstimatedDownloadSize(String versionId, String downloadFileListJson) {
        int errorCode =  -108;
        // Entries are added in array order, so the SDK's validation reports on the first bad entry
        // in that same order.
        List<HGDownloadFile> downloadFileList = new LinkedList<>();
        try {
            JSONArray downloadFileListArray = new JSONArray(downloadFileListJson);
            for(int i = 0; i < downloadFileListArray.length(); i++) {
                // Each element is read with getString and parsed again, so it may be either a JSON
                // string holding an object or a nested object, which getString turns into its text
                // form.
                JSONObject jsonObject = new JSONObject(downloadFileListArray.getString(i));
                HGDownloadFile downloadFile = new HGDownloadFile().byJson(jsonObject);
                // One entry that byJson cannot build aborts the whole call with -108 before any
                // SDK validation runs.
                if(downloadFile == null) {
                    return errorCode;
                }
                downloadFileList.add(downloadFile);
            }

          // Returns the estimated size, or one of the SDK's own validation codes such as -300 or
          // -104.
          return HGDownloadSDK.getInstance().getEstimatedDownloadSize(versionId, downloadFileList);
        } catch (JSONException e) {
            return errorCode;
        }
    }

    public int setLanguageType(int languageType) {
        return HGDownloadSDK.getInstance().setLanguageType(languageType);
    }

    public int setNotificationTitle(String title) {
        return HGDownloadSDK.getInstance().setNotificationTitle(title);
    }

    public long download(Context context, String versionId, String downloadFileListJson, String unzipPath, int useMobileData, int needCompress) {
        List<HGDownloadFile> downloadFileList = new LinkedList<>();
        try {
            JSONArray downloadFileListArray = new JSONArray(downloadFileListJson);
            for(int i = 0; i < downloadFileListArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(downloadFileListArray.getString(i));
                HGDownloadFile downloadFile = new HGDownloadFile().byJson(jsonObject);
                if(downloadFile == null) {
                    return -108;
                }
                downloadFileList.add(downloadFile);
            }
            // Only the exact value 1 means true; 0, 2 and -1 all give false, and the same holds
            // for needCompress.
            boolean _useMobileData = useMobileData == 1;
            boolean _needCompress = needCompress == 1;
            // Returns the task id or an SDK validation code; -108 here can only come from JSON
            // parsing.
            return HGDownloadSDK.getInstance().download(context, versionId, downloadFileList, unzipPath, _useMobileData, _needCompress);
        } catch (JSONException e) {
            return -108;
        }
    }

    /**
     * This method and those below forward to HGDownloadSDK with no conversion, so their codes are
     * the SDK's codes.
     */
    public  int cancel(long taskId) {
        return HGDownloadSDK.getInstance().cancel(taskId);
    }

    public  int cancelAndClear(long taskId) {
        return HGDownloadSDK.getInstance().cancelAndClear(taskId);
    }

    public int clearAllTasks() {
        return HGDownloadSDK.getInstance().clearAllTasks();
    }

    public  long getDownloadedSize(long taskId) {
        return HGDownloadSDK.getInstance().getDownloadedSize(taskId);
    }

    public long getTotalDownloadSize(long taskId) {
        return HGDownloadSDK.getInstance().getTotalDownloadSize(taskId);
    }

    public int getDecompressedProgress(long taskId) {
        return HGDownloadSDK.getInstance().getDecompressedProgress(taskId);
    }

    public long getDownloadSpeed(long taskId){
        return HGDownloadSDK.getInstance().getDownloadSpeed(taskId);
    }

    public  int getTaskState(long taskId) {
        return HGDownloadSDK.getInstance().getTaskState(taskId);
    }

    public int enableMobileData(long taskId){
        return HGDownloadSDK.getInstance().enableMobileData(taskId);
    }

    public int pause(long taskId){
        return HGDownloadSDK.getInstance().pause(taskId);
    }

    public int resume(long taskId){
        return HGDownloadSDK.getInstance().resume(taskId);
    }

    public int finish(long taskId){
        return HGDownloadSDK.getInstance().finish(taskId);
    }

    public String getTaskInfo(long taskId) {
        return  HGDownloadSDK.getInstance().getTaskInfo(taskId);
    }
}
