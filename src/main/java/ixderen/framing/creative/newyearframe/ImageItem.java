/*
 * Wraps one drawable resource id, which EmojiAdapter shows as a thumbnail and places as clip art.
 */
package ixderen.framing.creative.newyearframe;

public class ImageItem {
    int resourceId;
    public ImageItem(int id){
        resourceId=id;
    }
    public int getResourceId(){
        return resourceId;
    }

}
