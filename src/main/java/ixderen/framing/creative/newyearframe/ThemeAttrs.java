package ixderen.framing.creative.newyearframe;

/**
 * Theme attributes read with obtainStyledAttributes.
 */
public class ThemeAttrs {
    public static class Styleable {
        // Index 0: the theme's background for a selectable gallery item.
        public static final int[] Gallery1 = {android.R.attr.galleryItemBackground};
    }
}
