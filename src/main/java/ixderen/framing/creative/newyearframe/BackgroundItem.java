/*
 * Holds one integer read back by FrameAdapter as the drawable resource set as the frame
 * background.
 */
package ixderen.framing.creative.newyearframe;

public class BackgroundItem {
    private int value;

    public BackgroundItem(Integer id) {
        value=id;
    }

    public int getValue() {
        return value;
    }
}
