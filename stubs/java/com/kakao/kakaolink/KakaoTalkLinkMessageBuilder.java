// Stand-in for the Kakao SDK v1 KakaoTalkLinkMessageBuilder: collects the message parts.
package com.kakao.kakaolink;

public class KakaoTalkLinkMessageBuilder {
    public String text;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String buttonText;
    public String buttonUrl;
    public boolean forwardable;

    public KakaoTalkLinkMessageBuilder addText(String text) {
        this.text = text;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String url, int width, int height) {
        imageUrl = url;
        imageWidth = width;
        imageHeight = height;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebButton(String text, String url) {
        buttonText = text;
        buttonUrl = url;
        return this;
    }

    public KakaoTalkLinkMessageBuilder setForwardable(boolean forwardable) {
        this.forwardable = forwardable;
        return this;
    }
}
