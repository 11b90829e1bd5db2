package com.quadavio.gameupdate.core

import android.content.Context

object GameUpdateGlobalContext {

    // 应用的 ApplicationContext，init / getEnv 时设置
    lateinit var application: Context

    // 更新包下载目录：<downloadPath>/gameupdate
    var downloadPath: String = ""
}
