package com.jalrorex.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Tracks the centroid of all pointers and reports how far it moved from the baseline event. The
 * baseline only advances when onMove returns true.
 */
public class MoveGestureDetector extends BaseGestureDetector {
	public static interface OnMoveGestureListener {
		/**
		 * Called when gesture recognition begins.
		 *
		 * @return true if should continue receiving events, false if want to quit.
		 */
		boolean onMoveBegin(MoveGestureDetector detector);

		/**
		 * Called for every batch of pointer events. See {@link android.view.View#onTouchEvent(MotionEvent)}..
		 *
		 * @return true if want to update the event's baseline, false if want to keep the initial baseline.
		 */
		boolean onMove(MoveGestureDetector detector);

		/**
		 * Called when the recognition ends when one of the fingers are
		 * lifted.
		 */
		void onMoveEnd(MoveGestureDetector detector);
	}

	/**
	 * Default implementation of {@link OnMoveGestureListener}.
	 */
	public static class SimpleOnMoveListener implements OnMoveGestureListener {
		@Override
		public boolean onMoveBegin(MoveGestureDetector detector) {
			return true;
		}

		@Override
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}

		@Override
		public void onMoveEnd(MoveGestureDetector detector) {
		}
	}

	private final OnMoveGestureListener listener;
	private PointF focus, prevFocus;
	private PointF totalDelta = new PointF();
	private PointF focusDelta = new PointF();
	private final static PointF zeroDelta = new PointF();


	/**
	 * Computes the centroid given the position of all fingers being used
	 */
	private PointF centroid(MotionEvent event) {
		float cx = 0, cy = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; ++i) {
			cx += event.getX(i);
			cy += event.getY(i);
		}
		// This is the plain mean of the pointer positions: pointers at (0, 0) and (100, 50) give
		// (50, 25).
		return new PointF(cx / count, cy / count);
	}

	public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onStartEvent(int action, MotionEvent event) {
		// Branches on the masked action. ACTION_DOWN stores a baseline without
		// notifying, and ACTION_MOVE asks the listener whether to start.
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Cancel the first detection for an ongoing gesture.
				reset();
				// Save the first events properties, and wait for second event before notifying the listener.
				firstEvent = MotionEvent.obtain(event);
				timeDelta = 0;
				saveSecondEvent(event);
				break;

			case MotionEvent.ACTION_MOVE:
				gestureInProgress = listener.onMoveBegin(this);
				break;
		}
	}

	/**
	 * May return the shared static zero point, so callers must read it and never modify it.
	 */
	public PointF getFocusDelta() {
		return focusDelta;
	}

	@Override
	protected void onProgressEvent(int action, MotionEvent event){
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Refresh focus and the deltas before the listener reads them in onMove.
				saveSecondEvent(event);
				// Proportion of the current gesture compared to the initial gesture.
				if (secondPressure / firstPressure > 0.67f) {
					// If the listener returns true, set the baseline to this event's properties.
					if (listener.onMove(this) && firstEvent != null) {
						// Recycle the old baseline before replacing it so its pooled event is
						// released.
						firstEvent.recycle();
						firstEvent = MotionEvent.obtain(event);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				listener.onMoveEnd(this);
				reset();
				break;
		}
	}

	@Override
	protected void saveSecondEvent(MotionEvent event) {
		super.saveSecondEvent(event);

		// Save the centroid, and the delta and accumulative delta.
		MotionEvent first = firstEvent;  // A reference to the initial event.
		if (event != null && first != null) {
			focus = centroid(event);
			prevFocus = centroid(first);
			// A finger added or lifted moves the centroid without any real movement, so the delta
			// is zeroed for that event.
			boolean deltaInvalid = first.getPointerCount() != event.getPointerCount();
			// A baseline centroid of (50, 25) and a current one of (60, 40) give a delta of (10,
			// 15).
			focusDelta = deltaInvalid ? zeroDelta :
					new PointF(focus.x - prevFocus.x, focus.y - prevFocus.y);
			// totalDelta keeps adding each delta measured against the baseline, and nothing in
			// this class clears it.
			totalDelta.x += focusDelta.x;
			totalDelta.y += focusDelta.y;
		}
	}
}
