/*
 * Stores the selected environment name in private shared preferences and returns "prod" when none
 * has been saved.
 */
package com.quadavio.gameupdate.repo

import android.content.Context
import android.content.SharedPreferences
import com.quadavio.gameupdate.core.GameUpdateGlobalContext

object SPManager {

    const val SP_NAME = "GameUpdateSP"
    /**
     * Read when the object is initialized, so GameUpdateGlobalContext.application must be set
     * before SPManager is first used.
     */
    private val sp: SharedPreferences = GameUpdateGlobalContext.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    const val ENV_KEY = "env"

    var env: String
        get() {
            return sp.getString(ENV_KEY, "prod") ?: "prod"
        }
        set(value) {
            // apply makes the new value visible to reads straight away but writes it to disk in
            // the background.
            sp.edit().putString(ENV_KEY, value).apply()
        }

}
