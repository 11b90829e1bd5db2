/*
 * Uploads a crash attachment described by a CosTokenBean as a Runnable, and records timings and
 * result codes in the bean's CrashAttachUpTime. run first checks the current network type against
 * the cloud-control rule. It then walks the CrashAttachUpRecord state: 1 compresses the
 * attachment, 2 sends the whole zip in one request, 3 opens a multipart upload, 4 sends parts and
 * persists progress between them, and 5 sends the completion XML. Each remote call goes through a
 * retry helper that wraps UploadClient and passes this uploader along. Failures and finished
 * uploads are reported through notifyUploadEnd.
 */
package com.dravovik.crashsight.proguard;

import android.content.Context;
import android.os.Parcel;
import android.os.Process;

import com.dravovik.crashsight.crashreport.common.info.AppInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CloudControlManager;
import com.dravovik.crashsight.crashreport.common.info.CosTokenBean;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpRecord;
import com.dravovik.crashsight.crashreport.common.info.CrashAttachUpTime;
import com.dravovik.crashsight.crashreport.common.info.NetworkUtils;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;

import java.io.File;

public final class AttachUploader implements Runnable {
    private final Context context;
    private final CosTokenBean cosTokenBean;
    private final UploadClient clientUploader;
    private final UploadListener uploadListener;
    private final int cmd;
    /**
     * Attempts per remote operation and the pause between them. The constructor sets them to 2 and
     * 10000 ms, so each call gets at most one retry, after a 10 second sleep.
     */
    private int maxRetries = 2;
    private int retryDelayMs = 10000;
    /**
     * These counters change only through addProgress and addSentBytes, and run zeroes all three at
     * the start of each upload.
     */
    private int progressCount = 0;
    private long progressBytes = 0;
    private long sentBytes = 0;

    public AttachUploader(
            Context context, int maxRetries, int cmd,
            CosTokenBean cosTokenBean, String appid, String appkey,
            UploadListener uploadListener, boolean isAmr, boolean isMonth) {
        // Delegates with retry settings of 2 attempts and a 10000 ms delay.
        this(context, cmd, cosTokenBean, appid, appkey, uploadListener, 2, 10000);
    }

    private AttachUploader(
            Context context, int cmd,
            CosTokenBean cosTokenBean, String appid, String appkey,
            UploadListener uploadListener, int maxRetries, int retryDelayMs) {
        this.context = context;
        // The AppInfoManager, StrategyManager and TaskExecutor results are discarded; only the
        // UploadClient instance is kept in a field.
        AppInfoManager.getInstance(context);

        this.cosTokenBean = cosTokenBean;

        StrategyManager.getInstance();

        this.clientUploader = UploadClient.getInstance(context);
        TaskExecutor.getInstance();

        this.uploadListener = uploadListener;
        this.cmd = cmd;

        this.maxRetries = 2;
        this.retryDelayMs = 10000;
    }

    /**
     * Starts a multipart upload and returns its upload id, or null once attempts run out. An id
     * that is null or blank after trimming counts as a failure. With maxRetries 2 the sequence is:
     * attempt, sleep 10 s, attempt, then return null. An interrupted sleep is only printed, and
     * the next attempt still runs.
     */
    private String uploadCos() {
        String uploadId = null;
        for (int retryCount = 0; retryCount < this.maxRetries; retryCount++) {
            if (retryCount > 0) {
                Logger.warn("[Upload] Failed to upload last time, wait and try(%d) again.", retryCount + 1);
                try {
                    Thread.sleep(this.retryDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("[UploadId] Upload to %s with cmd %d (pid=%d | tid=%d).", this.cosTokenBean.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
            uploadId = this.clientUploader.initiateUpload(this, this.cosTokenBean);

            if (uploadId != null && uploadId.trim().length() > 0) return uploadId;
            else continue;
        }
        return null;
    }

    /**
     * Sends one part under uploadId and returns the ETag the client reports, retried the same way
     * as uploadCos. A null or blank ETag counts as a failure, and null is returned after the last
     * attempt. partNumber arrives as a decimal string.
     */
    private String uploadPart(String uploadId, String partNumber, byte[] partBody) {
        String eTag = null;
        for (int retryCount = 0; retryCount < this.maxRetries; retryCount++) {
            if (retryCount > 0) {
                Logger.warn("[Upload] Failed to upload last time, wait and try(%d) again.", retryCount + 1);
                try {
                    Thread.sleep(this.retryDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("[UploadPart] Upload to %s with cmd %d (pid=%d | tid=%d).", this.cosTokenBean.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
            // 上传数据
            eTag = this.clientUploader.uploadPart(this, this.cosTokenBean, uploadId, partNumber, partBody);

            if (eTag != null && eTag.trim().length() > 0) return eTag;
            else continue;
        }
        return null;
    }

    /**
     * Final report for an upload. businessType 0 maps to cosUpload, 1 to s3Upload and any other
     * value to an empty tag used only in the log. step appears only in the failure log line.
     */
    private void notifyUploadEnd(Object response, boolean success, int step, String message, int businessType) {
        String errorTag = "";
        if (businessType == 0) {
            errorTag = "cosUpload";
        } else if (businessType == 1) {
            errorTag = "s3Upload";
        }

        CrashAttachUpTime crashAttachUpTime = this.cosTokenBean.attachUpTime;
        Logger.debug("[attach] saveUploadEnd ...");
        //上传结束时间
        crashAttachUpTime.uploadEndTime = System.currentTimeMillis();
        // Saved before the listener runs, so the end time and any retCode the caller set without
        // saving are persisted by the time onUploadFinished fires.
        crashAttachUpTime.save();
        if (success) {
            Logger.info("[attach][Upload] Success: %s", errorTag);
        } else {
            Logger.warn("[attach][Upload] Failed to upload(%d) %s: %s", step, errorTag, message);
        }
        if (this.uploadListener != null) {
            this.uploadListener.onUploadFinished(success);
        }
    }

    /**
     * Sends the completion body for uploadId, retried like the other helpers. It returns true on
     * the first attempt the client accepts and false after maxRetries failures.
     */
    private boolean completeUpload(String uploadId, byte[] body) {
        boolean isCompleteUploadSuccess = true;
        for (int retryCount = 0; retryCount < this.maxRetries; retryCount++) {
            if (retryCount > 0) {
                Logger.warn("[Upload][completeUploadPart] Failed to upload last time, wait and try(%d) again.", retryCount + 1);
                try {
                    Thread.sleep(this.retryDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("[CompleteUpload] Upload to %s with cmd %d (pid=%d | tid=%d).", this.cosTokenBean.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
            isCompleteUploadSuccess = this.clientUploader.completeUpload(this, this.cosTokenBean, uploadId, body);

            if (isCompleteUploadSuccess) return true;
            else continue;
        }
        return false;
    }

    /**
     * Sends the whole body in a single request, retried like the other helpers; run uses it for
     * records in state 2.
     */
    private boolean uploadOnce(byte[] body) {
        boolean isUploadOnceSuccess = true;
        for (int retryCount = 0; retryCount < this.maxRetries; retryCount++) {
            if (retryCount > 0) {
                Logger.warn("[attach][uploadOnce] Failed to upload last time, wait and try(%d) again.", retryCount + 1);
                try {
                    Thread.sleep(this.retryDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("[UploadOnce] Upload to %s with cmd %d (pid=%d | tid=%d).", this.cosTokenBean.uploadUrl, this.cmd, Process.myPid(), Process.myTid());
            isUploadOnceSuccess = this.clientUploader.uploadOnce(body, this, this.cosTokenBean);

            if (isUploadOnceSuccess) return true;
            else continue;
        }
        return false;
    }

    /**
     * Counts one progress event and adds its byte length; nothing here resets the totals.
     */
    public final void addProgress(long len) {
        progressCount++;
        progressBytes += len;
    }

    public final void addSentBytes(long len) {
        sentBytes += len;
    }

    @Override
    public final void run() {
        // Any Throwable from network, compression, reading or persistence ends in retCode 11 and a
        // failure report. With a null cosTokenBean nothing runs and the listener is not called.
        try {
            if (this.cosTokenBean != null) {
                if (Logger.debugEnabled) {
                    // secret key, session token and customer key are not written to the log
                    Logger.info("[attach] CosTokenBean\nid:[%d]\ntype:[%d]\nbucket:[%s]\nregion:[%s]\ndomain:[%s]\ntmpSecretId:[%s]\ntmpSecretKey:[%s]\nsessionToken:[%s]\nappId:[%s]\nappVersion:[%s]\ncsCachedAttachmentPath:[%s]\nexpUid:[%s]\nuriPath:[%s]\ncustomerKey:[%s]\ncustomerKeyMd5:[%s]\nexpUid:[%s]\n",
                            this.cosTokenBean.id, this.cosTokenBean.type, this.cosTokenBean.bucket,
                            this.cosTokenBean.region, this.cosTokenBean.domain, this.cosTokenBean.tmpSecretId,
                            "***", "***", this.cosTokenBean.appId, this.cosTokenBean.appVersion,
                            this.cosTokenBean.csCachedAttachmentPath, this.cosTokenBean.expUid,
                            this.cosTokenBean.uriPath, "***", this.cosTokenBean.customerKeyMd5,
                            this.cosTokenBean.expUid);
                }
                progressCount = 0;
                progressBytes = 0;
                sentBytes = 0;

                // A null network type is taken as no connection: retCode 9 is saved and the upload
                // ends before the record state is touched.
                String nwt = NetworkUtils.getNetworkType(this.context);
                CrashAttachUpTime crashAttachUpTime = this.cosTokenBean.attachUpTime;
                crashAttachUpTime.networkType = nwt;
                if (nwt == null) {
                    Logger.debug("[attach] saveRetCode ...");
                    crashAttachUpTime.retCode = 9;
                    crashAttachUpTime.save();
                    notifyUploadEnd(null, false, 0, "[attach] network is not available", this.cosTokenBean.uploadType);
                    return;
                } else {
                    boolean flag = true;
                    // Cloud-control value 1 allows only WIFI and 2 allows only non-WIFI networks,
                    // compared ignoring case; any other value places no restriction. A mismatch
                    // saves retCode 10 with a message and ends the upload.
                    int cloudControlNetWorkType = CloudControlManager.getInstance().getNetworkTypeControl();
                    if (cloudControlNetWorkType == 1) {
                        if (!nwt.equalsIgnoreCase("WIFI")) {
                            Logger.debug("[attach] saveCodeMsg ...");
                            crashAttachUpTime.retCode = 10;
                            crashAttachUpTime.retMsg = "[attach] cloudControlNetWorkType is 1, but not using WIFI";
                            crashAttachUpTime.save();
                            Logger.warn(crashAttachUpTime.retMsg);
                            flag = false;
                        }
                    } else if (cloudControlNetWorkType == 2) {
                        if (nwt.equalsIgnoreCase("WIFI")) {
                            Logger.debug("[attach] saveCodeMsg ...");
                            crashAttachUpTime.retCode = 10;
                            crashAttachUpTime.retMsg = "[attach] cloudControlNetWorkType is 2, but using WIFI";
                            crashAttachUpTime.save();
                            Logger.warn(crashAttachUpTime.retMsg);
                            flag = false;
                        }
                    }

                    if (!flag) {
                        notifyUploadEnd(null, false, 0, "network mismatch", this.cosTokenBean.uploadType);
                        return;
                    } else {
                        CrashAttachUpTime upTime = this.cosTokenBean.attachUpTime;
                        Logger.debug("[attach] saveUploadStart ...");
                        // The start time is stamped only after the network checks pass, so
                        // rejected attempts keep just a retCode.
                        upTime.uploadStartTime = System.currentTimeMillis();
                        upTime.save();
                        CrashAttachUpRecord attachUpRecord = this.cosTokenBean.attachUpRecord;
                        // The record state drives the rest. Each block below reads state again
                        // after the previous one, so a single run can carry a record from
                        // compression through completion, and a record saved at a later state
                        // starts there.
                        if (attachUpRecord.state == 1) {
                            CloudControlManager cloudControlManager = CloudControlManager.getInstance();
                            File file = new File(attachUpRecord.attachPath);
                            CrashAttachUpTime crashAttachUpTime2 = this.cosTokenBean.attachUpTime;
                            Logger.debug("[attach] saveZipStartError ...");
                            // retCode 2 is saved before compressing and replaced with 0 only on
                            // success. If compressAttachment returns null, the saved code stays 2
                            // unless that call set another, and the failure report uses whatever
                            // retMsg attachUpTime holds.
                            crashAttachUpTime2.retCode = 2;
                            crashAttachUpTime2.zipStartTime = System.currentTimeMillis();
                            crashAttachUpTime2.save();
                            File zipFile = cloudControlManager.compressAttachment(file, this.cosTokenBean);
                            if (zipFile != null) {
                                CrashAttachUpTime crashAttachUpTime3 = this.cosTokenBean.attachUpTime;
                                Logger.debug("[attach] saveZipEnd ...");
                                crashAttachUpTime3.retCode = 0;
                                crashAttachUpTime3.zipEndTime = System.currentTimeMillis();
                                crashAttachUpTime3.save();
                                // The checks below read state again, so the state markZipped
                                // leaves selects single or multipart upload.
                                attachUpRecord.markZipped();
                            } else {
                                notifyUploadEnd(null, false, 0, this.cosTokenBean.attachUpTime.retMsg, this.cosTokenBean.uploadType);
                                return;
                            }
                        }
                        // State 2 reads the zip from offset 0 for zipSize bytes and sends it in
                        // one request. A null read fails with the retMsg attachUpTime holds, and a
                        // failed send sets retCode 12.
                        if (attachUpRecord.state == 2) {
                            byte[] bytes = FileChunkReader.readChunk(new File(attachUpRecord.zipPath), 0, attachUpRecord.zipSize, this.cosTokenBean.attachUpTime);
                            if (bytes != null) {
                                boolean uploadSuccess = uploadOnce(bytes);
                                if (uploadSuccess) {
                                    attachUpRecord.finish(this.cosTokenBean);
                                    notifyUploadEnd(null, true, 1, "", this.cosTokenBean.uploadType);
                                } else {
                                    cosTokenBean.attachUpTime.retCode = 12;
                                    notifyUploadEnd(null, false, 2, cosTokenBean.attachUpTime.retMsg, this.cosTokenBean.uploadType);
                                }
                            } else {
                                notifyUploadEnd(null, false, 0, this.cosTokenBean.attachUpTime.retMsg, this.cosTokenBean.uploadType);
                            }
                        } else {
                            // State 3 opens the multipart upload. The id is stored on the record,
                            // and state moves to 4 and the record is saved only after a non-blank
                            // id, so a later run at state 4 skips this step. Failure sets retCode
                            // 13.
                            if (attachUpRecord.state == 3) {
                                attachUpRecord.uploadId = this.uploadCos();
                                if (attachUpRecord.uploadId != null && attachUpRecord.uploadId.trim().length() > 0) {
                                    crashAttachUpTime = this.cosTokenBean.attachUpTime;
                                    Logger.debug("[attach] saveUploadEnd ...");
                                    crashAttachUpTime.uploadEndTime = System.currentTimeMillis();
                                    crashAttachUpTime.save();
                                    attachUpRecord.state = 4;
                                    attachUpRecord.save();
                                } else {
                                    cosTokenBean.attachUpTime.retCode = 13;
                                    notifyUploadEnd(null, false, 1, cosTokenBean.attachUpTime.retMsg, this.cosTokenBean.uploadType);
                                    return;
                                }
                            }

                            if (attachUpRecord.state == 4) {
                                // The completion XML is rebuilt from what the record already
                                // holds, so parts sent in earlier runs stay listed, and a Part
                                // entry is appended after each accepted part.
                                StringBuilder xmlBody = new StringBuilder();
                                xmlBody.append(attachUpRecord.xmlBody);
                                String eTag;
                                boolean uploadSuccess;
                                // Resume point: reading starts at the saved byte offset, and
                                // numbering continues from the saved part number.
                                long disposePos = attachUpRecord.uploadedLength;
                                long chunkSize = CloudControlManager.getInstance().getPartSize();
                                // S3 uploads use parts of at least 5 MB
                                if (chunkSize < 5242880 && this.cosTokenBean.uploadType == 1) {
                                    // Example: a cloud part size of 1048576 becomes 5242880 when
                                    // uploadType is 1, but stays 1048576 when uploadType is 0.
                                    chunkSize = 5242880;
                                }
                                int partNumber = attachUpRecord.partNumber;
                                // Example: zipSize 12000000 and chunkSize 5242880, starting at 0.
                                // If the reads return 5242880, 5242880 and 1514240 bytes,
                                // disposePos goes to 5242880, then 10485760, then 12000000, and
                                // the third part hits the exact-match check.
                                while (disposePos < attachUpRecord.zipSize) {
                                    byte[] bytes = FileChunkReader.readChunk(new File(attachUpRecord.zipPath), disposePos, chunkSize, this.cosTokenBean.attachUpTime);
                                    if (bytes == null) {
                                        notifyUploadEnd(null, false, 1, this.cosTokenBean.attachUpTime.retMsg, this.cosTokenBean.uploadType);
                                        return;
                                    }

                                    // A null or blank eTag comes back only after every attempt
                                    // fails. In that case retCode 14 is saved and the persisted
                                    // offset and part number still point at the part that failed.
                                    eTag = this.uploadPart(attachUpRecord.uploadId, partNumber + "", bytes);
                                    if (eTag != null && eTag.trim().length() > 0) {
                                        uploadSuccess = true;
                                    } else {
                                        uploadSuccess = false;
                                    }

                                    if (uploadSuccess) {
                                        CrashAttachUpTime crashAttachUpTime2 = cosTokenBean.attachUpTime;
                                        Logger.debug("[attach] saveUploadEnd ...");
                                        crashAttachUpTime2.uploadEndTime = System.currentTimeMillis();
                                        crashAttachUpTime2.save();
                                        xmlBody.append("<Part>\n");
                                        xmlBody.append("<PartNumber>").append(partNumber).append("</PartNumber>\n");
                                        xmlBody.append("<ETag>").append(eTag).append("</ETag>\n");
                                        xmlBody.append("</Part>\n");
                                        // The offset advances by the bytes actually read, not by
                                        // chunkSize, so a short final read still lines up with
                                        // zipSize.
                                        disposePos += bytes.length;
                                        Logger.debug("[attach] readLen=[%d] zipAttachSize=[%d]", disposePos, attachUpRecord.zipSize);
                                    } else {
                                        this.cosTokenBean.attachUpTime.retCode = 14;
                                        notifyUploadEnd(null, false, 1, this.cosTokenBean.attachUpTime.retMsg, this.cosTokenBean.uploadType);
                                        return;
                                    }

                                    // Only an exact match with zipSize closes the XML and moves
                                    // the record to state 5. The last part is not written to the
                                    // progress store; the state 5 save covers it.
                                    if (disposePos == attachUpRecord.zipSize) {
                                        xmlBody.append("</CompleteMultipartUpload>");
                                        attachUpRecord.xmlBody = xmlBody.toString();
                                        attachUpRecord.state = 5;
                                        attachUpRecord.save();
                                        break;
                                    }

                                    // After each non-final part, partNumber holds the next part to
                                    // send and uploadedLength holds the bytes accepted so far.
                                    // Both are then persisted together with the XML.
                                    partNumber += 1;
                                    attachUpRecord.partNumber = partNumber;
                                    attachUpRecord.uploadedLength = disposePos;
                                    attachUpRecord.xmlBody = xmlBody.toString();
                                    // persist the progress so an interrupted upload can resume
                                    DatabaseManager dbManager = DatabaseManager.getInstance();
                                    if (dbManager != null) {
                                        String recordKey = "attach_up_record_" + attachUpRecord.recordId;
                                        // The record is written into a Parcel and marshalled to
                                        // bytes before the Parcel is recycled. The bytes are
                                        // stored under id 1004, keyed by recordId. A failed store
                                        // only logs, and the upload continues.
                                        Parcel parcel = Parcel.obtain();
                                        attachUpRecord.writeToParcel(parcel, 0);
                                        byte[] recordBytes = parcel.marshall();
                                        parcel.recycle();
                                        if (dbManager.save(1004, recordKey, recordBytes, null, true)) {
                                            Logger.debug("[attach] save attach up record success, key=[%s]", recordKey);
                                        } else {
                                            Logger.warn("[attach] save attach up record  failed, key=[%s]", recordKey);
                                        }
                                        // onSaved runs whether or not the store succeeded.
                                        attachUpRecord.onSaved();
                                    }
                                }
                            }


                            // State 5 sends the accumulated XML as bytes from Hasher.toBytes.
                            // Success finishes the record and reports step 2. Failure sets retCode
                            // 15 and leaves the record at state 5, so a run starting there repeats
                            // only this step.
                            if (attachUpRecord.state == 5) {
                                byte[] xmlBodyBytes = Hasher.toBytes(attachUpRecord.xmlBody);
                                boolean successFulUpload = this.completeUpload(attachUpRecord.uploadId, xmlBodyBytes);
                                if (successFulUpload) {
                                    attachUpRecord.finish(this.cosTokenBean);
                                    notifyUploadEnd(null, true, 2, "", this.cosTokenBean.uploadType);
                                } else {
                                    cosTokenBean.attachUpTime.retCode = 15;
                                    notifyUploadEnd(null, false, 1, cosTokenBean.attachUpTime.retMsg, this.cosTokenBean.uploadType);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (!Logger.logError(e)) {
                e.printStackTrace();
            }
            // retMsg carries the exception text, and step 1 is reported for every thrown failure,
            // wherever it happened.
            this.cosTokenBean.attachUpTime.retCode = 11;
            this.cosTokenBean.attachUpTime.retMsg = e.toString();
            notifyUploadEnd(null, false, 1, this.cosTokenBean.attachUpTime.retMsg, this.cosTokenBean.uploadType);
        }
    }
}
