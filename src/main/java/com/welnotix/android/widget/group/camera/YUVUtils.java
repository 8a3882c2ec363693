/*
 * Reorders a Y block followed by an interleaved chroma block, as in NV21, by copying bytes from
 * src to dst in a new order: horizontal mirror, clockwise or counterclockwise quarter turn,
 * transpose, half turn and anti-transpose. Every method writes the width*height Y bytes first,
 * then height/2 chroma rows of width bytes each. Chroma moves as two-byte pairs, and each pair
 * keeps its byte order. The methods share no state. Callers supply dst and src of at least
 * width*height + width*(height/2) bytes and an even width. For the quarter-turn and transpose
 * variants, the result must be read with width and height swapped.
 */
package com.welnotix.android.widget.group.camera;

/**
 * 处理YUV数据的工具类，对Y平面和交错的色度平面做镜像、旋转、转置等重排
 */
public class YUVUtils {
    /**
     * 将输入数据水平镜像：每行Y数据左右翻转，交错的色度数据按两字节一组左右翻转
     *
     * @param dst    输出参数
     * @param src    输入参数待处理数据
     * @param width  输入参数待处理数据的宽度
     * @param height 输入参数待处理数据的高度
     */
    public static void rotateNv21By90(byte[] dst, byte[] src, int width, int height) {
        // Y plane: each row is copied right to left, which mirrors it horizontally while keeping
        // width and height; a row a b c comes out c b a.
        int nWidth = width;
        int nHeight = height;
        int nWt = nWidth * nHeight;
        int count = 0;
        for (int row = 0; row < nHeight; row++) {
            for (int col = nWidth - 1; col >= 0; col--) {
                dst[count++] = src[row * nWidth + col];
            }
        }

        // Chroma rows start at nWt. Pairs are taken from the right, col-1 then col, so a row V0 U0
        // V1 U1 becomes V1 U1 V0 U0. With an even width col ends at 1, so col-1 never falls below
        // the row start.
        for (int row = 0; row < nHeight / 2; row++) {
            for (int col = nWidth - 1; col >= 0; col -= 2) {
                dst[count++] = src[nWt + row * nWidth + col - 1];
                dst[count++] = src[nWt + row * nWidth + col];
            }
        }
    }

    /**
     * 将输入数据顺时针旋转90度
     *
     * @param dst    输出参数
     * @param src    输入参数待处理数据
     * @param width  输入参数待处理数据的宽度
     * @param height 输入参数待处理数据的高度
     */
    public static void rotateNv21By270(byte dst[], byte src[], int width, int height) {
        // Y plane: dst row i is src column i read from the bottom row up, a clockwise quarter
        // turn; the result is height wide and width tall.
        int nWidth = width;
        int nHeight = height;
        int nWt = nWidth * nHeight;
        int count = 0;
        for (int col = 0; col < nWidth; col++) {
            // Starts at this column's entry in the last row (nWt - width + col) and steps back one
            // row until it passes row 0; for width 4, height 2, col 1 it reads indices 5 then 1.
            for (int row = nWt - width + col; row >= 0; row -= width)
                dst[count++] = src[row];

        }

        int nHalf = nHeight >> 1;
        // The chroma block holds nWt/2 bytes, so its last width-byte row begins at nWt/2 - width;
        // for width 4, height 4 that is 8 - 4 = 4.
        int nHHw = (nWt >> 1) - width;
        for (int col = 0; col < nWidth; col += 2) {
            int row = nHHw;
            // Each pair column is read from the bottom chroma row up, matching the Y turn, giving
            // height/2 pairs per output chroma row.
            for (int i = nHalf - 1; i >= 0; i--) {
                dst[count++] = src[nWt + row + col];
                dst[count++] = src[nWt + row + col + 1];
                row -= width;
            }
        }
    }

    /**
     * 将输入数据转置
     *
     * @param dst    输出参数
     * @param src    输入参数待处理数据
     * @param width  输入参数待处理数据的宽度
     * @param height 输入参数待处理数据的高度
     */
    public static void rotateNv21Transposed(byte dst[], byte src[], int width, int height) {
        // Y plane: dst row i is src column i read top to bottom, a transpose across the main
        // diagonal with no bytes reversed.
        int nWidth = width;
        int nHeight = height;
        int nWt = nWidth * nHeight;
        int nHalf = nHeight >> 1;
        int count = 0;
        for (int col = 0; col < nWidth; col++) {
            for (int row = 0; row < nHeight; row++)
                dst[count++] = src[row * nWidth + col];

        }

        for (int col = 0; col < nWidth; col += 2) {
            for (int row = 0; row < nHalf; row++) {
                dst[count++] = src[nWt + row * nWidth + col];
                dst[count++] = src[nWt + row * nWidth + col + 1];
            }
        }

    }

    /**
     * 将数据旋转180度
     *
     * @param dst    输出参数
     * @param src    输入参数待处理数据
     * @param width  数据的宽
     * @param height 数据的高
     */
    public static void rotateNv21By180(byte dst[], byte src[], int width, int height) {
        // Y plane: rows bottom-up and each row right to left, so the last src Y byte comes out
        // first; a half turn with unchanged dimensions.
        int nHalf = height >> 1;
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        for (int row = nHeight - 1; row >= 0; row--) {
            for (int col = nWidth - 1; col >= 0; col--)
                dst[count++] = src[row * nWidth + col];

        }

        // 色度行偏移从色度平面的一半处开始逐行向上
        int offset = nWt >> 1;
        for (int row = nHalf - 1; row >= 0; row--) {
            // Decremented before the row is read, so the first pass reads the last chroma row; for
            // width 4, height 4 the rows read start at offsets 4 then 0.
            offset -= nWidth;
            // Pairs from the right, col-1 then col: pair order reverses, bytes inside a pair do
            // not.
            for (int col = nWidth - 1; col > 0; col -= 2) {
                dst[count++] = src[nWt + offset + col - 1];
                dst[count++] = src[nWt + offset + col];
            }
        }

    }

    /**
     * 将数据水平镜像：每行Y数据左右翻转，交错的色度数据按两字节一组左右翻转
     *
     * @param dst    输出参数
     * @param src    输入参数待处理数据
     * @param width  数据的宽
     * @param height 数据的高
     */
    public static void rotateNv21Mirrored90(byte dst[], byte src[], int width, int height) {
        int nHalf = height >> 1;
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        // Same bytes as rotateNv21By90 for even widths: each Y row reversed in place, dimensions
        // unchanged.
        for (int row = 0; row < nHeight; row++) {
            for (int col = nWidth - 1; col >= 0; col--)
                dst[count++] = src[row * nWidth + col];

        }

        // col > 0 stops at col 1, yielding the same pairs as the col >= 0 loop in rotateNv21By90
        // when width is even.
        for (int row = 0; row < nHalf; row++) {
            for (int col = nWidth - 1; col > 0; col -= 2) {
                dst[count++] = src[nWt + row * nWidth + col - 1];
                dst[count++] = src[nWt + row * nWidth + col];
            }
        }
    }

    /**
     * 将输入数据逆时针旋转90度
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    public static void rotateNv21Mirrored270(byte dst[], byte src[], int width, int height) {
        int nHalf = height >> 1;
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        // Y plane: dst row i is src column width-1-i read top to bottom, a counterclockwise
        // quarter turn; the rightmost column becomes the first output row.
        for (int col = nWidth - 1; col >= 0; col--) {
            for (int row = 0; row < nHeight; row++)
                dst[count++] = src[row * nWidth + col];

        }

        // Pair columns go from the rightmost pair leftward, each read top to bottom, following the
        // Y plane's turn.
        for (int col = nWidth - 1; col > 0; col -= 2) {
            for (int row = 0; row < nHalf; row++) {
                dst[count++] = src[nWt + row * nWidth + col - 1];
                dst[count++] = src[nWt + row * nWidth + col];
            }
        }
    }

    /**
     * 将数据转置之后再旋转180度
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    public static void rotateNv21Mirrored180(byte dst[], byte src[], int width, int height) {
        int nHalf = height >> 1;
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        // Y plane: columns right to left, each read bottom to top, a transpose across the
        // anti-diagonal; the last src Y byte comes out first.
        for (int col = nWidth - 1; col >= 0; col--) {
            for (int i = nHeight - 1; i >= 0; i--)
                dst[count++] = src[i * nWidth + col];
        }

        // Offset of the last chroma row, as in rotateNv21By270; each pair column is read from
        // there upward while pair columns go right to left.
        int nHHw = (nWt >> 1) - width;
        for (int col = nWidth - 1; col > 0; col -= 2) {
            int row = nHHw;
            for (int i = nHalf - 1; i >= 0; i--) {
                dst[count++] = src[nWt + row + col - 1];
                dst[count++] = src[nWt + row + col];
                row -= nWidth;
            }
        }
    }

    /**
     * 将数据水平镜像：每行Y数据左右翻转，交错的色度数据按两字节一组左右翻转
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    private static void rotateI420By90(byte dst[], byte src[], int width, int height) {
        // Writes the same byte order as rotateNv21By90, also treating chroma as interleaved pairs.
        int nWidth = width;
        int nHeight = height;
        int nWt = nWidth * nHeight;
        int count = 0;
        for (int row = 0; row < nHeight; row++) {
            for (int col = nWidth - 1; col >= 0; col--)
                dst[count++] = src[row * nWidth + col];

        }

        for (int row = 0; row < nHeight / 2; row++) {
            for (int col = nWidth - 1; col >= 0; col -= 2) {
                dst[count++] = src[nWt + row * nWidth + col - 1];
                dst[count++] = src[nWt + row * nWidth + col];
            }
        }
    }

    /**
     * 将数据顺时针旋转90度
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    private static void rotateI420By270(byte dst[], byte src[], int width, int height) {
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        // Here row counts src columns and col counts src rows, so each column is read from the
        // bottom up: the clockwise turn of rotateNv21By270.
        for (int row = 0; row < nWidth; row++) {
            for (int col = nHeight - 1; col >= 0; col--)
                dst[count++] = src[row + nWidth * col];

        }

        for (int row = 0; row < nWidth; row += 2) {
            for (int col = nHeight / 2 - 1; col >= 0; col--) {
                dst[count++] = src[nWt + row + nWidth * col];
                dst[count++] = src[nWt + row + nWidth * col + 1];
            }
        }

    }

    /**
     * 将数据转置
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    private static void rotateI420Transposed(byte dst[], byte src[], int width, int height) {
        int nWt = width * height;
        int count = 0;
        // row indexes src columns and col src rows, emitting each column top to bottom: the
        // transpose of rotateNv21Transposed.
        for (int row = 0; row < width; row++) {
            for (int col = 0; col < height; col++)
                dst[count++] = src[row + width * col];

        }

        for (int row = 0; row < width; row += 2) {
            for (int col = 0; col < height / 2; col++) {
                dst[count++] = src[nWt + row + width * col];
                dst[count++] = src[nWt + row + width * col + 1];
            }
        }
    }

    /**
     * 将数据旋转180度
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    private static void rotateI420By180(byte dst[], byte src[], int width, int height) {
        int nHalf = height >> 1;
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        // col walks rows bottom-up and row walks columns right to left: the half turn of
        // rotateNv21By180.
        for (int col = nHeight - 1; col >= 0; col--) {
            for (int row = nWidth - 1; row >= 0; row--)
                dst[count++] = src[row + col * nWidth];

        }

        for (int col = nHalf - 1; col >= 0; col--) {
            for (int row = nWidth - 1; row > 0; row -= 2) {
                dst[count++] = src[nWt + row - 1 + col * nWidth];
                dst[count++] = src[nWt + row + col * nWidth];
            }
        }

    }

    /**
     * 将数据水平镜像：每行Y数据左右翻转，交错的色度数据按两字节一组左右翻转
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    private static void rotateI420Mirrored90(byte dst[], byte src[], int width, int height) {
        int nHalf = height >> 1;
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        for (int row = 0; row < nHeight; row++) {
            for (int col = nWidth - 1; col >= 0; col--)
                dst[count++] = src[col + row * nWidth];

        }

        // col counts chroma rows top to bottom; pairs in each row are reversed as in
        // rotateNv21Mirrored90.
        for (int col = 0; col < nHalf; col++) {
            for (int row = nWidth - 1; row > 0; row -= 2) {
                dst[count++] = src[nWt + row - 1 + col * nWidth];
                dst[count++] = src[nWt + row + col * nWidth];
            }
        }
    }

    /**
     * 将数据逆时针旋转90度
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    private static void rotateI420Mirrored270(byte dst[], byte src[], int width, int height) {
        int nHalf = height >> 1;
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        // row walks src columns from the right, col walks rows down: the counterclockwise turn of
        // rotateNv21Mirrored270.
        for (int row = nWidth - 1; row >= 0; row--) {
            for (int col = 0; col < nHeight; col++)
                dst[count++] = src[col * nWidth + row];

        }

        for (int row = nWidth - 1; row > 0; row -= 2) {
            for (int col = 0; col < nHalf; col++) {
                dst[count++] = src[nWt + row - 1 + col * nWidth];
                dst[count++] = src[nWt + row + col * nWidth];
            }
        }

    }

    /**
     * 将数据转置之后再旋转180度
     *
     * @param dst
     * @param src
     * @param width
     * @param height
     */
    private static void rotateI420Mirrored180(byte dst[], byte src[], int width, int height) {
        int nHalf = height >> 1;
        int nWidth = width;
        int nHeight = height;
        int nWt = width * height;
        int count = 0;
        // Columns right to left, each bottom to top: the anti-diagonal transpose of
        // rotateNv21Mirrored180.
        for (int row = nWidth - 1; row >= 0; row--) {
            for (int col = nHeight - 1; col >= 0; col--)
                dst[count++] = src[col * nWidth + row];

        }

        for (int row = nWidth - 1; row > 0; row -= 2) {
            for (int col = nHalf - 1; col >= 0; col--) {
                dst[count++] = src[nWt + row - 1 + col * nWidth];
                dst[count++] = src[nWt + row + col * nWidth];
            }
        }

    }

    /**
     * 前置摄像头画面按显示角度0度转正：前置预览是镜像的，所以只做水平镜像
     */
    public static void convertFront0(byte[] dst, byte[] src, int width, int height) {
        rotateNv21By90(dst, src, width, height);
    }

    /**
     * 前置摄像头画面按显示角度90度转正：水平镜像后顺时针旋转90度，即沿副对角线转置
     */
    public static void convertFront90(byte[] dst, byte[] src, int width, int height) {
        rotateNv21Mirrored180(dst, src, width, height);
    }

    /**
     * 前置摄像头画面按显示角度180度转正：水平镜像后旋转180度，即上下翻转
     */
    public static void convertFront180(byte[] dst, byte[] src, int width, int height) {
        int nWt = width * height;
        int count = 0;
        // Y rows bottom-up, each row copied left to right as it is.
        for (int row = height - 1; row >= 0; row--) {
            System.arraycopy(src, row * width, dst, count, width);
            count += width;
        }
        // Chroma rows bottom-up as well; the V,U pairs inside a row stay where they are.
        for (int row = height / 2 - 1; row >= 0; row--) {
            System.arraycopy(src, nWt + row * width, dst, count, width);
            count += width;
        }
    }

    /**
     * 前置摄像头画面按显示角度270度转正：水平镜像后顺时针旋转270度，即转置
     */
    public static void convertFront270(byte[] dst, byte[] src, int width, int height) {
        rotateNv21Transposed(dst, src, width, height);
    }

    /**
     * 后置摄像头画面按显示角度90度转正：顺时针旋转90度
     */
    public static void convertBack90(byte[] dst, byte[] src, int width, int height) {
        rotateNv21By270(dst, src, width, height);
    }

    /**
     * 后置摄像头画面按显示角度180度转正：旋转180度
     */
    public static void convertBack180(byte[] dst, byte[] src, int width, int height) {
        rotateNv21By180(dst, src, width, height);
    }

    /**
     * 后置摄像头画面按显示角度270度转正：逆时针旋转90度
     */
    public static void convertBack270(byte[] dst, byte[] src, int width, int height) {
        rotateNv21Mirrored270(dst, src, width, height);
    }

}
