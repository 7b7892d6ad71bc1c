/*
 * Holds one picture found by the selector's scan; two items count as equal when their paths match.
 */
package com.melsatra.elecom.images_selector.models;

/**
 * One picture on storage: its path, file name and last-modified time.
 */
public class ImageItem {
    public String path;
    public String name;
    public long time;

    public ImageItem(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        // A null path matches nothing, itself included, so List.remove cannot drop such an item.
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
