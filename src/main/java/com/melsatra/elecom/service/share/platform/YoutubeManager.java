/*
 * Hands a video to the YouTube app's upload screen and closes the calling screen. One overload
 * resolves a file path to a content Uri through FileKit.getVideoUri, and the other takes the Uri
 * directly. A null Uri shows a toast instead. The context must be an Activity, since it is cast to
 * one and finished after the intent starts.
 */
package com.melsatra.elecom.service.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.melsatra.elecom.R;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.FileKit;
import com.google.android.youtube.player.YouTubeIntents;

public class YoutubeManager {

    public static final Logger logger = Logger.getLogger(YoutubeManager.class);

    public static void shareToYoutube(Context context, String uploadFilePath) {
        // A path that FileKit cannot resolve yields null and takes the toast branch.
        Uri uri = FileKit.getVideoUri(uploadFilePath, context.getContentResolver());
        logger.i("devtag", "shareToYoutube zzz: " + "---uri: " + uri);
        if (uri == null) {
            Toast.makeText(context, R.string.share_resource_not_found, Toast.LENGTH_LONG).show();
        } else {
            int share_flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            // Grants read and write on the Uri to this app's own package.
            context.grantUriPermission(context.getPackageName(), uri, share_flags);
            Intent intent = YouTubeIntents.createUploadIntent(context, uri);
            // These flags let the receiving YouTube activity read and write the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The Activity cast follows this call, so a non-Activity context fails only after the
            // upload screen has already started.
            context.startActivity(intent);
            ((Activity) context).finish();
        }        
    }

    public static void shareToYoutube(Context context, Uri uri) {
        logger.i("devtag", "shareToYoutube zzz: " + "---uri: " + uri);
        if (uri == null) {
            Toast.makeText(context, R.string.share_resource_not_found, Toast.LENGTH_LONG).show();
        } else {
            int share_flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            context.grantUriPermission(context.getPackageName(), uri, share_flags);
            Intent intent = YouTubeIntents.createUploadIntent(context, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(intent);
            ((Activity) context).finish();
        }        
    }
}
