// Stand-in for the FaceUnity nama SDK effect entity (not served).
package com.faceunity.entity;

import java.io.Serializable;

public class Effect implements Serializable {
    public String bundleName;
    public String path;
    public int effectType;

    public Effect() {}

    public Effect(String bundleName, String path, int effectType) {
        this.bundleName = bundleName;
        this.path = path;
        this.effectType = effectType;
    }
}
