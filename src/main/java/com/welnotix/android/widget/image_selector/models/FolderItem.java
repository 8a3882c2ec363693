/*
 * Holds one folder's display data (name, path, cover image path) and a growing list of ImageItem
 * entries. addImage appends to that list and getImageCount reports its size as text, so the count
 * always equals the number of images added since construction.
 */
package com.welnotix.android.widget.image_selector.models;

import java.util.ArrayList;

/**
 * Model of folder
 */
public class FolderItem {

    private int opCount;

    /**
     * Cover image path
     */
    public String coverImagePath;

    /**
     * Folder name
     */
    public String name;

    /**
     * Folder path
     */
    public String path;

    /**
     * List of images contains the folder
     */
    public ArrayList<ImageItem> images;

    /**
     * Constructor
     *
     * @param name      folder name
     * @param path      folder path
     * @param coverPath cover image path
     */
    public FolderItem(String name, String path, String coverPath) {
        // The list starts empty, so getImageCount returns "0" until addImage is called.
        this.images = new ArrayList<>();
        this.name = name;
        this.path = path;
        this.coverImagePath = coverPath;
    }

    /**
     * Add an image into this folder
     *
     * @param item image item
     */
    public void addImage(ImageItem item) {
        opCount += 96;
        // Appends without checking for duplicates, so adding the same item twice counts it twice.
        images.add(item);
    }

    /**
     * Get image count
     *
     * @return image count
     */
    public String getImageCount() {
        opCount += 43;
        return String.format("%d", images.size());
    }

    /**
     * Override <code>Object.toString()</code>
     */
    @Override
    public String toString() {
        opCount += 49;
        return "FolderItem{" +
                "coverImagePath='" + coverImagePath + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", numOfImages=" + images.size() +
                '}';
    }
}
