/*
 * Measures a two-finger twist. When the second finger touches down it records both fingers'
 * positions, and on each later move it computes the angle between that starting line and the
 * current line and notifies a RotationListener, which reads the result through getAngle. Moves are
 * ignored until both pointer ids are set.
 */
package ixderen.framing.creative.newyearframe;

import android.view.MotionEvent;

public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;
    private float firstDownX, firstDownY,secondDownX,secondDownY;
    private float angle;
    private int firstPointerId,secondPointerId;
    private RotationListener listener;
    public RotationGestureDetector(RotationListener listener){
        this.listener=listener;
        this.firstPointerId = INVALID_POINTER_ID;
        this.secondPointerId = INVALID_POINTER_ID;
    }
    /**
     * Returns the angle of the first line minus the angle of the second, in degrees, folded into
     * -180 to 180, so a raw 350 becomes -10. With y pointing down, turning the fingers clockwise
     * on screen gives a negative result; a horizontal start line turned to vertical gives -90.
     */
    private float computeAngle(float first1X, float first1Y, float second1X, float second1Y, float first2X, float first2Y, float second2X, float second2Y) {
        float angles=(float)Math.toDegrees((float)Math.atan2(first1Y-second1Y, first1X-second1X)-(float)Math.atan2(first2Y-second2Y, first2X-second2X));
        angles=angles%360;
        if(angles<-180)angles+=360;
        if (angles > 180) { angles -= 360; }
        return angles;
    }
    public float getAngle(){
        return angle;
    }
    public boolean onTouchEvent( MotionEvent event){
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any further pointer going down replaces the second pointer and resets both
                // baselines, so the angle is measured from this moment.
                secondPointerId = event.getPointerId(event.getActionIndex());
                firstDownX=event.getX(event.findPointerIndex(firstPointerId));
                firstDownY = event.getY(event.findPointerIndex(firstPointerId));
                secondDownX = event.getX(event.findPointerIndex(secondPointerId));
                secondDownY = event.getY(event.findPointerIndex(secondPointerId));
                break;
            case MotionEvent.ACTION_MOVE:
                if(firstPointerId!=INVALID_POINTER_ID && secondPointerId!=INVALID_POINTER_ID) {
                    float nfx,nsx,nfy,nsy;
                    nfx = event.getX(event.findPointerIndex(firstPointerId));
                    nfy = event.getY(event.findPointerIndex(firstPointerId));
                    nsx = event.getX(event.findPointerIndex(secondPointerId));
                    nsy = event.getY(event.findPointerIndex(secondPointerId));

                    // Measured from the baselines rather than from the previous move, so getAngle
                    // gives the total twist since the second finger went down.
                    angle = computeAngle(secondDownX,secondDownY,firstDownX,firstDownY,nsx,nsy,nfx,nfy);
                    if (listener != null) {
                        listener.onRotate(this);
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // Only the first id is cleared, because the second one was already cleared by its
                // own pointer-up.
                firstPointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER_ID;
                // a cancel also clears the second pointer
            case MotionEvent.ACTION_POINTER_UP:
                // When the first finger lifts, the second one still down takes its place.
                if (event.getPointerId(event.getActionIndex()) == firstPointerId) firstPointerId = secondPointerId;
                secondPointerId = INVALID_POINTER_ID;
                break;
        }
        // Claims every event.
        return true;
    }
    public interface RotationListener {
        void onRotate(RotationGestureDetector detector);
    }
}
