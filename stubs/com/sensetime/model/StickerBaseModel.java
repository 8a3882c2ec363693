// Stand-in for the SenseTime SDK sticker model (not served).
package com.sensetime.model;

public class StickerBaseModel {
    public String name;
    public String localPath;
}
