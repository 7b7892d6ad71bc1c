// Stand-in for the Kakao SDK v1 KakaoLink: sendMessage records the message and hands it to
// KakaoTalk by a kakaolink:// intent.
package com.kakao.kakaolink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class KakaoLink {
    /**
     * Each builder passed to sendMessage is kept here; the Kakao SDK keeps no such public list.
     */
    public static final List<KakaoTalkLinkMessageBuilder> SENT = new ArrayList<>();

    public static KakaoLink getKakaoLink(Context context) {
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) {
        SENT.add(builder);
        Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("text", builder.text)
                .appendQueryParameter("url", builder.buttonUrl).build();
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
