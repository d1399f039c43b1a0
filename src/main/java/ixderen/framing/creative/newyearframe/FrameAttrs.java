package ixderen.framing.creative.newyearframe;

/**
 * Layout attributes of FramedImageView, declared in res/values/attrs.xml.
 */
public class FrameAttrs {
    public static class Styleable {
        // Indexes 0..5: frame, image, maxScale, minScale, panEnabled, rotateEnabled.
        public static final int[] FramedImageView = R.styleable.FramedImageView;
    }
}
