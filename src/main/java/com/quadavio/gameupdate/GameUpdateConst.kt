/*
 * Gathers the string and integer constants that the update code shares, grouped into nested
 * objects by kind: a server path, package names, update types, metadata keys, result codes and
 * status codes. Each entry is a compile-time const, so its value is inlined wherever it is used,
 * and a changed value takes effect only where the user is recompiled.
 */
package com.quadavio.gameupdate

internal object GameUpdateConst {

    object RequestPath {
        /**
         * Holds only a path that starts with a slash, with no host part.
         */
        const val GET_LATEST_GAME_INFO: String = "/api/game/get_latest_game_info"
    }

    object PackageName {
        const val ARKNIGHTS: String = "com.quadavio.arknights"
        const val SKLAND: String = "com.quadavio.skland"
        const val EXASTRIS: String = "com.quadavio.exastris"
    }

    /**
     * The three types use the codes 0, 1 and 2, so any new type needs a value distinct from these.
     */
    object UpdateType {
        /** 全量 */
        const val FULL_PACKAGE_UPDATE: Int = 0

        /** 差量 */
        const val PATCH_PACKAGE_UPDATE: Int = 1

        /** TapTap 跳转 */
        const val JUMP_TAPTAP_UPDATE: Int = 2
    }

    object MetaDataKey {
        const val APP_CODE: String = "hgUpdateAppCode"
        const val CHANNEL: String = "hgUpdateChannel"
        const val SUB_CHANNEL: String = "hgUpdateSubChannel"
        const val UPDATE_VERSION: String = "hgUpdateVersion"
    }

    /**
     * These codes are positive, with 0 for success and 1100 upward for failures. They are not the
     * negated ApiCode values: INVALID_DOWNLOAD_PATH is 1102 here but -1103 in ApiCode.
     */
    object CallbackResult {
        const val SUCCESS = 0
        const val SDK_NOT_INIT = 1100
        const val SDK_INIT_ERROR = 1101
        const val INVALID_DOWNLOAD_PATH = 1102
        const val NETWORK_ERROR = 1103
        const val SERVER_ERROR = 1104
    }

    /**
     * Success is 0 and failures count down from -1100. The entries are not sorted by value
     * (DATA_PROCESS_ERROR is -1107 but sits near the end), so check every entry before adding a
     * code, to avoid reusing a value.
     */
    object ApiCode {
        const val SUCCESS: Int = 0
        const val SDK_NO_INIT: Int = -1100
        const val TASK_NOT_EXIST: Int = -1101
        const val HAS_TASK_RUNNING: Int = -1102
        const val INVALID_DOWNLOAD_PATH: Int = -1103
        const val INVALID_UPDATE_TYPE: Int = -1104
        const val NO_UPDATE_INFO_EXIST: Int = -1108
        const val SET_ENABLE_MOBILE_DATA_STATUS_INVALID: Int = -1109
        const val RESUME_INVALID_WITH_MOBILE_DATA: Int = -1110
        const val PAUSE_STATUS_INVALID: Int = -1111
        const val RESUME_STATUS_INVALID: Int = -1112
        const val INSTALL_STATUS_INVALID: Int = -1113
        const val READ_FILE_ERROR: Int = -1114
        const val QUERY_DOWNLOAD_SPEED_STATUS_INVALID: Int = -1115
        const val QUERY_DOWNLOAD_SIZE_STATUS_INVALID: Int = -1116
        const val DATA_PROCESS_ERROR: Int = -1107
        const val NET_REQUEST_INTERNAL_ERROR: Int = -1118
    }

    object SDKState {
        const val SDK_NEED_INIT: Int = 0
        const val SDK_INITING: Int = 1
        const val SDK_INIT_SUCCESS: Int = 2
    }

    /**
     * Codes 2100 through 2112 name progress states and codes from 2200 up name failures, so within
     * this list any value of 2200 or more marks an error.
     */
    object TaskStatus {
        const val DOWNLOADING_WITH_MOBILE: Int = 2100
        const val DOWNLOAD_PAUSE_WITH_MOBILE: Int = 2101
        const val DOWNLOADING_NO_MOBILE: Int = 2102
        const val DOWNLOAD_PAUSE_NO_MOBILE: Int = 2103
        const val MERGING: Int = 2104
        const val DOWNLOAD_COMPLETE: Int = 2105
        const val INSTALLING: Int = 2106
        const val INSTALL_COMPLETE: Int = 2107
        const val TASK_FINISH: Int = 2108
        const val TASK_CREATING: Int = 2109
        const val TASK_PAUSING: Int = 2110
        const val TASK_RESUMING: Int = 2111
        const val TASK_CANCELING: Int = 2112
        const val INTERNAL_ERROR: Int = 2200
        const val CREATE_ERROR: Int = 2201
        const val FILE_WRITE_ERROR: Int = 2202
        const val DOWNLOAD_STORAGE_LESS: Int = 2203
        const val DOWNLOAD_URL_INVALID: Int = 2204
        const val DOWNLOAD_NET_ERROR: Int = 2205
        const val DOWNLOAD_NET_TIMEOUT: Int = 2206
        const val MERGE_ERROR: Int = 2207
        const val MERGE_STORAGE_LESS: Int = 2208
        const val INTEGRITY_VERIFICATION_FAILED: Int = 2209
    }

    /**
     * Only the two codes 0 and 24 are named here.
     */
    object HPatchErrorCode {
        const val HPATCH_SUCCESS: Int = 0
        const val HPATCH_FILEWRITE_NO_SPACE_ERROR: Int = 24
    }
}
