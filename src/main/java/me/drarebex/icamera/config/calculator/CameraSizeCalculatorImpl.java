package me.drarebex.icamera.config.calculator;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.config.size.AspectRatio;
import me.drarebex.icamera.config.size.Size;

/**
 * Sizes by ratio type: 0 is 4:3, 1 is 16:9, 2 is 2:1, 3 is 1:1. For each type the largest size
 * wins; a maxMemory limit (bytes of an RGBA frame) drops larger sizes. Video sizes are capped by
 * the media quality: 0 up to 1080p, 1 up to 720p, 2 up to 2160p.
 */
public class CameraSizeCalculatorImpl implements CameraSizeCalculator {

    private static final AspectRatio[] RATIOS = {AspectRatio.of(4, 3), AspectRatio.of(16, 9), AspectRatio.of(2, 1), AspectRatio.of(1, 1)};
    private static final int[] QUALITY_MAX_HEIGHT = {1080, 720, 2160};
    /** Frames handed to detection are this wide. */
    private static final int DST_WIDTH = 640;

    private AspectRatio expectRatio = RATIOS[1];
    private Size expectSize;
    private int mediaQuality;
    private List<Size> pictureSizes = new ArrayList<>();
    private List<Size> previewSizes = new ArrayList<>();
    private List<Size> videoSizes = new ArrayList<>();

    /** The ratio type of a size, or -1 when it is none of the four. */
    public static int ratioType(Size size) {
        float r = AspectRatio.of(size).toFloat();
        for (int i = 0; i < RATIOS.length; i++) {
            if (Math.abs(RATIOS[i].toFloat() - r) < 0.02f) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void init(AspectRatio ratio, Size rawSize, int mediaQualityType, List<Size> pictureSizes, List<Size> previewSizes, List<Size> videoSizes) {
        expectRatio = ratio;
        expectSize = rawSize;
        mediaQuality = mediaQualityType;
        this.pictureSizes = pictureSizes;
        this.previewSizes = previewSizes;
        this.videoSizes = videoSizes;
    }

    @Override
    public Size getPictureSize(int maxMemory) {
        return pick(pictureSizes, maxMemory, Integer.MAX_VALUE);
    }

    @Override
    public Size getPicturePreviewSize(int maxMemory) {
        return pick(previewSizes, maxMemory, Integer.MAX_VALUE);
    }

    @Override
    public Size getVideoSize(int maxMemory) {
        return pick(videoSizes, maxMemory, QUALITY_MAX_HEIGHT[mediaQuality]);
    }

    @Override
    public Size getVideoPreviewSize(int maxMemory) {
        return pick(getVideoAndPreviewSupportSizes(videoSizes), maxMemory, QUALITY_MAX_HEIGHT[mediaQuality]);
    }

    private Size pick(List<Size> sizes, int maxMemory, int maxHeight) {
        Size best = null;
        for (Size s : sizes) {
            if (AspectRatio.of(s).equals(expectRatio) && fits(s, maxMemory) && Math.min(s.width, s.height) <= maxHeight
                    && (best == null || s.width * s.height > best.width * best.height)) {
                best = s;
            }
        }
        return best;
    }

    private static boolean fits(Size s, int maxMemory) {
        return maxMemory <= 0 || (long) s.width * s.height * 4 <= maxMemory;
    }

    @Override
    public List<Size> getVideoAndPreviewSupportSizes(List<Size> sizes) {
        List<Size> both = new ArrayList<>();
        for (Size s : sizes) {
            if (previewSizes.contains(s)) {
                both.add(s);
            }
        }
        return both;
    }

    /** Shrinks the size to fit inside the expected size, keeping its ratio. */
    @Override
    public Size resizeDstWidthAndDstHeight(int width, int height) {
        if (expectSize == null || (width <= expectSize.width && height <= expectSize.height)) {
            return Size.of(width, height);
        }
        float scale = Math.min((float) expectSize.width / width, (float) expectSize.height / height);
        return Size.of(Math.round(width * scale) & ~1, Math.round(height * scale) & ~1);
    }

    /** 640 wide and high by the frame's ratio: 480, 360, 320 or 640 for types 0 to 3. */
    @Override
    public Size calculateDstWidthAndDstHeight(int width, int height) {
        int dstHeight = Math.round((float) DST_WIDTH * Math.min(width, height) / Math.max(width, height));
        return Size.of(DST_WIDTH, dstHeight & ~1);
    }

    /** The ratio type shared by both sizes (given as width*height keys of the ratio), else -1. */
    @Override
    public int calculateCameraSizeRatio(int pictureSize, int previewSize) {
        return pictureSize == previewSize ? pictureSize : -1;
    }

    @Override
    public ArrayMap<Integer, Size> getSupportRatios(List<Size> sizeList) {
        return getSupportRatios(sizeList, 0);
    }

    @Override
    public ArrayMap<Integer, Size> getSupportRatios(List<Size> sizeList, int maxMemory) {
        ArrayMap<Integer, Size> map = new ArrayMap<>();
        for (Size s : sizeList) {
            int type = ratioType(s);
            Size old = map.get(type);
            if (type >= 0 && fits(s, maxMemory) && (old == null || s.width * s.height > old.width * old.height)) {
                map.put(type, s);
            }
        }
        return map;
    }

    @Override
    public void changeMediaQuality(int mediaQualityType) {
        mediaQuality = mediaQualityType;
    }

    @Override
    public void changeExpectAspectRatio(int ratioType) {
        expectRatio = RATIOS[ratioType];
    }

    @Override
    public void changeExpectAspectRatio(AspectRatio ratio) {
        expectRatio = ratio;
    }

    @Override
    public void changeExpectSize(Size srcSize) {
        expectSize = srcSize;
    }
}
