package com.jalrorex.utils;

import android.content.Context;
import android.view.MotionEvent;

/** Base class for the gesture detectors. */
public abstract class BaseGestureDetector {

    /**
     * True once a gesture has begun. Selects the handler for each event: false sends it to
     * onStartEvent, true to onProgressEvent. Subclasses set it.
     */
    protected boolean gestureInProgress;
    protected MotionEvent firstEvent;
    protected MotionEvent secondEvent;

    protected long timeDelta;
    protected float secondPressure;
    protected float firstPressure;
    protected final Context context;

    public BaseGestureDetector(final Context context) {
        super();
        this.context=context;
    }

    /**
     * Recycles the stored copies so pooled MotionEvents are returned, and routes later events to
     * the start handler again.
     */
    protected void reset() {
        if (firstEvent != null) {
            firstEvent.recycle();
            firstEvent = null;
        }
        if (secondEvent != null) {
            secondEvent.recycle();
            secondEvent = null;
        }
        gestureInProgress =false;
    }

    protected abstract void onStartEvent(final int action, final MotionEvent event);
    protected abstract void onProgressEvent(final int action, final MotionEvent event);


    public boolean onTouchEvent(final MotionEvent motionEvent) {

        if (motionEvent == null) {
           return false;
        }

        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP compare equal
        // whichever finger caused them.
        final int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        if(!gestureInProgress){
            onStartEvent(action,motionEvent);

        }else{
            onProgressEvent(action,motionEvent);
        }
        return true;
    }


    /**
     * Saves a copy of the given event and records the time and pressures
     * relative to the first event.
     *
     * @param
     *            secondEvent
     */
    protected void saveSecondEvent(final MotionEvent secondEvent) {
        // Both events are needed to compute the deltas. If either is null, nothing is saved.
        if (secondEvent==null||firstEvent==null) {

            return;
        }
        if (this.secondEvent != null) {
            this.secondEvent.recycle();
            this.secondEvent = null;
        }
        // A copy is kept because the passed event may be reused after dispatch. The previous copy
        // is recycled first.
        this.secondEvent = MotionEvent.obtain(secondEvent);
        // For example, a first event at 1000 ms and a second at 1016 ms give a timeDelta of 16.
        timeDelta = secondEvent.getEventTime() - firstEvent.getEventTime();
        secondPressure = secondEvent.getPressure(secondEvent.getActionIndex());
        firstPressure = firstEvent.getPressure(firstEvent.getActionIndex());

    }
}
