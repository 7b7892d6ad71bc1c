// Stand-in for Twitter Kit's TweetComposer: Builder.show() opens the Twitter app's send screen
// (or the web intent when no app is installed), as the library does.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
    public static class Builder {
        private final Context mContext;
        private String mText;
        private URL mUrl;
        private Uri mImage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder image(Uri image) {
            mImage = image;
            return this;
        }

        public Intent createIntent() {
            // With no text and a url, the url alone gets a leading space, whereas Twitter Kit adds
            // the space only after non-empty text.
            String text = (mText == null ? "" : mText) + (mUrl == null ? "" : " " + mUrl);
            boolean installed;
            try {
                mContext.getPackageManager().getPackageInfo("com.twitter.android", 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.twitter.android");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                if (mImage != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, mImage);
                    intent.setType("image/*");
                } else {
                    intent.setType("text/plain");
                }
                return intent;
            }
            // Twitter Kit's web intent sends the url as a separate url parameter, whereas here the
            // url rides inside the encoded text.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        }

        public void show() {
            mContext.startActivity(createIntent());
        }
    }
}
