/*
 * Lazily creates one shared gallery holder, loaded on the first getInstance call. refresh takes
 * LocalDirectory.instaAir(true), fills it with works through LocalWorkLoader, then stores it, so
 * getDirectory returns the directory as of the last refresh.
 */
package com.melsatra.elecom.service.work;

import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalDirectory;

public class GalleryManager {

    private LocalDirectory directory;

    public static final Logger logger = Logger.getLogger(GalleryManager.class);

    private static GalleryManager instance;
    public static GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
            instance.refresh();
        }
        return instance;
    }

    public void refresh() {
        LocalDirectory directory = LocalDirectory.instaAir(true);
        LocalWorkLoader.getInstance().refreshDirectoryWorks(directory);
        // Stored only after loading, so the held directory already carries its works.
        setDirectory(directory);
    }

    public void setDirectory(LocalDirectory directory) {
        this.directory = directory;
        logger.d("setDirectory", directory.getDirName());
    }

    public LocalDirectory getDirectory() {
        logger.d("getDirectory", directory);
        return directory;
    }
}
