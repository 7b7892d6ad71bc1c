/*
 * Streams to a user-entered RTMP address. check() calls getUrl(), which at once reports the stored
 * URL through ready and then livingMsg("success") with no network request. Pause, stop and clear
 * do nothing.
 */
package com.melsatra.elecom.live;

public class RtmpPlatform implements LivePlatform {
    LiveListener liveListener;
    String url;
    RtmpPlatform(LiveListener listener,String url){
        liveListener = listener;
        this.url =url;
    }
    @Override
    public String getName() {
        return "RTMP";
    }

    @Override
    public boolean check() {
        getUrl();
        return true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void overLive() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void stopRecieveEvent() {

    }

    @Override
    public void getUrl() {
        liveListener.ready(url);
        liveListener.livingMsg("success");
    }

    @Override
    public void setLiveListener(LiveListener listener) {
        liveListener = listener;
    }
}
