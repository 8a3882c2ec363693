// Photo turn rules of CameraInterface: YUVUtils.convert* turn an NV21 preview frame the way the preview shows it
// (front frames mirrored first, then turned clockwise by the display rotation).
package com.welnotix.android.widget.group.camera;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class YUVUtilsTest {

    /** A 4x2 frame: Y 0..7, then one chroma row of two V,U pairs 8 9 10 11. */
    private static byte[] frame4x2() {
        return new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    }

    /** A 4x4 frame with every byte different: 16 Y bytes, then two chroma rows. */
    private static byte[] frame4x4() {
        byte[] f = new byte[16 + 8];
        for (int i = 0; i < f.length; i++) f[i] = (byte) (i * 7 + 3);
        return f;
    }

    @Test
    public void backCameraAt90TurnsClockwise() {
        byte[] dst = new byte[12];
        YUVUtils.convertBack90(dst, frame4x2(), 4, 2);
        // 2 wide, 4 tall: each row is a source column read bottom up; chroma pairs keep their bytes.
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, 8, 9, 10, 11}, dst);
    }

    @Test
    public void frontCameraAt0IsMirrored() {
        byte[] dst = new byte[12];
        YUVUtils.convertFront0(dst, frame4x2(), 4, 2);
        assertArrayEquals(new byte[]{3, 2, 1, 0, 7, 6, 5, 4, 10, 11, 8, 9}, dst);
    }

    @Test
    public void frontCameraAt180IsFlippedUpsideDown() {
        byte[] dst = new byte[12];
        YUVUtils.convertFront180(dst, frame4x2(), 4, 2);
        assertArrayEquals(new byte[]{4, 5, 6, 7, 0, 1, 2, 3, 8, 9, 10, 11}, dst);
    }

    @Test
    public void frontCameraIsTheMirroredFrameTurnedLikeTheBackCamera() {
        byte[] src = frame4x4();
        byte[] mirrored = new byte[src.length];
        YUVUtils.convertFront0(mirrored, src, 4, 4);

        byte[] front = new byte[src.length];
        byte[] back = new byte[src.length];
        YUVUtils.convertFront90(front, src, 4, 4);
        YUVUtils.convertBack90(back, mirrored, 4, 4);
        assertArrayEquals(back, front);

        YUVUtils.convertFront180(front, src, 4, 4);
        YUVUtils.convertBack180(back, mirrored, 4, 4);
        assertArrayEquals(back, front);

        YUVUtils.convertFront270(front, src, 4, 4);
        YUVUtils.convertBack270(back, mirrored, 4, 4);
        assertArrayEquals(back, front);
    }

    @Test
    public void backCameraTurnsAddUp() {
        byte[] src = frame4x4();
        byte[] once = new byte[src.length];
        byte[] twice = new byte[src.length];
        byte[] half = new byte[src.length];
        YUVUtils.convertBack90(once, src, 4, 4);
        YUVUtils.convertBack90(twice, once, 4, 4);
        YUVUtils.convertBack180(half, src, 4, 4);
        assertArrayEquals(half, twice);

        byte[] back = new byte[src.length];
        YUVUtils.convertBack270(back, once, 4, 4);
        assertArrayEquals(src, back);
    }
}
