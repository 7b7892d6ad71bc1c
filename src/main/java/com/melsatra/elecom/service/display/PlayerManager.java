package com.melsatra.elecom.service.display;

import com.melsatra.elecom.model.local.LocalWork;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist handed to the player and the work it shows. The playlist is kept as given, so the
 * player's removals show in the caller's list too.
 */
public class PlayerManager {

    private static PlayerManager instance;

    private List<LocalWork> playlist = new ArrayList<>();
    private LocalWork playingWork;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void setPlaylist(List<LocalWork> playlist) {
        this.playlist = playlist == null ? new ArrayList<LocalWork>() : playlist;
    }

    public List<LocalWork> getPlaylist() {
        return playlist;
    }

    public void setPlayingWork(LocalWork playingWork) {
        this.playingWork = playingWork;
    }

    public LocalWork getPlayingWork() {
        return playingWork;
    }
}
