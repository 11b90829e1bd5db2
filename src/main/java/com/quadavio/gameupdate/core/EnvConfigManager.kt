package com.quadavio.gameupdate.core

import com.quadavio.gameupdate.repo.SPManager
import com.quadavio.gameupdate.utils.LogHelper
import com.quadavio.gameupdate.utils.PackageUtils

object EnvConfigManager {

    // 各环境的更新服务地址写在应用的 meta-data 里：hgUpdateRemoteUrl_<env>，如 hgUpdateRemoteUrl_prod
    private const val REMOTE_URL_KEY_PREFIX = "hgUpdateRemoteUrl_"

    private var env: String = "prod"

    fun init() {
        env = SPManager.env
        LogHelper.i("env: $env, remote url: ${getRemoteUrl()}")
    }

    fun getEnv(): String {
        env = SPManager.env
        return env
    }

    fun setEnv(env: String) {
        this.env = env
        SPManager.env = env
    }

    fun getRemoteUrl(): String {
        val application = GameUpdateGlobalContext.application
        return PackageUtils.getPackageMetadata(application, application.packageName, REMOTE_URL_KEY_PREFIX + env)
            .trimEnd('/')
    }
}
