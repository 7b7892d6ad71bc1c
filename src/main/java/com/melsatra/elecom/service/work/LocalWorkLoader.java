/*
 * Builds the list of works for one local directory: each direct entry with a supported extension
 * becomes a LocalWork, and when the directory equals LocalDirectory.instaAir() one sample item
 * from SampleManager is appended. The list is stored on the directory and also returned.
 */
package com.melsatra.elecom.service.work;

import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalDirectory;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.meta.SampleManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class LocalWorkLoader {

    public static final Logger logger = Logger.getLogger(LocalWorkLoader.class);

    private static LocalWorkLoader instance;

    /**
     * Relative to a storage root; LocalWorkStorage appends it to the current storage path.
     */
    public static final String INSTA_GALLERY_DIR = "/OMNIShotMini/galleryOriginal";
    public static final String INSTA_STITCH_DIR = "/OMNIShotMini/cache/stitch";

    public static LocalWorkLoader getInstance() {
        if (instance == null) {
            instance = new LocalWorkLoader();
        }
        return instance;
    }

    private LocalWorkLoader() {

    }


    public List<LocalWork> refreshDirectoryWorks(LocalDirectory directory) {
        File dirFile = directory.getDirFile();
        // Only direct entries are listed, selected by extension alone through
        // LocalWorkSearch.isSupportedFile.
        File[] files = dirFile.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return LocalWorkSearch.isSupportedFile(pathname);
            }
        });
        List<LocalWork> works = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory; the works list then
        // stays empty but is still stored on the directory.
        if (files != null) {
            for (File file : files) {
                works.add(new LocalWork(file));
            }
        }
        if (directory.equals(LocalDirectory.instaAir())) {
            // The app gallery also lists the sample: its video once downloaded, else its thumbnail.
            File sampleDir = SampleManager.getInstance().dir();
            File sampleVideo = new File(sampleDir, SampleManager.SAMPLE_VIDEO_NAME);
            File sampleThumb = new File(sampleDir, SampleManager.SAMPLE_PHOTO_NAME);
            // The downloaded video takes precedence over the thumbnail, and at most one sample
            // entry is added.
            if (sampleVideo.isFile()) {
                works.add(new LocalWork(sampleVideo, true));
            } else if (sampleThumb.isFile()) {
                works.add(new LocalWork(sampleThumb, true));
            }
        }
        directory.setWorks(works);
        return works;
    }

}
