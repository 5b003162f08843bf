/*
 * Turns a pushed JSON payload into a system notification on the IntentService worker thread. Its
 * display type selects a plain or a big-picture layout, with images fetched over HTTP. Its push
 * type selects what a tap opens and also serves as the notification id. Malformed JSON or a
 * missing required key ends handling with no notification.
 */
package com.nordetix.frameart.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppGcmService extends IntentService{

    /**
     * Display types choose the notification layout; push types choose the tap action and the
     * notification id.
     */
    private static final int DISPLAY_TYPE_IMAGE_SUMMARY = 1;
    private static final int DISPLAY_TYPE_IMAGE_DETAIL = 2;
    private static final int PUSH_TYPE_NEW_VERSION = 1;
    private static final int PUSH_TYPE_NEW_MATERIAL = 2;
    private static final int PUSH_TYPE_ACTIVE = 3;
    
    private Context context = null;
    
    public InAppGcmService(){
        super("InAppGcmService");
    }
    
    public InAppGcmService(String name) {
        super(name);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        
        super.onStart(intent, startId);
    }
    
    /**
     * Runs on the worker thread, where blocking network access is allowed. Any URL or IO failure,
     * or an undecodable stream, yields null, which leaves the notification without that image.
     */
    private Bitmap loadBitmapFromNet(String url){
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) imageUrl.openConnection();
            InputStream in = urlConn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            urlConn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        
        context = this;
        try {
            // displayType, iconUrl, title and desc are required: getInt and getString throw
            // JSONException when one is missing, and the catch below then skips the notification.
            // pictureUrl is optional.
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("extra"));
            int displayType = jsonObject.getInt("displayType");
            String iconUrl = jsonObject.getString("iconUrl");
            String titleStr = jsonObject.getString("title");
            String descStr = jsonObject.getString("desc");
            String pictureUrl = null;
            if(jsonObject.has("pictureUrl")){
                pictureUrl = jsonObject.getString("pictureUrl");
            }
            
            Notification notification = null;
            if(DISPLAY_TYPE_IMAGE_SUMMARY == displayType){
                Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
                notification = new NotificationCompat.Builder(context)
                            .setLargeIcon(iconBitmap)
                            .setTicker(titleStr)
                            .setContentTitle(titleStr)
                            .setContentText(descStr)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .build();
                
            }else if(DISPLAY_TYPE_IMAGE_DETAIL == displayType){
                Bitmap iconBitmap = loadBitmapFromNet(iconUrl);
                Bitmap detailBitmap = loadBitmapFromNet(pictureUrl);
                // The big-picture style shows the detail image with the title and desc when
                // expanded; collapsed, the normal title and text remain.
                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                pictureStyle.setBigContentTitle(titleStr).setSummaryText(descStr).bigPicture(detailBitmap);
                notification = new NotificationCompat.Builder(context)
                            .setLargeIcon(iconBitmap) 
                            .setTicker(titleStr)
                            .setContentTitle(titleStr)
                            .setContentText(descStr)
                            .setStyle(pictureStyle)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .build();
            }
            // Only the two display types build a notification.
            if (notification == null) {
                return;
            }
            // The small icon is assigned on the built Notification because the builder chains set
            // none.
            notification.icon = R.drawable.ic_launcher;
            // pushType is read only after a notification exists, so an unknown display type
            // returns before this key is needed.
            int pushType = jsonObject.getInt("pushType");
            if(PUSH_TYPE_NEW_VERSION == pushType){
                int version = jsonObject.getInt("versionCode");
                try {
                    int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    // Example: a pushed versionCode of 12 with 12 installed returns with no
                    // notification; 13 goes on to show it.
                    if(version <= currentVersion)
                        return;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                String downloadUrl = jsonObject.getString("googleplayUrl");
                Uri uri = Uri.parse(downloadUrl);
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
                // A tap opens googleplayUrl with ACTION_VIEW. Push types other than 1 and 3 get no
                // content intent.
                PendingIntent pushIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                notification.contentIntent = pushIntent;
            }else if(PUSH_TYPE_ACTIVE == pushType) {
                Intent notificationIntent = new Intent();
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.setClass(context, MainActivity.class);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pushIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                notification.contentIntent = pushIntent;
            }
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using pushType as the id means a newer push of the same type replaces the earlier
            // notification.
            notificationManager.notify(pushType, notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        //The service is no longer used and is being removed.
        stopSelf();
    }
}
