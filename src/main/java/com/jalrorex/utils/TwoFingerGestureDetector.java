package com.jalrorex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Adds pointer 0 to pointer 1 vectors for the baseline and current events, plus an edge test using
 * the scaled edge slop.
 */
public abstract class TwoFingerGestureDetector extends BaseGestureDetector {

    private final float edgeSlop;
    private float edgeCacheX, edgeCacheY;
    private float rightBound;
    private float bottomBound;
    protected float prevVectorX, prevVectorY;
    protected float currVectorX, currVectorY;

    /**
     * Returns the event's X for the given pointer on the screen: shifted by the offset of the
     * raw coordinates from the event's own.
     *
     * @param event   The event to process
     * @param idx     The pointer index
     * @return        The adjusted x, or 0 if the index is out of range.
     */
    protected static float getAdjustedX(MotionEvent event, int idx) {
        float diffX = event.getRawX() - event.getX();
        if (idx < event.getPointerCount()) {
            return event.getX(idx) + diffX;
        }
        return 0f;
    }

    /**
     * Returns the event's Y for the given pointer on the screen: shifted by the offset of the
     * raw coordinates from the event's own.
     *
     * @param event   The event to process
     * @param idx     The pointer index
     * @return        The adjusted y, or 0 if the index is out of range.
     */
    protected static float getAdjustedY(MotionEvent event, int idx) {
        float diffY = event.getRawY() - event.getY();
        if (idx < event.getPointerCount()) {
            return event.getY(idx) + diffY;
        }
        return 0f;
    }

    @Override
    protected abstract void onStartEvent(int action, MotionEvent event);

    @Override
    protected abstract void onProgressEvent(int action, MotionEvent event);

    public TwoFingerGestureDetector(Context context) {
        super(context);
        // Edge slop in pixels, already scaled for screen density.
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected void saveSecondEvent(MotionEvent event) {
        super.saveSecondEvent(event);
        MotionEvent first = firstEvent;
        if (event == null || first == null)
            return;

        edgeCacheX = -1f;
        edgeCacheY = -1f;

        // Both events must carry at least two pointers, since index 1 is always read.
        float x1 = first.getX(0);
        float y1 = first.getY(0);
        float x2 = first.getX(1);
        float y2 = first.getY(1);
        // The vector runs from pointer 0 to pointer 1: (100, 100) and (200, 100) give (100, 0).
        prevVectorX = x2 - x1;
        prevVectorY = y2 - y1;

        x1 = event.getX(0);
        y1 = event.getY(0);
        x2 = event.getX(1);
        y2 = event.getY(1);
        currVectorX = x2 - x1;
        currVectorY = y2 - y1;
    }

    protected boolean isNearScreenEdge(MotionEvent event) {
        Resources res = context.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();

        // Read from display metrics on every call, so a size change is picked up. A width of 1080
        // with a slop of 24 puts rightBound at 1056.
        rightBound = displayMetrics.widthPixels - edgeSlop;
        bottomBound = displayMetrics.heightPixels - edgeSlop;
        float rightEdge = rightBound;
        float bottomEdge = bottomBound;

        // Check whether this is an edge touch or not
        float firstX = event.getRawX();
        float firstY = event.getRawY();
        float firstDiffX = firstX;
        float firstDiffY = firstY;
        // A missing second pointer yields (0, 0), which is below a positive slop, so a one-pointer
        // event always counts as an edge touch.
        float secondX = getAdjustedX(event, 1);
        float secondY = getAdjustedY(event, 1);

        boolean firstNear = firstDiffX < edgeSlop || firstDiffY < edgeSlop
                || firstDiffX > rightEdge || firstDiffY > bottomEdge;
        boolean secondNear = secondX < edgeSlop || secondY < edgeSlop
                || secondX > rightEdge || secondY > bottomEdge;

        // Either pointer near an edge makes this an edge touch.
        if (firstNear) {
            if (secondNear) {
                return true;
            } else {
                return true;
            }
        } else return secondNear;
    }

}
