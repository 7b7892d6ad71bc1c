/*
 * Extracts a zip archive one entry at a time through ZipInputStream, creating folders as needed
 * and copying each file's bytes with FileKit.copy.
 */
package com.melsatra.elecom.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipKit {

    /**
     * Extracts every entry of the zip into destDir; an entry that would land outside destDir
     * fails with an IOException.
     */
    public static void unzip(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        // The canonical path resolves ".." and symbolic links. The trailing separator stops
        // "/data/out" from accepting "/data/out2/x"; it also means an entry that resolves to
        // destDir itself fails the check.
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made here too, because an archive may list files without
                    // separate folder entries.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        // copy stops at the end of the current entry, where ZipInputStream returns
                        // -1. Only os is closed, because in is shared by all entries. An exception
                        // leaves the entries already extracted on disk.
                        FileKit.copy(in, os);
                    } finally {
                        os.close();
                    }
                }
            }
        } finally {
            in.close();
        }
    }
}
