/*
 * Host callbacks for finding the DrawingUiState under a point and for setting the background image
 * or color.
 */
package com.jalrorex.ui;

public interface BackgroundTarget {
	DrawingUiState hitTest(float x, float y);
	void setBGImage(String input);
	void setBGColor(int color);
}
