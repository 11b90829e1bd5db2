/*
 * Groups the numeric codes and string keys the download library shares. statusCode describes task
 * progress, success and failures, and errorCode holds the results of API calls: values from 0
 * upward report how a download ended and negative values report rejected requests. Some names
 * occur in both groups with different values. DOWNLOAD_ON_PAUSED is 102 as a status but 103 as an
 * error code, and DOWNLOAD_TIME_OUT is 207 against 104, so the enclosing class must be chosen with
 * care.
 */
package com.quadavio.download.contacts;

public class HGDownloadConst {
    /**
     * Progress states lie in 100 to 115 and success is 0. Download failures start at 200 and
     * decompression or file-move failures at 300, so the hundreds digit tells the phase that
     * failed.
     */
    public static final class statusCode {
        public static final int INIT_FINISH = 100; // 初始化完成
        public static final int DOWNLOADING = 101; // 下载中
        public static final int DOWNLOAD_ON_PAUSED = 102; // 下载暂停
        public static final int DOWNLOAD_COMPLETE = 103; // 下载完成
        public static final int DECOMPRESSING = 104; // 解压中
        public static final int DECOMPRESS_COMPLETE = 105; // 解压完成
        public static final int TASK_FINISH = 106; // 任务完成
        public static final int DOWNLOAD_CREATING = 107; // 创建下载任务
        public static final int DOWNLOAD_PAUSING = 108; // 暂停下载任务
        public static final int DOWNLOAD_RESUMING = 109; // 恢复下载任务
        public static final int DOWNLOAD_CANCELING = 110; // 取消下载任务
        public static final int DOWNLOAD_COMPLETING = 111; // 下载完成后到解压完成前，正在处理下载文件
        public static final int DOWNLOADING_DATA_FALSE = 112; // 下载中DATA数据造假
        public static final int DOWNLOAD_ON_PAUSED_DATA_FALSE = 113; // 下载中暂停DATA数据造假
        public static final int NEED_INIT = 114; // 需要初始化
        public static final int INIT_ING = 115; // 正在初始化

        public static final int SUCCESS = 0; // 成功
        public static final int DOWNLOAD_ERROR = 200; // 下载失败
        public static final int DOWNLOAD_PATH_NOT_EXIST = 201; // 下载路径文件不存在
        public static final int DOWNLOAD_IO_ERROR = 202; // IO异常
        public static final int DOWNLOAD_DB_ERROR = 203; // 数据库异常
        public static final int DOWNLOAD_SPACE_NOT_ENOUGH = 204; // 剩余空间不足
        public static final int DOWNLOAD_INVALID_URL = 205; // 无效的资源下载路径
        public static final int DOWNLOAD_NETWORK_ERROR = 206; // 网络异常
        public static final int DOWNLOAD_TIME_OUT = 207; // 下载超时
        public static final int INTEGRITY_VERIFICATION_FAILED = 208; // 完整性校验失败
        public static final int DOWNLOAD_RECOVER_FAILED = 209; // 断点续传失败
        public static final int DOWNLOAD_NET_WORK_CHANGE = 210; // 网络状态不符合下载需求

        public static final int DECOMPRESS_ERROR = 300; // 解压缩失败
        public static final int DECOMPRESS_PATH_NOT_EXIST = 301; // 解压路径文件不存在
        public static final int DECOMPRESS_IO_ERROR = 302; // IO异常
        public static final int DECOMPRESS_SPACE_NOT_ENOUGH = 303; // 剩余空间不足
        public static final int DECOMPRESS_FAILED = 304; // 解压失败
        public static final int MOVE_FILE_FILED = 305; // 文件移动失败
    }

    /**
     * Negative values split by purpose: -101 to -111 reject a download list or its paths, -300 to
     * -302 cover init and language setup, and -100 plus -200 to -209 reject an operation on a
     * single task in its current state.
     */
    public static final class errorCode {
        public static final int DOWNLOAD_SUCCESS = 0; // 下载成功
        public static final int DOWNLOAD_INTERRUPT = 100; // 下载中断
        public static final int DOWNLOAD_CANCELED_CLEAR = 101; // 下载取消并清除文件
        public static final int DOWNLOAD_CANCELED = 102; // 下载取消
        public static final int DOWNLOAD_ON_PAUSED = 103; // 下载暂停
        public static final int DOWNLOAD_TIME_OUT = 104; // 下载超时
        public static final int DOWNLOAD_DECOMPRESS = 105; // 下载完成并解压
        public static final int DOWNLOAD_DECOMPRESS_FINISH = 106; // 下载解压完成

        public static final int ALREADY_DOWNLOADING = -101; // 已经是下载中的状态
        public static final int DOWNLOAD_URL_REPEAT = -102; // 下载url重复
        public static final int DOWNLOAD_LIST_IS_NULL = -103; // 待下载列表为空
        public static final int DOWNLOAD_FILE_ILLEGAL = -104; // 下载列表有非法文件
        public static final int DOWNLOAD_VERSION_ILLEGAL = -105; // 下载列表文件版本id非法
        public static final int DOWNLOAD_PATH_ILLEGAL = -106; // 下载列表文件路径非法
        public static final int DECOMPRESS_PATH_ILLEGAL = -107; // 解压路径非法
        public static final int SERIALIZE_DATA_FAIL = -108; // 序列化数据失败
        /**
         * HGLanguageConfig.setNotificationTitle returns -109 as a literal when either text is
         * empty or over 20 characters, and -108 when its JSON cannot be read.
         */
        public static final int NOTICE_TEXT_OVER_LENGTH = -109; // 通知文案字数超标
        public static final int FILE_PATH_ILLEGAL = -111; // 文件路径非法

        public static final int NOT_INIT = -300; // 还未调用init接口
        public static final int ALREADY_INIT = -301; // 已调用过init接口
        /**
         * HGLanguageConfig.setLanguageType returns this value, written as the literal -302, for an
         * unknown language type.
         */
        public static final int INVALID_LANGUAGE_CODE = -302; // 无效的语言代码

        public static final int ERROR_TASK_ID = -100; // taskId错误
        public static final int ERROR_PAUSE_STATUS = -200; // 当前状态不能暂停
        public static final int ERROR_RESUME_STATUS = -201; // 当前状态不能恢复
        public static final int ERROR_DECOMPRESS_STATUS = -202; // 当前状态不能解压
        public static final int ERROR_FINISH_TASK = -203; // 调用任务完成出错
        public static final int ERROR_GET_DOWNLOAD_SPEED = -204; // 获取下载速度失败
        public static final int ERROR_GET_DOWNLOAD_SIZE = -205; // 获取文件下载大小失败
        public static final int ERROR_GET_TOTAL_DOWNLOAD_SIZE = -206; // 获取文件总下载大小失败
        public final static int ERROR_CANCEL_STATUS = -207; // 当前状态不能取消
        public static final int ERROR_GET_DECOMPRESS_STATUS = -206;  // 获取解压状态失败
        public static final int ERROR_NET_TYPE_SET = -208; // 不合法的数据网络类型
        public static final int ERROR_SET_SUPPORT_NET = -209; // 设置支持下载网络类型失败
    }

    /**
     * Shared string constants: two field names and begin or leave markers for the download and
     * decompress phases.
     */
    public static final class OLAPTrackKey {
        public static final String MSG = "msg";
        public static final String STATE = "state";
        public static final String LEAVE_DOWNLOAD = "leave_download";
        public static final String LEAVE_DECOMPRESS = "leave_decompress";
        public static final String BEGIN_DECOMPRESS = "begin_decompress";
        public static final String BEGIN_DOWNLOAD = "begin_download";
        public static final String DECOMPRESS = "decompress";
    }

    /**
     * Holds the JSON keys that HGDownloadConfig and HGDownloadFile read and write, three
     * network-type labels, and two path pieces.
     */
    public static final class DownloadTaskKey {
        public static final String VERSION_ID = "versionId";
        public static final String TASK_ID = "taskId";
        public static final String DOWNLOAD_PATH = "downloadPath";
        public static final String NEED_COMPRESS = "needCompress";
        public static final String DECOMPRESS_PATH = "decompressPath";
        public static final String URL = "url";
        public static final String FILE_NAME = "fileName";
        public static final String FILE_ID = "fileId";
        public static final String PATH = "path";
        public static final String SIZE = "size";
        public static final String LAST_UPDATE_TIME = "lastUpdateTime";
        public static final String NO_NETWORK = "No network";
        public static final String MOBILE_DATA = "Mobile data";
        public static final String WIFI = "Wi-Fi";
        /**
         * Both path pieces start with a slash so they can be appended to a directory string as is:
         * a base of /data/files gives /data/files/HGDownload/index.json when both are joined in
         * order.
         */
        public final static String HG_DOWNLOAD_PATH = "/HGDownload";
        public final static String INDEX_FILE_NAME = "/index.json";
    }

    /**
     * Keeps one process-wide slot for the last error code and its stack-trace text. Each setter
     * overwrites the earlier value, and the synchronized static accessors let any thread read the
     * latest completed write.
     */
    public static final class ExceptionSaver {
        /**
         * Stays 0, with the trace empty, until something is recorded.
         */
        private static int errorCode = 0;
        private static String exceptionTrack = "";

        public static synchronized int getErrorCode() {
            return ExceptionSaver.errorCode;
        }

        public static synchronized void setErrorCode(int errorCode) {
            ExceptionSaver.errorCode = errorCode;
        }

        public static synchronized String getExceptionTrack() {
            return ExceptionSaver.exceptionTrack;
        }

        public static synchronized void setExceptionTrack(String exceptionTrack) {
            ExceptionSaver.exceptionTrack = exceptionTrack;
        }
    }

}
