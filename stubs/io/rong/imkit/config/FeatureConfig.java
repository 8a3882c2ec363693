// Stand-in for RongCloud IMKit's io.rong.imkit.config.FeatureConfig (not served): the image engine.
package io.rong.imkit.config;

public class FeatureConfig {
    private KitImageEngine kitImageEngine = new KitImageEngine();

    public KitImageEngine getKitImageEngine() { return kitImageEngine; }

    public void setKitImageEngine(KitImageEngine engine) { this.kitImageEngine = engine; }
}
