package com.quadavio.gameupdate.core

import android.content.Context
import com.quadavio.eventlog.EventLog
import com.quadavio.gameupdate.model.GameUpdateInfo

object EventLogManager {

    private var eventLog: EventLog? = null

    // 当前更新任务的属性，随任务事件一起上报
    private val taskProperty = HashMap<String, Any>()

    fun init(context: Context) {
        if (eventLog == null) {
            eventLog = EventLog.getInstance(context, "YOUR_EVENTLOG_APP_ID", "sg")
        }
    }

    fun initUpdateTask(taskId: String, info: GameUpdateInfo) {
        taskProperty.clear()
        taskProperty["task_id"] = taskId
        taskProperty["appcode"] = info.appCode
        taskProperty["local_version"] = info.localVersion
        taskProperty["target_version"] = info.targetVersion
        taskProperty["channel"] = info.channel
        taskProperty["sub_channel"] = info.subChanel
    }

    /**
     * @param withTask 是否带上当前更新任务的属性
     */
    fun track(eventName: String, params: HashMap<String, Any>, withTask: Boolean = true) {
        val all = HashMap<String, Any>()
        if (withTask) {
            all.putAll(taskProperty)
        }
        all.putAll(params)
        eventLog?.event(eventName, all)
    }
}
