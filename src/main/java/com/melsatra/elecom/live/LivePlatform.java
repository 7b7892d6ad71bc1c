/*
 * Each live service implements this contract. LiveManager creates one, starts it with check() and
 * receives results through the LiveListener it can replace.
 */
package com.melsatra.elecom.live;

public interface LivePlatform {
    /**
     * 获取具体直播平台
     */
    String getName();

    /**
     * 检查是否可以直播
     */
    boolean check();

    /**
     * 遇到暂停的情况
     */
    void pause();

    /**
     * 一次直播结束
     */
    void overLive();

    /**
     * 注销所有回调
     */
    void clear();

    /**
     * 获取直播地址
     */
    void getUrl();

    void setLiveListener(LiveListener listener);

    void stopRecieveEvent();
}
