/*
 * Holds the state of one download job for a UserShare: the URLs to fetch, lists of the URLs that
 * succeeded and failed, a progress value, registered watchers and a map of notice ids. It only
 * stores these values and hands them out; callers add results and read them back.
 */
package com.melsatra.elecom.model;

import com.melsatra.elecom.download.DownloadWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadInfo {

	private List<DownloadWatcher> mDownloadWatcherList = new ArrayList<>();
	private int progress;
	private boolean isStop = false;
	/**
	 * The second constructor and setDownloadUrlList store the caller's list itself, not a copy, so
	 * later changes to that list show here.
	 */
	private List<String> downloadUrlList = new ArrayList<>();
	private List<String> downloadFailUrlList = new ArrayList<>();
	private List<String> downloadSuccessUrlList = new ArrayList<>();
	private UserShare userShare;
	/**
	 * Stays null until setNoticeIdMap is called, unlike the other collections, which start empty.
	 */
	private HashMap<String,Integer> noticeIdMap;
	/**
	 * Keys are chosen by the caller: a second put with the same key replaces the earlier watcher,
	 * and a key that is missing returns null.
	 */
	private HashMap<String,DownloadWatcher> watcherMap = new HashMap<>();


	public DownloadInfo(UserShare post) {
		this.userShare = post;
	}

	public DownloadInfo(UserShare post, List<String> downloadUrlList) {
		this.userShare = post;
		this.downloadUrlList = downloadUrlList;
	}

	public void setDownloadUrlList(List<String> downloadUrlList) {
		this.downloadUrlList = downloadUrlList;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public List<String> getDownloadUrlList() {
		return downloadUrlList;
	}

	public List<String> getDownloadFailUrlList() {
		return downloadFailUrlList;
	}

	public List<String> getDownloadSuccessUrlList() {
		return downloadSuccessUrlList;
	}

	public void addSuccessUrl(String url) {
		downloadSuccessUrlList.add(url);
	}

	public UserShare getUserShare() {
		return userShare;
	}

	public void setUserShare(UserShare userShare) {
		this.userShare = userShare;
	}

	public void addDownloadWatcher(DownloadWatcher downloadWatcher) {
		mDownloadWatcherList.add(downloadWatcher);
	}

	/**
	 * Removes only the first matching entry if the same watcher was added twice.
	 */
	public void removeDownloadWatcher(DownloadWatcher downloadWatcher) {
		mDownloadWatcherList.remove(downloadWatcher);
	}

	public List<DownloadWatcher> getDownloadWatcherList() {
		return mDownloadWatcherList;
	}

	public void addFailUrl(String url) {
		downloadFailUrlList.add(url);
	}

	public void setNoticeIdMap(HashMap<String, Integer> idMap){
		this.noticeIdMap = idMap;
	}

	public HashMap<String,Integer> getNoticeIdMap(){
		return noticeIdMap;
	}

	public void addWatcherMapItem(String key, DownloadWatcher watcher){
		watcherMap.put(key, watcher);
	}

	public DownloadWatcher getWatcherMapItem(String key){
		return watcherMap.get(key);
	}
}
