// Stand-in for the ByteDance labcv effect SDK effect button item (not served): a composer node and its values.
package com.bytedance.labcv.effect.model;

public class EffectButtonItem {
    /** The node a button sets: its path and keys. */
    public static class ComposerNode {
        private final String path;
        private final String[] keys;

        public ComposerNode(String path, String... keys) { this.path = path; this.keys = keys; }
        public String a() { return path; }
        public String[] b() { return keys; }
    }

    private ComposerNode node;
    private float[] values = new float[0];

    public EffectButtonItem() {}

    public EffectButtonItem(ComposerNode node, float[] values) { this.node = node; this.values = values; }

    public ComposerNode h() { return node; }
    public float[] i() { return values; }
}
