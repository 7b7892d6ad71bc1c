// Stand-in for the YouTube Android Player API's YouTubeIntents: the upload intent to the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {
    public static Intent createUploadIntent(Context context, Uri videoUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.google.android.youtube");
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        return intent;
    }
}
