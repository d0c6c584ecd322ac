/*
 * Shows and removes one ongoing status-bar notification with a custom layout. The layout shows the
 * app icon, the app name and the text passed in. Tapping it opens the activity class of the
 * context given to the constructor, so that context must be an Activity. Both methods use
 * notification id 0, so each show replaces the previous one, and cancelNotification removes it.
 */
package com.elrelia.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class NotificationExtend{
    private Context context;
    public NotificationExtend(Context context)
    {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
	public void showNotification(String stitle)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.notify_icon, context.getString(R.string.app_name), System.currentTimeMillis());
        //keep the notification from being cleared by the user
        notification.flags |= Notification.FLAG_NO_CLEAR;
        //mark it as an ongoing event and show the lights
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Assigning defaults, rather than OR-ing into it, leaves only the default lights and no
        // default sound or vibration.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.contentView = new RemoteViews(context.getPackageName(),R.layout.cust_notifition);
        notification.contentView.setImageViewResource(R.id.image, R.drawable.notify_icon);
        notification.contentView.setTextViewText(R.id.title, context.getString(R.string.app_name));
        notification.contentView.setTextViewText(R.id.text, stitle);
        try{
        // Targets the context's own class. SINGLE_TOP reuses that activity if it is already on top
        // instead of stacking a new copy.
        Intent notificationIntent = new Intent(context, context.getClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT reuses the pending intent with request code 0 and refreshes it with
        // this intent's data.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // Id 0 matches cancelNotification, so repeated calls update one notification rather than
        // adding more.
        notificationManager.notify(0, notification);
        }catch(Exception e){
        	e.printStackTrace();
        }
        }

    /**
     * Hide the notification
     */
    public void cancelNotification()
      {
           ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
      }
}
