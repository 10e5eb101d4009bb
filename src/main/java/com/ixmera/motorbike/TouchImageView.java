package com.ixmera.motorbike;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The pager's image: fitted into the view, zoomed by a pinch up to the maximum that setMaxZoom
 * sets, and panned by a finger while zoomed.
 */
public class TouchImageView extends ImageView
{
	private Matrix matrix = new Matrix();
	private PointF last = new PointF();
	// The zoom against the fitted image; 1 is the fitted image itself.
	private float saveScale = 1f;
	private float maxZoom = 3f;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// Clamps the total zoom to 1..maxZoom. For example, at 2.5 with maxZoom 3, a pinch
				// of 1.5 gives 3, so the matrix is scaled by 3 / 2.5 = 1.2.
				float scale = Math.max(1f,Math.min(maxZoom,saveScale * detector.getScaleFactor()));
				float factor = scale / saveScale;
				saveScale = scale;
				// Scaling about the focus keeps the point between the fingers in place.
				matrix.postScale(factor,factor,detector.getFocusX(),detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
	}

	public void setMaxZoom(float max)
	{
		maxZoom = max;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh)
	{
		super.onSizeChanged(w,h,oldw,oldh);
		fitImage();
	}

	private void fitImage()
	{
		Drawable drawable = getDrawable();
		// The superclass constructor can call setImageDrawable before this class's fields are set,
		// so matrix can still be null here. A view with no size or a drawable with no size cannot
		// be fitted.
		if(matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0)
			return;
		matrix.setRectToRect(new RectF(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()),new RectF(0,0,getWidth(),getHeight()),Matrix.ScaleToFit.CENTER);
		// Fitting resets the zoom, so saveScale must return to 1 along with the matrix.
		saveScale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		if(event.getActionMasked() == MotionEvent.ACTION_MOVE && saveScale > 1f && !scaleDetector.isInProgress())
		{
			matrix.postTranslate(event.getX() - last.x,event.getY() - last.y);
			fixTranslation();
		}
		// Set on every event, DOWN included, so a drag's first move is measured from where the
		// finger landed.
		last.set(event.getX(),event.getY());
		// While zoomed, a drag pans the image instead of turning the page.
		getParent().requestDisallowInterceptTouchEvent(saveScale > 1f);
		return true;
	}

	/**
	 * Keeps the image over the view: centred where it is smaller, with no gap at an edge where it
	 * is larger.
	 */
	private void fixTranslation()
	{
		Drawable drawable = getDrawable();
		if(drawable == null)
			return;
		RectF rect = new RectF(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(fixOffset(rect.left,rect.right,getWidth()),fixOffset(rect.top,rect.bottom,getHeight()));
		setImageMatrix(matrix);
	}

	private static float fixOffset(float start,float end,float size)
	{
		// When the image is smaller, the shift puts its centre at size / 2. For example, start 10,
		// end 50, size 100 gives 20, which moves it to 30..70.
		if(end - start <= size)
			return (size - start - end) / 2;
		// When the image is larger, only one edge can show a gap. Moving that edge to the view's
		// edge closes it.
		if(start > 0)
			return -start;
		if(end < size)
			return size - end;
		return 0;
	}
}
