package com.jalrorex.utils;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the angle between the baseline and current pointer 0 to pointer 1 vectors. A touch
 * starting near a screen edge defers onRotateBegin.
 */
public class RotateGestureDetector extends TwoFingerGestureDetector {
    private final OnRotateGestureListener listener;
    /**
     * True while the gesture started near an edge and onRotateBegin has not yet been called.
     * onRotateEnd is skipped in that state.
     */
    private boolean edgeDetected;

    public interface OnRotateGestureListener {
        /**
         * Called when gesture recognition begins.
         *
         * @return true if should continue receiving events, false if want to quit.
         */
        boolean onRotateBegin(RotateGestureDetector detector);

        /**
         * Called for every batch of pointer events. See {@link android.view.View#onTouchEvent(MotionEvent)}..
         *
         * @return true if want to update the event's baseline, false if want to keep the initial baseline.
         */
        boolean onRotate(RotateGestureDetector detector);

        /**
         * Called when the recognition ends when one of the fingers are
         * lifted.
         */
        void onRotateEnd(RotateGestureDetector detector);
    }

    /**
     * Default implementation of {@link OnRotateGestureListener}.
     */
    public static class SimpleOnRotateListener implements OnRotateGestureListener {
        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void reset() {
        super.reset();
        edgeDetected = false;
    }

    @Override
    protected void onStartEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Cancel the first detection for an ongoing gesture.
                reset();
                // Save the first events properties, and wait for second event before notifying the listener.
                firstEvent = MotionEvent.obtain(event);
                timeDelta = 0;
                saveSecondEvent(event);
                // An edge touch does not notify the listener until a later interior touch occurs.
                edgeDetected = isNearScreenEdge(event);
                if (edgeDetected)
                    break;
                gestureInProgress = listener.onRotateBegin(this);
                break;

            case MotionEvent.ACTION_MOVE:
                // Only a deferred start needs work here. Each move rechecks the edge and begins
                // once neither pointer is near one.
                if (!edgeDetected)
                    break;
                edgeDetected = isNearScreenEdge(event);
                if (edgeDetected)
                    break;
                gestureInProgress = listener.onRotateBegin(this);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (edgeDetected)
                    break;
                break;
        }
    }


    public float getRotationDegrees() {
        // Baseline angle minus current angle, in degrees: (1, 0) then (0, 1) gives -90. The result
        // is not wrapped, so a turn from 170 to -170 degrees reads 340 rather than -20.
        return (float) ((Math.atan2(prevVectorY, prevVectorX) - Math.atan2(currVectorY, currVectorX)) * 180 / Math.PI);
    }

    @Override
    protected void onProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                saveSecondEvent(event);
                // Proportion of the current gesture compared to the initial gesture.
                if (secondPressure / firstPressure > 0.67f) {
                    // If the listener returns true, set the baseline to this event's properties.
                    if (listener.onRotate(this)) {
                        firstEvent.recycle();
                        firstEvent = MotionEvent.obtain(event);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Save the final pointers so onRotateEnd sees the last vectors.
                saveSecondEvent(event);
                if (!edgeDetected)
                    listener.onRotateEnd(this);
                reset();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (!edgeDetected) {
                    listener.onRotateEnd(this);
                }
                reset();
                break;
        }
    }
}
