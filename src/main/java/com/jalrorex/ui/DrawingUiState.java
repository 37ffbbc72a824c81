/*
 * Shows a bitmap that the user can pinch-scale, twist-rotate and drag, drawn through an image
 * matrix built from a scale, a rotation and a center point. Each constructor creates the matrix,
 * then init or initWithScale loads the bitmap, builds the three gesture detectors and places the
 * image with setPosition. Touches go first to the host Context, which must implement
 * BackgroundTarget: on each down event it reports the view under the finger, and the whole gesture
 * is passed there if that is a different view. Otherwise the detectors' listeners change the
 * shared scale, rotation and translation fields, and onTouchEvent rebuilds the matrix from them.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrorex.utils.MoveGestureDetector;
import com.jalrorex.utils.RotateGestureDetector;
import com.stickotext.pro.R;

public class DrawingUiState extends ImageView {
	// matrix to play with
	public TextArtItem textSettings;
	/**
	 * Static, so one flag gates touch handling for every instance; init turns it back on, but
	 * initWithScale leaves it as it is.
	 */
	public static boolean touchEnabled = true;
	private Matrix matrix;
	public int index=0;
	// resolution
	public int imageHeight;
	public int imageWidth;
	private Bitmap bitmap;
	public float scale = 0.8f;
	public float rotation = 0.0f;
	public float translateX = 0.0f;
	public float translateY = 0.0f;
	// screen dimen.
	private int screenWidth;
	private int screenHeight;
	// gesture detectors
	private ScaleGestureDetector scaleDetector;
	private RotateGestureDetector rotateDetector;
	private MoveGestureDetector panDetector;
	/**
	 * View reported by host.hitTest for the current gesture; when it is another instance, touch
	 * events are handed to it instead of being handled here.
	 */
	private DrawingUiState activeChild;
	// layout params
	private FrameLayout.LayoutParams layoutParams;
	private Context context;
	/**
	 * The Context cast to BackgroundTarget during init; a Context that does not implement it makes
	 * that cast throw ClassCastException.
	 */
	BackgroundTarget host;
	
	private String text="";
	/**
	 * Set to 1 by setTextStyle and read by hasTextStyle; no method here sets it back to 0.
	 */
	private int mode=0;
	private int borderColor=0xFFFFFF;
	private int fillColor=0xFF0000;

	
	/**
	 * Every constructor creates the matrix before init or initWithScale, because those post a
	 * scale onto it.
	 */
	public DrawingUiState(Context context, Bitmap image, float imageX,
			float imageY, float scale, float rotation) {
		super(context);
		this.setBackgroundColor(0xFFFFFF);
		this.matrix=new Matrix();
		
		initWithScale(context, image, imageX, imageY, scale, rotation);
	}
	public DrawingUiState(Context context, Bitmap image, int imageX,
			int imageY) {
		super(context);
		this.setBackgroundColor(0xFFFFFF);
		this.matrix=new Matrix();
		init(context, image, imageX, imageY);
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * Fits wide images: with a dimension resource of 300 px and a 600 px wide bitmap, scale
	 * becomes 0.5, while narrower images keep the default 0.8. The image center starts at half the
	 * display width and a third of its height.
	 */
	public DrawingUiState(Context context, Bitmap image) {
		super(context);
		this.setBackgroundColor(0xFFFFFF);
		this.matrix=new Matrix();
		float height=context.getResources().getDisplayMetrics().heightPixels;
		float width=context.getResources().getDisplayMetrics().widthPixels;
		float imageHeight=image.getHeight();
		float imageWidth=image.getWidth();
        float dimen=context.getResources().getDimension(R.dimen.crop_image_dp_new);
		if(imageWidth>dimen){
			float ratio=dimen/imageWidth;
			scale=ratio;
		}
		 init(context, image, width/2,height/3);

	}
	/**
	 * Centers the image horizontally and puts its center half the display width down from the top;
	 * the isStick value is not read.
	 */
	public DrawingUiState(Context context, Bitmap image,Boolean isStick) {
		super(context);
		this.setBackgroundColor(0xFFFFFF);
		this.matrix=new Matrix();
		float width=context.getResources().getDisplayMetrics().widthPixels;
		 init(context, image, context.getResources().getDisplayMetrics().widthPixels/2f,width/2);

	}
	/**
	 * Rebuilds the matrix so the scaled, rotated image has its center at (imageX, imageY), then
	 * asks the host which view lies under that point.
	 */
	private void setPosition(float imageX, float imageY) {
		this.translateX = imageX;
		this.translateY = imageY;
		// Half the scaled size: a 200 px wide bitmap at scale 0.8 gives midX 80, so the
		// translation puts its left edge at imageX - 80 and its center at imageX. Rotation pivots
		// on this same point before the translation.
		float midX = ((this.imageWidth * this.scale) / 2.0f);
		float midY = ((this.imageHeight * this.scale) / 2.0f);
		matrix.reset();
		matrix.postScale(this.scale, this.scale);
		matrix.postRotate(this.rotation, midX, midY);
		matrix.postTranslate(this.translateX - midX, this.translateY - midY);
		setImageMatrix(matrix);
		activeChild = host.hitTest(translateX, translateY);
	}
	public void init(Context context, Bitmap image, float translateX,
			float translateY) {
		touchEnabled = true;
		this.bitmap = image;
		this.context = context;
		host = (BackgroundTarget) this.context;
		DisplayMetrics metrics = new DisplayMetrics();
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		setImageBitmap(bitmap);
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
		matrix.postScale(scale, scale);
		setImageMatrix(matrix);
		scaleDetector = new ScaleGestureDetector(this.context,
				new ScaleListener());
		rotateDetector = new RotateGestureDetector(this.context,
				new RotateListener());
		panDetector = new MoveGestureDetector(this.context, new PanListener());
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		setScaleType(ScaleType.MATRIX);
		setDrawingCacheEnabled(true);
		setPosition(translateX, translateY);

	}

	/**
	 * Like init, but it takes a starting scale and rotation, which must be stored before the
	 * matrix and setPosition read them.
	 */
	public void initWithScale(Context context, Bitmap image, float translateX,
			float translateY, float scale, float rotation) {
		this.scale = scale;
		this.rotation = rotation;
		this.bitmap = image;
		this.context = context;
		host = (BackgroundTarget) this.context;
		DisplayMetrics metrics = new DisplayMetrics();
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		setImageBitmap(bitmap);
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
		matrix.postScale(this.scale, this.scale);
		setImageMatrix(matrix);
		scaleDetector = new ScaleGestureDetector(this.context,
				new ScaleListener());
		rotateDetector = new RotateGestureDetector(this.context,
				new RotateListener());
		panDetector = new MoveGestureDetector(this.context, new PanListener());
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		setScaleType(ScaleType.MATRIX);
		setDrawingCacheEnabled(true);
		setPosition(translateX, translateY);
	}
	
	/**
	 * Stores the text and colors and marks the view as text-styled; the bitmap itself is not
	 * redrawn here.
	 */
	public void setTextStyle(String text,int borderColor,int fillColor){
		mode=1;
		this.text=text;
		this.borderColor=borderColor;
		this.fillColor=fillColor;
	}
	public boolean hasTextStyle(){
		return mode==1?true:false;
	}
	public Bitmap getBitmap(){
		return this.bitmap;
	}
	public int getBorderColor(){
		return this.borderColor;
	}
	public int getFillColor(){
		return this.fillColor;
	}
	public String getText(){
		return this.text;
	}

	/**
	 * Returns false, leaving the event unconsumed, when the event is null, touch is disabled for
	 * all instances, or a detector throws; otherwise it returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev == null)
			return false;
		if (!touchEnabled)
			return false;
		// Only the down event picks the target, so the rest of that gesture keeps going to it even
		// if the finger moves elsewhere.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			activeChild = host.hitTest(ev.getX(), ev.getY());
		}
		// forward the gesture to the view that was hit, if it is another one
		if (activeChild != null && !activeChild.equals(this)) {
			activeChild.onTouchEvent(ev);
		} else {
			// All three detectors see every event, so one two-finger gesture can scale, rotate and
			// pan at once through the listeners below.
			try {
				scaleDetector.onTouchEvent(ev);
				rotateDetector.onTouchEvent(ev);
				panDetector.onTouchEvent(ev);

			} catch (Exception e) {
				return false;
			}
			// Same matrix build as setPosition, without the hit test, so the view redraws with the
			// values the listeners just changed.
			float midX = ((imageWidth * scale) / 2.0f);
			float midY = ((imageHeight * scale) / 2.0f);

			matrix.reset();
			matrix.postScale(scale, scale);
			matrix.postRotate(rotation, midX, midY);
			matrix.postTranslate(translateX - midX, translateY - midY);
			setImageMatrix(matrix);
		}

		return true;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scale *= detector.getScaleFactor();
			// Clamps the accumulated scale: 8 times a factor of 1.5 gives 12, which is stored as
			// 10; the lower bound is 0.1.
			scale = Math.max(0.1f, Math.min(scale, 10.0f));
			return true;
		}
	}

	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateListener {

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Subtracted, so the stored rotation moves with the opposite sign to the degrees the
			// detector reports.
			rotation -= detector.getRotationDegrees();
			return true;
		}

	}

	private class PanListener extends
			MoveGestureDetector.SimpleOnMoveListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF delta = detector.getFocusDelta();
			// Adds how far the gesture's focus point moved since the last event, so the image
			// center follows the fingers.
			translateX += delta.x;
			translateY += delta.y;
			return true;
		}
	}
	/**
	 * Replaces the bitmap and its size; the matrix uses the new size only on the next setPosition
	 * or handled touch.
	 */
	public void setBitmap(Bitmap bitmap){
		this.bitmap=bitmap;
		this.setImageBitmap(bitmap);
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
	}
}
