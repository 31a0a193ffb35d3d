/*
 * Downloads the file named by the "url" extra into AppConfig.downloadDir, showing progress in a
 * notification posted under id 8899, then launches the package installer for it. initNotification
 * must run first, because updateProgress and updateContentIntent mutate and re-post the
 * notification it builds. When the download finishes, the installer intent is also set as the
 * notification's tap action. An IOException removes the notification.
 */
package com.selravan.kids.component;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAppIntentService extends IntentService {

    public DownloadAppIntentService() {
        super("DownloadAppIntentService");
    }

    /**
     * Built by initNotification and then changed in place; every method re-posts it under the same
     * id, so it replaces rather than adds a notification.
     */
    private Notification notification;
    private NotificationManager notificationManager;

    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_progress);
        // Auto-cancel means a tap dismisses the notification once a content intent is set.
        notification = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContent(contentView)
                .setTicker(getString(R.string.downloading))
                .setSmallIcon(R.drawable.ic_launcher)
                .build();
        notificationManager.notify(8899, notification);
    }

    /**
     * Expects a fraction from 0 to 1 from the read loop, e.g. 0.25 gives 25 percent; the final
     * call passes 100, which the equality check singles out to show the setup text instead of a
     * percentage.
     */
    private void updateProgress(float progress) {
        int percent = (int) (progress * 100);
        notification.contentView.setProgressBar(R.id.notification_progress, 100, percent, false);
        if (progress == 100)
            notification.contentView.setTextViewText(R.id.notification_tv, getString(R.string.click_to_setup));
        else
            notification.contentView.setTextViewText(R.id.notification_tv, getString(R.string.downloading_progress) + percent + "%");
        notificationManager.notify(8899, notification);
    }

    private void updateContentIntent(Intent intent) {
        // FLAG_UPDATE_CURRENT with request code 0 makes a matching existing PendingIntent take
        // this intent's data instead of keeping the old one.
        notification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(8899, notification);
    }

    private void installApk(String apkPath) {
        Uri uri = Uri.fromFile(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Set before startActivity so that tapping the finished notification opens the installer
        // again.
        updateContentIntent(intent);
        startActivity(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        initNotification();
        HttpURLConnection connection = null;
        try {
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setConnectTimeout(15000);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // lastIndexOf keeps the slash, so a url ending in /app.apk gives downloadDir +
                // "/app.apk".
                String filePath = AppConfig.downloadDir + url.substring(url.lastIndexOf("/"));
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(filePath)) {
                    // Each read returns up to 4096 bytes, so 200 reads cover at most 819,200 bytes
                    // between notification updates.
                    byte[] buffer = new byte[4096];
                    int loadedBytes = 0;
                    int dataSize;
                    // Held as a float so loadedBytes / totalBytes is float division; with two ints
                    // every progress before completion would be 0.
                    float totalBytes = connection.getContentLength();
                    int counter = 0;
                    while ((dataSize = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, dataSize);
                        loadedBytes += dataSize;
                        counter++;
                        //update the notification every 200 reads
                        if (counter % 200 == 0) {
                            float progress = loadedBytes / totalBytes;
                            updateProgress(progress);
                        }
                    }
                }
                // Reached only after the try-with-resources has closed both streams, so the file
                // is complete on disk before the installer opens it.
                updateProgress(100);
                installApk(filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            notificationManager.cancel(8899);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
