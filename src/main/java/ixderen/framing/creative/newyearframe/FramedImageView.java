/*
 * A custom view that draws a user-movable image underneath a frame bitmap that fills the whole
 * view. Pinch gestures change zoom within a range, one-finger drags pan when panning is enabled,
 * and two-finger turns rotate when rotation is enabled. onMeasure sizes the view to the frame's
 * aspect ratio and refits the image, so any measure pass resets zoom, offset and rotation. The
 * getters expose the offset and rotation pivot as fractions of the view size, plus the zoom and
 * the negated angle, for callers to repeat the same transform elsewhere.
 */
package ixderen.framing.creative.newyearframe;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class FramedImageView extends View implements ScaleGestureDetector.OnScaleGestureListener, RotationGestureDetector.RotationListener
{
	private boolean panEnabled;
	private boolean rotateEnabled;
	/**
	 * Bounds for zoom, the gesture multiplier on top of the fit; XML attributes can override both.
	 */
	private float minScale = 0.25f;
	private float maxScale = 5.0f;
	
	/**
	 * The scale actually applied when drawing: the fit-to-view factor multiplied by zoom.
	 */
	private float fitScale = 1.0f;
	private float zoom = 1.0f;
	
	private int viewWidth;
	private int viewHeight;
	private Rect destRect = new Rect();

	private float rotation = 0.0f;
	/**
	 * Detector angle seen at the previous rotate callback; reset to 0 when a finger lifts so a new
	 * gesture does not jump by the old angle.
	 */
	private float lastAngle = 0.0f;
	
	private float lastX;
	private float lastY;
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	
	private Bitmap image;
	private Bitmap frame;
	private ScaleGestureDetector scaleDetector;
	private RotationGestureDetector rotationDetector;

	private PointF offset = new PointF();
	private PointF rotationCenter = new PointF();
	
	public FramedImageView(Context context) 
	{
		super(context);
		this.readAttributes(context, null);
	}

	public FramedImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.readAttributes(context, attrs);
	}

	public FramedImageView(Context context, AttributeSet attrs, int defStyleAttr) 
	{
		super(context, attrs, defStyleAttr);
		this.readAttributes(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FramedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		this.readAttributes(context, attrs);
	}

	// Scales the image to fit the view and centers it
	public void fitToView()
	{
		if(this.image != null)
		{
			float iw = this.image.getWidth();
			float ih = this.image.getHeight();
			
			// Example: a 1000x800 view and a 2000x1000 image give min(0.5, 0.8) = 0.5, a 1000x500
			// drawn image, offset.x 0 and offset.y (800 - 500) / 2 = 150.
			this.fitScale = Math.min(this.viewWidth / iw, this.viewHeight / ih);
			this.zoom = 1.0f;
			this.offset.x = (this.viewWidth - iw * this.fitScale) / 2.0f;
			this.offset.y = (this.viewHeight - ih * this.fitScale) / 2.0f;
			this.rotation = 0.0f;
		}
	}

	protected void readAttributes(Context context, AttributeSet attrs)
	{
		if(attrs != null)
		{
			TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FramedImageView, 0, 0);
			
			// -1 means the attribute was not set.
			int image = attributes.getResourceId(R.styleable.FramedImageView_image, -1);
			if(-1 != image)
			{
				this.setImage(image);
			}
			
			int frame = attributes.getResourceId(R.styleable.FramedImageView_frame, -1);
			if(-1 != frame)
			{
				this.setFrame(frame);
			}
			
			// The default zooms 0.25 and 5.0 are kept when the attributes are absent.
			this.minScale = attributes.getFloat(R.styleable.FramedImageView_minScale, minScale);
			this.maxScale = attributes.getFloat(R.styleable.FramedImageView_maxScale, maxScale);
			
			this.panEnabled = attributes.getBoolean(R.styleable.FramedImageView_panEnabled, panEnabled);
			this.rotateEnabled = attributes.getBoolean(R.styleable.FramedImageView_rotateEnabled, rotateEnabled);
			
			attributes.recycle();
		}
		
		// The detectors are created even when attrs is null; without attrs panning and rotating
		// stay false.
		this.scaleDetector = new ScaleGestureDetector(context, this);
		this.rotationDetector = new RotationGestureDetector(this);
	}
	
	@Override
	public void onRotate(RotationGestureDetector detector)
	{
		if(this.rotateEnabled)
		{
			// Adds only the change since the last callback, so the total keeps growing across
			// separate gestures.
			this.rotation = this.rotation + (detector.getAngle() - this.lastAngle);
			this.lastAngle = detector.getAngle();
			
			// The pivot is the last tracked touch point, which a drag then moves along with the
			// image.
			this.rotationCenter.x = this.lastX;
			this.rotationCenter.y = this.lastY;
				
			this.invalidate();
		}
	}
	
	public PointF getOffset()
	{
		// Dividing by the view size gives fractions, e.g. offset.x 150 in a 1000-pixel-wide view
		// gives 0.15.
		return new PointF(this.offset.x / this.viewWidth, this.offset.y / this.viewHeight);
	}
	
	@Override
	public float getRotation()
	{
		// Negated to match the canvas.rotate(-rotation) used in onDraw.
		return -this.rotation;
	}
	
	public PointF getRotationCenter()
	{
		return new PointF(this.rotationCenter.x / this.viewWidth, this.rotationCenter.y / this.viewHeight);
	}
	
	public float getScale()
	{
		return this.zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		if(this.image != null)
		{
			// The image transform is rotate about the pivot, then translate, then scale, with the
			// bitmap drawn at the origin; the offset is skipped when panning is off, so the
			// centering from fitToView is not applied either.
			canvas.save();

			if(this.rotateEnabled)
			{
				canvas.rotate(-this.rotation, this.rotationCenter.x, this.rotationCenter.y);
			}
			
			if(this.panEnabled)
			{
				canvas.translate(this.offset.x, this.offset.y);
			}
			
			canvas.scale(this.fitScale, this.fitScale);
			
			canvas.drawBitmap(this.image, 0, 0, null);
			
			canvas.restore();
		}	
		
		if(this.frame != null)
		{
			// Drawn after restore, so the frame ignores the image transform and is stretched over
			// (0, 0, viewWidth, viewHeight).
			canvas.drawBitmap(this.frame, null, this.destRect, null);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Without a frame the measured size is just the spec sizes, whatever their modes.
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		if(this.frame != null)
		{
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);

			float fw = this.frame.getWidth();
			float fh = this.frame.getHeight();
			
			if(widthMode == MeasureSpec.UNSPECIFIED)
			{
				this.viewWidth = (int)fw;
			}
			
			if(heightMode == MeasureSpec.UNSPECIFIED)
			{
				this.viewHeight = (int)fh;
			}
			
			// Example: a 500x1000 frame in a 1080x1920 spec gives min(2.16, 1.92) = 1.92 and a
			// 960x1920 view.
			float scale = Math.min(this.viewWidth / fw, this.viewHeight / fh);
			this.viewWidth = (int)(fw * scale);
			this.viewHeight = (int)(fh * scale);
		}		
		
		// This also resets zoom, offset and rotation, and it fixes a fitScale of 0 computed by
		// setImage before the view had a size.
		this.fitToView();
		
		this.destRect.right = this.viewWidth;
		this.destRect.bottom = this.viewHeight;
		
		this.setMeasuredDimension(this.viewWidth, this.viewHeight);
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) 
	{
		float scaleFactor = detector.getScaleFactor();
		// Example: fitScale 0.5 at zoom 1 and a factor of 2 give base 0.5, zoom 2 and fitScale
		// 1.0; at zoom 5 the clamp keeps zoom and fitScale unchanged.
		float inc = this.fitScale / this.zoom;

		this.zoom = Math.max(this.minScale, Math.min(this.zoom * scaleFactor, this.maxScale));
		
		this.fitScale = inc * this.zoom;
		this.invalidate();
		
		return true;
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) 
	{
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) 
	{
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		// Both detectors see every event before the pan handling, so pinch and rotate work
		// alongside dragging.
		scaleDetector.onTouchEvent(ev);
		rotationDetector.onTouchEvent(ev);
		super.onTouchEvent(ev);
		
		try 
		{
			int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_DOWN: 
			{
				activePointerId = ev.getPointerId(0);

				float x = ev.getX(activePointerId);
				float y = ev.getY(activePointerId);

				lastX = x;
				lastY = y;
				break;
			}
			case MotionEvent.ACTION_MOVE: 
			{
				
				final int pointerIndex = ev.findPointerIndex(activePointerId);
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);

				
				if(this.panEnabled)
				{
					// The pivot moves with the image so a later rotation stays anchored to the
					// same image point.
					this.offset.x = this.offset.x + (x - this.lastX);
					this.offset.y = this.offset.y + (y - this.lastY);
					
					this.rotationCenter.x = this.rotationCenter.x + (x - this.lastX);
					this.rotationCenter.y = this.rotationCenter.y + (y - this.lastY);
					
					this.invalidate();
				}
				
				lastX = x;
				lastY = y;

				break;
			}
			case MotionEvent.ACTION_UP: 
			{
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				lastAngle = 0;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: 
			{
				// If the active pointer went up, continue tracking with the other one
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) 
										 >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				// The next finger down starts a new rotation baseline.
				lastAngle = 0;
				if (pointerId == activePointerId) 
				{
					// Picks whichever of the first two pointers is not the one lifted.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					lastX = ev.getX(newPointerIndex);
					lastY = ev.getY(newPointerIndex);

					activePointerId = ev.getPointerId(newPointerIndex);
				}
				break;
			}
			default:
				// Any other action, such as a second finger going down, reports the event as not
				// handled.
				return false;
			}
		} 
		catch (Exception ex)
		{
			// A failed pointer lookup ends handling with false instead of crashing.
			return false;
		}
		
		return true;
	}

	public void setFrame(int resourceId)
	{
		this.setFrame(BitmapFactory.decodeResource(this.getResources(), resourceId));
	}
	
	public void setFrame(Bitmap frame)
	{
		this.frame = frame;
		// A new frame can change the aspect ratio, so the view is re-measured rather than only
		// redrawn.
		this.requestLayout();
	}
	
	public void setImage(int resourceId)
	{
		this.setImage(BitmapFactory.decodeResource(this.getResources(), resourceId));
	}
	
	public void setImage(Bitmap image)
	{
		this.image = image;
		// Refits using the current view size; onMeasure refits again once the size is known.
		this.fitToView();
		this.invalidate();
	}
}
