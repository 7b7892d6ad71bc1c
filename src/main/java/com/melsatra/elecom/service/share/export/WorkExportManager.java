package com.melsatra.elecom.service.share.export;

import android.os.Environment;

import com.melsatra.elecom.util.SystemUtils;

import java.io.File;

/**
 * Owns the folder the album uploads export their renders into: one sub-folder per work (by md5),
 * so a render made once is found again.
 */
public class WorkExportManager {
    private static WorkExportManager sInstance;

    public static synchronized WorkExportManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorkExportManager();
        }
        return sInstance;
    }

    public File getAlbumExportDir() {
        return new File(Environment.getExternalStorageDirectory(), "OMNIShotMini/export/album");
    }

    public void clearAlbumExportCache() {
        File dir = getAlbumExportDir();
        if (dir.exists()) {
            SystemUtils.fullDelete(dir);
        }
    }
}
