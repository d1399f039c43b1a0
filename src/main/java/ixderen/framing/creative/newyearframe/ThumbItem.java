/*
 * Wraps the drawable resource id of one frame thumbnail, which FrameAdapter pairs by position with
 * a background.
 */
package ixderen.framing.creative.newyearframe;

public class ThumbItem {
    private String title;

    private String subtitle;
    private String desc;

    int resourceId;

    public ThumbItem(int id) {
        resourceId=id;
    }


    public int getResourceId() {
        return resourceId;
    }


}
