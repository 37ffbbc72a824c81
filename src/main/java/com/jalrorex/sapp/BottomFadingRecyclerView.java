package com.jalrorex.sapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {
  public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returning zero disables the top fade, so only the bottom edge fades.
   */
  @Override
  protected float getTopFadingEdgeStrength() {
    // This controls how intense the effect is, 0.0 is no fading.
    return 0.0f;
  }
}
