/*
 * Keeps a directory's works sorted by descending compare key. While videos are filtered, it also
 * keeps a second, full list so the filter can be undone. Two lazily created shared instances cover
 * the gallery folder and the all-files entry, and other instances come from the public constructor
 * with a folder and its files. Every method that touches the lists is synchronized on the
 * instance, and the shared accessors are synchronized on the class. equals and hashCode use only
 * the folder's absolute path, and a null folder equals only another null folder.
 */
package com.melsatra.elecom.model.local;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.work.LocalWorkLoader;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A folder of works, newest first. instaAir() is the app's own gallery folder (one shared
 * instance, rebuilt by instaAir(true)); totalFiles() is the virtual "all folders" entry, which
 * has no folder of its own.
 */
public class LocalDirectory {

    private static LocalDirectory sInstaAir;
    private static LocalDirectory sTotalFiles;

    /**
     * Null only for the all-files entry, because the public constructor dereferences it and
     * instaAir always builds a File.
     */
    private final File dirFile;
    private final String dirName;
    /**
     * Works shown. filterVideo/resumeVideo change this list in place (adapters holding it see
     * the change); setWorks replaces it.
     */
    private List<LocalWork> works = new ArrayList<>();
    /**
     * Every work while videos are filtered out, null otherwise.
     */
    private List<LocalWork> allWorks;

    public static LocalDirectory instaAir() {
        return instaAir(false);
    }

    /**
     * @param refresh true builds a new instance (e.g. after the storage location changed); its
     *                works are empty until LocalWorkLoader fills them.
     */
    public static synchronized LocalDirectory instaAir(boolean refresh) {
        // refresh replaces the shared instance; callers still holding the old one keep its folder
        // and works.
        if (sInstaAir == null || refresh) {
            File dir = new File(SystemUtils.getCurrentStoragePath(), LocalWorkLoader.INSTA_GALLERY_DIR);
            sInstaAir = new LocalDirectory(dir, StrKit.getString(R.string.gallery));
        }
        return sInstaAir;
    }

    public static synchronized LocalDirectory totalFiles() {
        if (sTotalFiles == null) {
            sTotalFiles = new LocalDirectory(null, StrKit.getString(R.string.gallery_all_files));
        }
        return sTotalFiles;
    }

    private LocalDirectory(File dirFile, String dirName) {
        this.dirFile = dirFile;
        this.dirName = dirName;
    }

    /**
     * A null dirFile throws NullPointerException through getName. Each File becomes a LocalWork,
     * and setWorks sorts the list.
     */
    public LocalDirectory(File dirFile, List<File> files) {
        this(dirFile, dirFile.getName());
        List<LocalWork> list = new ArrayList<>();
        for (File file : files) {
            list.add(new LocalWork(file));
        }
        setWorks(list);
    }

    public File getDirFile() {
        return dirFile;
    }

    public String getDirName() {
        return dirName;
    }

    public synchronized List<LocalWork> getWorks() {
        return works;
    }

    public synchronized void setWorks(List<LocalWork> list) {
        // Copies the list first, so the caller's list is left unsorted and later in-place changes
        // affect only the copy.
        List<LocalWork> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<LocalWork>() {
            @Override
            public int compare(LocalWork a, LocalWork b) {
                long ka = a.getCompareKey();
                long kb = b.getCompareKey();
                // Larger keys come first: keys 5, 9, 7 sort as 9, 7, 5. Equal keys keep their
                // input order because Collections.sort is stable.
                return ka == kb ? 0 : (ka > kb ? -1 : 1);
            }
        });
        // While filtered, the new full list replaces allWorks and works becomes a fresh photo-only
        // list, so the filter survives a reload. This swaps the works object rather than refilling
        // it.
        if (allWorks != null) {
            allWorks = sorted;
            works = withoutVideos(sorted);
        } else {
            works = sorted;
        }
    }

    public synchronized void insertWork(LocalWork work) {
        // Duplicates are found through LocalWork.equals in both lists. A video inserted while
        // filtered is rejected if allWorks already holds it, even though works does not.
        if (works.contains(work) || (allWorks != null && allWorks.contains(work))) {
            return;
        }
        if (allWorks != null) {
            // New works go to the front without re-sorting. While filtered, a video joins only
            // allWorks.
            allWorks.add(0, work);
            if (!work.isVideo()) {
                works.add(0, work);
            }
        } else {
            works.add(0, work);
        }
    }

    public synchronized void removeWork(LocalWork work) {
        // Removes the first equal element from each list, so the filtered view and the full list
        // stay in step.
        works.remove(work);
        if (allWorks != null) {
            allWorks.remove(work);
        }
    }

    public synchronized int getChildrenCount() {
        return works.size();
    }

    public synchronized void filterVideo() {
        // The first call snapshots the current list as the full list. A repeated call re-filters
        // that same snapshot, so calling it twice loses no videos.
        if (allWorks == null) {
            allWorks = new ArrayList<>(works);
        }
        List<LocalWork> photos = withoutVideos(allWorks);
        works.clear();
        works.addAll(photos);
    }

    public synchronized void resumeVideo() {
        // Does nothing when not filtered. Otherwise it restores every work in stored order and
        // ends the filtered state.
        if (allWorks != null) {
            works.clear();
            works.addAll(allWorks);
            allWorks = null;
        }
    }

    /**
     * The downloaded sample video takes the place of the sample thumbnail entry.
     */
    public synchronized void replaceSampleVideo(LocalWork sampleVideo) {
        // Works on the full list when filtered, so a sample hidden by the filter is still
        // replaced.
        List<LocalWork> all = allWorks != null ? allWorks : works;
        boolean replaced = false;
        // Every sample-thumbnail entry is replaced, not just the first. With none found, the video
        // is appended at the end unless an equal work is already present.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).isSampleVideoThumb()) {
                all.set(i, sampleVideo);
                replaced = true;
            }
        }
        if (!replaced && !all.contains(sampleVideo)) {
            all.add(sampleVideo);
        }
        // Re-filters so the photo-only view follows the change made to the full list.
        if (allWorks != null) {
            filterVideo();
        }
    }

    private static List<LocalWork> withoutVideos(List<LocalWork> list) {
        List<LocalWork> result = new ArrayList<>();
        for (LocalWork work : list) {
            if (!work.isVideo()) {
                result.add(work);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalDirectory)) {
            return false;
        }
        File other = ((LocalDirectory) obj).dirFile;
        // Compares absolute paths as strings; these are not canonical, so a path with ".." differs
        // from its resolved form.
        return dirFile == null ? other == null : other != null && dirFile.getAbsolutePath().equals(other.getAbsolutePath());
    }

    @Override
    public int hashCode() {
        // Matches equals, with the null folder hashing to 0.
        return dirFile == null ? 0 : dirFile.getAbsolutePath().hashCode();
    }

    @Override
    public String toString() {
        return dirName + "(" + (dirFile == null ? "" : dirFile.getAbsolutePath()) + ")";
    }
}
