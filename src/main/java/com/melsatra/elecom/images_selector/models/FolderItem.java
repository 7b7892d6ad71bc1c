package com.melsatra.elecom.images_selector.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures; the first picture added is its cover.
 */
public class FolderItem {
    public String name;
    public String path;
    public String coverImagePath;
    public List<ImageItem> mImages = new ArrayList<>();

    public FolderItem(String name, String path, String coverImagePath) {
        this.name = name;
        this.path = path;
        this.coverImagePath = coverImagePath;
    }

    public void addImageItem(ImageItem imageItem) {
        mImages.add(imageItem);
    }
}
