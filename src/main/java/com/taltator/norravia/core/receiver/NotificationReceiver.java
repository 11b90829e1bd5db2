package com.taltator.norravia.core.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltator.norravia.core.fragment.NotiTransActivity;
import com.taltator.norravia.core.utils.LogUtil;

/**
 * 本地通知: 闹钟到点后在 "LOCAL_NOTIFICATION" 渠道发出通知, 点击回到游戏
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("NOTIFICATION_TITLE");
        String content = intent.getStringExtra("NOTIFICATION_CONTENT");
        int id = intent.getIntExtra("NOTIFICATION_ID", 0);
        LogUtil.d("NotificationReceiver " + id + " " + title);

        Intent open = new Intent(context, NotiTransActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context, "LOCAL_NOTIFICATION")
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.notify(id, notification);
    }
}
