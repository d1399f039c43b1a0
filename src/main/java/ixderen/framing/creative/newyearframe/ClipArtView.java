/*
 * A sticker view that can be dragged, resized and rotated. It inflates an image plus delete,
 * rotate and scale handles, and it moves itself by rewriting its own RelativeLayout margins,
 * width, height and rotation. A drag on the body moves it. A drag on the scale handle resizes it
 * around its center, a drag on the rotate handle turns it about its center, and a tap on the
 * delete handle removes it from its parent. The gesture listeners share layoutParams and
 * touchOffsetX/Y, and each gesture's ACTION_DOWN resets them, so every drag needs its down event
 * before its moves. The parent must be a RelativeLayout, because the handlers cast getParent() to
 * one.
 */
package ixderen.framing.creative.newyearframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ClipArtView extends RelativeLayout {
  RelativeLayout container;
    ImageView scaleButton;
    ImageView deleteButton;
    ImageView rotateButton;
    ImageView imageView;
    RelativeLayout.LayoutParams layoutParams;
    public ImageView clipArtImage;
    float startRotation;
 int centerX,centerY;
    /**
     * What these hold depends on the active gesture: the finger-to-corner offset while dragging,
     * the start touch point while scaling, and the start vector from the center (y pointing up)
     * while rotating.
     */
    int touchOffsetX,touchOffsetY;
    int originalHeight,originalWidth; // needed to scale off the corner when rotated
    int startTopMargin, startLeftMargin; // used to recompute margins when scaling to left or top
    boolean frozen = false; // flag to freeze the layout
    public LayoutInflater inflater;
    Context context;
    RelativeLayout parentLayout;
  public ClipArtView(final Context context) {
        super(context);
        this.context = context;
        container=this;
        touchOffsetX=touchOffsetY=centerX=centerY=0;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clippingart, this,true);
        deleteButton=findViewById(R.id.del);
        rotateButton=findViewById(R.id.rotate);
        scaleButton=findViewById(R.id.sacle);
        imageView=findViewById(R.id.image);
        // Every new clip art starts 400 by 400 pixels at margin 0,0 of its parent.
        layoutParams=new LayoutParams(400, 400);
        container.setLayoutParams(layoutParams);
        clipArtImage = findViewById(R.id.clipart);
        // The tag holds the last tint color, and 0 means setColor has not run yet.
        clipArtImage.setTag(0);
         this.setOnTouchListener(new View.OnTouchListener() {
            final GestureDetector gd=new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;

                }
            });
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // This runs on every event, even when frozen, so the handles reappear after
                // anything hid them. If this view's click listener hides all clip art handles on
                // down, the following move or up shows them again here.
                showControls();
                if(!frozen) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            container.invalidate();
                            gd.onTouchEvent(event);
                            // Raises this view above sibling clip arts so the one being touched
                            // draws on top.
                            container.bringToFront();
                            container.performClick();
                            // Finger-to-corner offset in screen pixels. Subtracting it during
                            // moves keeps the view from jumping under the finger, and the parent's
                            // screen offset cancels out because it is the same at down and at
                            // move.
                            touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                            touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int currentX = (int) event.getRawX(); // touch event are in screen coordinates
                            int currentY = (int) event.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            // A new margin is accepted only while at least a third of the view
                            // stays inside the parent. For a 400-wide view the left margin must
                            // lie between -266 and the parent width minus 133; outside that range
                            // the old margin on that axis is kept.
                            if (currentX - touchOffsetX > -(2 * container.getWidth() / 3) && currentX - touchOffsetX < parentLayout.getWidth() - container.getWidth() / 3) {
                                layoutParams.leftMargin = currentX - touchOffsetX;
                            }
                            if (currentY - touchOffsetY > -(2 * container.getHeight() / 3) && currentY - touchOffsetY < parentLayout.getHeight() - container.getHeight() / 3) {
                                layoutParams.topMargin = currentY - touchOffsetY;
                            }
                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            container.setLayoutParams(layoutParams);
                            break;
                    }
                }
                // Consumes every event, so the rest of the gesture keeps arriving here.
                return true;
            }
        });
        // ScaleButton drag listener
        scaleButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
                        @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(!frozen){
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();

                    layoutParams= (RelativeLayout.LayoutParams) container.getLayoutParams();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            container.invalidate();
                            // Snapshot of the start touch point and of the size and margins at
                            // that moment. Moves are measured against this snapshot, not against
                            // the previous move.
                            touchOffsetX = currentX;
                            touchOffsetY = currentY;
                            originalWidth = container.getWidth();
                            originalHeight = container.getHeight();
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Angle of the drag vector in degrees, within 0 to 360. Subtracting
                            // the view's rotation below turns the vector into the view's own axes.
                            float angle = (float)Math.toDegrees(Math.atan2(currentY-touchOffsetY, currentX-touchOffsetX));
                            if(angle<0) angle+=360;
                            int relativeCurrentX=currentX-touchOffsetX;
                            int relativeCurrentY=currentY-touchOffsetY;
                            // Projects the drag onto the view's own axes. For example, with
                            // rotation 90 a 50 pixel drag straight down has angle 90, and 90 minus
                            // 90 is 0, so X gets cos 0 times 50 = 50 and Y gets 0.
                            int relativeDistanceX=(int) (Math.sqrt(relativeCurrentX*relativeCurrentX + relativeCurrentY*relativeCurrentY) * Math.cos(Math.toRadians(angle-container.getRotation())));
                            int relativeDistanceY=(int) (Math.sqrt(relativeCurrentX*relativeCurrentX + relativeCurrentY*relativeCurrentY) * Math.sin(Math.toRadians(angle-container.getRotation())));


                            // Both sides grow by the projected drag, so the size changes by twice
                            // the drag while the margin moves by it once, which keeps the center
                            // fixed. Width 400 with a 50 pixel drag becomes 500, and the left
                            // margin drops by 50.
                            int newWidth=originalWidth + 2*relativeDistanceX;
                            int newHeight=originalHeight + 2*relativeDistanceY;

                            // Each axis changes only while its new size exceeds 150 pixels, so one
                            // axis can stop at the limit while the other keeps changing.
                            if(newWidth>150){
                                layoutParams.width=newWidth;
                                layoutParams.leftMargin= startLeftMargin - relativeDistanceX;
                            }
                            if(newHeight>150){
                                layoutParams.height=newHeight;
                                layoutParams.topMargin= startTopMargin - relativeDistanceY;
                            }

                            container.setLayoutParams(layoutParams);
                            container.performLongClick();

                            break;
                    }
                    return true;
                }
                // Reached only when frozen, so this returns true and the handle still consumes the
                // event.
                return frozen;
            }
        });

        // RotateButton drag listener
        rotateButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
                        @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(!frozen){
                    layoutParams= (RelativeLayout.LayoutParams) container.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    // The touch is converted to parent coordinates so it matches the margin-based
                    // center computed on down.
                    int currentX = (int) event.getRawX()-location[0];
                    int currentY = (int) event.getRawY()-location[1];

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            container.invalidate();
                            startRotation = container.getRotation();
                            // Center in parent coordinates, from the margins and the current size.
                            // The vector stored below flips y so that atan2 gives
                            // counterclockwise-positive angles.
                            centerX = layoutParams.leftMargin + getWidth()/2;
                            centerY = layoutParams.topMargin + getHeight()/2;
                            touchOffsetX = currentX - centerX;
                            touchOffsetY = centerY - currentY;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Start angle minus current angle is positive for clockwise finger
                            // motion, which matches setRotation's clockwise direction. Moving from
                            // right of center (0) to below it (-90) gives 90.
                            double startAngle=Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX));
                            double newAngle=Math.toDegrees(Math.atan2(centerY-currentY, currentX-centerX));
                            int offsetAngle=(int) (startAngle-newAngle);
                            // A negative turn is mapped into 0 to 359, then added to the rotation
                            // held at down and wrapped by modulo 360.
                            if(offsetAngle<0) offsetAngle+=360;

                            container.setRotation((startRotation+offsetAngle)%360);
                            break;
                    }
                    return true;
                }
                return frozen;
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!frozen){
                ClipArtView.this.parentLayout=(RelativeLayout) getParent();
                // The parent's click handler runs while this view is still attached, and only then
                // is the view removed.
                parentLayout.performClick();
                parentLayout.removeView(container);}
            }
        });
    }
    /**
     * Hides the three handles and imageView, while clipArtImage stays visible. EmojiAdapter calls
     * this on every clip art in its container.
     */
    public void hideControls(){
        deleteButton.setVisibility(INVISIBLE);
        rotateButton.setVisibility(INVISIBLE);
        scaleButton.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
    }
    public void showControls(){
        deleteButton.setVisibility(VISIBLE);
        rotateButton.setVisibility(VISIBLE);
        scaleButton.setVisibility(VISIBLE);
        imageView.setVisibility(VISIBLE);
    }
    public ImageView getImageView(){
        return clipArtImage;
    }
    /**
     * Returns the alpha of the ImageView itself, from 0 to 1, not the alpha of its drawable.
     */
    @SuppressLint("NewApi")
    public float getOpacity(){
        return clipArtImage.getAlpha();
    }
    public void setColor(int color){
        clipArtImage.getDrawable().setColorFilter(null);
        // Each output channel is the average of the pixel's red, green and blue (weight 0.33 each)
        // plus the chosen color's channel, and alpha passes through unchanged. A gray pixel of
        // 90,90,90 tinted with pure red becomes about 255,89,89 after clamping.
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(new float[]
                {0.33f, 0.33f, 0.33f, 0, Color.red(color),
                        0.33f, 0.33f, 0.33f, 0, Color.green(color),
                        0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                        0, 0, 0, 1, 0});
        clipArtImage.getDrawable().setColorFilter(f);
        // Stores the tint so it can be read back from the tag.
        clipArtImage.setTag(color);
        container.performLongClick();
    }
    /**
     * While frozen, the body drag, both handles and delete do nothing, but touches still show the
     * handles.
     */
    public void setFreeze(boolean isFrozen){
        frozen = isFrozen;
    }
}
