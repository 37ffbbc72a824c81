/*
 * A process-wide singleton holding screen metrics, shared text sizes, named colour constants and a
 * list of background/foreground colour pairs. getInstance builds the one instance on its first
 * call from that Context's display metrics; later calls return the same object. The constructor
 * runs initialize, which calls buildColorPairs. That method clears colorPairs and refills it with
 * every origin pair in both orders, so after construction colorPairs holds 160 entries.
 * fontTypefaces and loaded are static, so every reader in the process sees the same values.
 */
package com.jalrorex.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ThemePalette {
	public int screenWidth;
	/**
	 * These text sizes are shared and non-final, so assigning one changes it for every reader in
	 * the process.
	 */
	public static int tinyTextSize = 14;
	public static int smallTextSize = 10;
	public static int mediumTextSize = 20;
	public static int largeTextSize = 35;
	public static int captionTextSize = 18;
	public static int subtitleTextSize = 22;
	public static int titleTextSize = 28;
	public static int headlineTextSize = 30;
	public static int bannerTextSize = 35;
	/**
	 * Instance colour ints; some of them are paired with white in buildColorPairs.
	 */
	int colorCharcoal = -12624515;
	int colorSlate = -14181535;
	int colorTeal = -16741704;
	int colorRose = -5236961;
	int colorSand = -2354116;
	int colorOlive = -6036330;
	int colorMoss = -6960412;
	int colorPeach = -3394765;
	int colorGold = 0xFFFFCC33;
	int colorCream = 0xFFFFFF7A;
	int colorAmber = -20807;
	int colorGreen = -16751616;
	int colorMaroon = -8983040;
	int colorOrange = -10496;
	int colorTan = 0xFFFF7F00;
	/**
	 * Private and assigned only in getInstance, so the first Context's metrics stay in place for
	 * the life of the process.
	 */
	private static ThemePalette instance = null;
	private int screenHeight;
	/**
	 * Defaults to 1, but the constructor always overwrites it with the display's density.
	 */
	private float density = 1;
	private RelativeLayout.LayoutParams layoutParams;
	public ArrayList<ColorPair> colorPairs = new ArrayList<ColorPair>();
	public static ArrayList<Typeface> fontTypefaces = new ArrayList<Typeface>();
	public static boolean loaded = false;

	/**
	 * Scales dp by densityDpi/160 and truncates toward zero. For example, 10dp at 480dpi gives
	 * 10*3 = 30px, and 1.5dp at 420dpi gives 3.9375, returned as 3.
	 */
	public static int dpToPx(float dpValue, Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		float pxValue = dpValue * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return (int) pxValue;
	}

	/**
	 * Private, so instances come only from getInstance. The metrics are read once here, so later
	 * display changes do not update screenWidth or screenHeight.
	 */
	private ThemePalette(Context ctx) {
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
		density = ctx.getResources().getDisplayMetrics().density;
		initialize(ctx);
	}

	/**
	 * The first call creates the instance from ctx; after that ctx is unused and the same object
	 * is returned.
	 */
	public static ThemePalette getInstance(Context ctx) {
		if (instance == null) {
			instance = new ThemePalette(ctx);
		}
		return instance;
	}

	/**
	 * Builds a temporary list of 80 base pairs, then refills colorPairs with each pair followed by
	 * its swap. For example, origin (A, B) becomes (A, B) then (B, A), giving 160 entries in
	 * origin order; duplicate origin pairs are kept, not merged.
	 */
	private void buildColorPairs() {
		ArrayList<ColorPair> originPairs = new ArrayList<ColorPair>();
		originPairs.add(new ColorPair(-8701, -64922));
		originPairs.add(new ColorPair(-8701, -12703965));
		originPairs.add(new ColorPair(-64922, -12703965));
		originPairs.add(new ColorPair(-49023, -11922292));
		originPairs.add(new ColorPair(-44462, -8708190));
		originPairs.add(new ColorPair(-5632, -12703965));
		originPairs.add(new ColorPair(-5632, -5434281));
		originPairs.add(new ColorPair(-5632, -9823334));
		originPairs.add(new ColorPair(-1092784, -14273992));
		originPairs.add(new ColorPair(-5632, -14273992));
		originPairs.add(new ColorPair(Color.RED, Color.YELLOW));
		originPairs.add(new ColorPair(Color.WHITE, Color.RED));
		originPairs.add(new ColorPair(Color.WHITE, Color.BLACK));
		originPairs.add(new ColorPair(Color.WHITE, Color.BLUE));
		originPairs.add(new ColorPair(Color.WHITE, colorCharcoal));
		originPairs.add(new ColorPair(Color.WHITE, colorRose));
		originPairs.add(new ColorPair(Color.WHITE, colorSand));
		originPairs.add(new ColorPair(Color.WHITE, colorPeach));
		originPairs.add(new ColorPair(Color.WHITE, colorGreen));
		originPairs.add(new ColorPair(-16689253, Color.WHITE));
		originPairs.add(new ColorPair(-7864223, -115));
		originPairs.add(new ColorPair(-5632, -15064194));
		originPairs.add(new ColorPair(-5632, -4776932));
		originPairs.add(new ColorPair(-14983648, -43230));
		originPairs.add(new ColorPair(-13312, -15188009));
		originPairs.add(new ColorPair(-769226, Color.WHITE));
		originPairs.add(new ColorPair(-2937041, Color.WHITE));
		originPairs.add(new ColorPair(-44462, Color.WHITE));
		originPairs.add(new ColorPair(-1499549, Color.WHITE));
		originPairs.add(new ColorPair(-4056997, Color.WHITE));
		originPairs.add(new ColorPair(-44462, Color.WHITE));
		originPairs.add(new ColorPair(-6543440, Color.WHITE));
		originPairs.add(new ColorPair(-8708190, Color.WHITE));
		originPairs.add(new ColorPair(-10011977, Color.WHITE));
		originPairs.add(new ColorPair(-11457112, Color.WHITE));
		originPairs.add(new ColorPair(-13615201, Color.WHITE));
		originPairs.add(new ColorPair(-14575885, Color.WHITE));
		originPairs.add(new ColorPair(-16611119, Color.WHITE));
		originPairs.add(new ColorPair(-16738393, Color.WHITE));
		originPairs.add(new ColorPair(-16746133, Color.WHITE));
		originPairs.add(new ColorPair(-13070788, Color.WHITE));
		originPairs.add(new ColorPair(-43230, Color.WHITE));
		originPairs.add(new ColorPair(-1684967, Color.WHITE));
		originPairs.add(new ColorPair(-8825528, Color.WHITE));
		originPairs.add(new ColorPair(-10665929, Color.WHITE));
		originPairs.add(new ColorPair(-7617718, -14606047));
		originPairs.add(new ColorPair(-9920712, -14606047));
		originPairs.add(new ColorPair(-7617718, -14606047));
		originPairs.add(new ColorPair(-3285959, -14606047));
		originPairs.add(new ColorPair(-5262293, -14606047));
		originPairs.add(new ColorPair(-7617718, -14606047));
		originPairs.add(new ColorPair(-5317, -14606047));
		originPairs.add(new ColorPair(-278483, -14606047));
		originPairs.add(new ColorPair(-24576, -14606047));
		originPairs.add(new ColorPair(-16121, -14606047));
		originPairs.add(new ColorPair(-26624, -14606047));
		originPairs.add(new ColorPair(-689152, -14606047));
		originPairs.add(new ColorPair(-26624, -14606047));
		originPairs.add(new ColorPair(-6381922, -14606047));
		originPairs.add(new ColorPair(-9079435, -657931));
		originPairs.add(new ColorPair(-10395295, -657931));
		originPairs.add(new ColorPair(-5317, -10665929));
		originPairs.add(new ColorPair(-43230, -10665929));
		originPairs.add(new ColorPair(-16121, -10665929));
		originPairs.add(new ColorPair(-16174049, -7995454));
		originPairs.add(new ColorPair(-13105891, -386964));
		originPairs.add(new ColorPair(-30178, -13029160));
		originPairs.add(new ColorPair(-13884349, -904631));
		originPairs.add(new ColorPair(-14343357, -14671551));
		originPairs.add(new ColorPair(-1816502, -723207));
		originPairs.add(new ColorPair(-723207, -13485494));
		originPairs.add(new ColorPair(-16773507, -1485970));
		originPairs.add(new ColorPair(-13105891, -3664990));
		originPairs.add(new ColorPair(-16721719, -124590));
		originPairs.add(new ColorPair(-9428316, -44999));
		originPairs.add(new ColorPair(-1310700, -548843));
		originPairs.add(new ColorPair(-14022, -13655712));
		originPairs.add(new ColorPair(-15650229, -11264));
		originPairs.add(new ColorPair(-16775920, -14955876));
		originPairs.add(new ColorPair(-16775920, -50066));
		// Clearing first means the list holds only this method's output, so repeated calls never
		// accumulate entries.
		colorPairs.clear();
		// Each pair is used both ways round
		for (int k = 0; k < originPairs.size(); k++) {
			ColorPair pair = originPairs.get(k);
			// New objects rather than the origin ones, so a later edit to one entry's public
			// fields affects only that entry.
			colorPairs.add(new ColorPair(pair.background, pair.foreground));
			colorPairs.add(new ColorPair(pair.foreground, pair.background));
		}
		originPairs.clear();
	}

	/**
	 * Called only from the constructor, after the screen metrics have been read.
	 */
	private void initialize(Context ctx) {
		colorPairs.add(new ColorPair(Color.WHITE, colorGreen));
		colorPairs.add(new ColorPair(colorGreen, Color.WHITE));
		colorPairs.add(new ColorPair(-8701, -64922));
		colorPairs.add(new ColorPair(-8701, -12703965));
		colorPairs.add(new ColorPair(-64922, -12703965));
		
		buildColorPairs();
		// Appends a null to the static list, so its index depends on what was added before; with
		// an empty list it sits at index 0.
		fontTypefaces.add(null);
	}
}
