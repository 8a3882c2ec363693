// Stand-in for the SenseTime SDK beauty/filter/makeup item (not served): a name, a strength and the resource it applies.
package com.sensetime.data;

public class BeautyBaseData {
    /** The effect resource node of an item and the keys its intensity is set for. */
    public static class ComposerNode {
        public String path;
        public String[] keyArray = new String[0];

        public ComposerNode(String path, String... keys) {
            this.path = path;
            this.keyArray = keys;
        }

        public String a() { return path; }
        public String getPath() { return path; }
        public String[] getKeyArray() { return keyArray; }
    }

    public String name;
    public float strength;
    public float intensity;
    public String path;
    public String filterPath;
    public int index;
    /** Drawable shown for the item in a picker (0: none). */
    public int iconRes;
    public ComposerNode composerNode;

    public BeautyBaseData() {}

    public BeautyBaseData(String name, float strength) {
        this.name = name;
        this.strength = strength;
        this.intensity = strength;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public float getStrength() { return strength; }
    public void setStrength(float strength) { this.strength = strength; this.intensity = strength; }
    public float getIntensity() { return intensity; }
    public String getPath() { return path; }
    public String getFilterPath() { return filterPath; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public ComposerNode getComposerNode() { return composerNode; }
    public int getIconRes() { return iconRes; }
}
