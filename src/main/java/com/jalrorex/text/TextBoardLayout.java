/*
 * Lays out a line of text as styled word tiles inside a ConstraintLayout, choosing at random
 * between one tile holding the whole text and several multi-tile arrangements. The caller sets
 * root, tiles and placeholder, calls initLayoutParams, then calls setText for each new text.
 * setText splits the text into words and resets anchors. It then fills tiles through showText or
 * showWords and may hand off to an arrange method that sizes tiles and wires ConstraintSet
 * connections. Most arrange methods post their wiring with a short delay so the heights they read
 * follow the sizes just set, and all steps share one ConstraintSet that is cloned from root before
 * connecting and applied back to it.
 */
package com.jalrorex.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.jalrorex.ui.TempAdapter;

import java.util.ArrayList;
import java.util.Random;

public class TextBoardLayout {

    /**
     * Must be assigned by the caller before setText; every constraint step clones from and applies
     * to this layout.
     */
    public ConstraintLayout root;
    public ProgressBar progressBar;
    /**
     * placeholder is hidden on each setTilesVisibility call, so it must be non-null by then.
     */
    public ImageView placeholder, icon;
    public RelativeLayout panel;
    /**
     * Words of the current text, split on single spaces; "hello  world" gives three entries, the
     * middle one empty, and that empty entry still counts toward the word count.
     */
    public String[] words;

    int itemHeight;
    /**
     * Shared by the immediate methods and the delayed runnables; each user clones root first, so
     * it starts from whatever was last applied to root.
     */
    private ConstraintSet constraints = new ConstraintSet();
    private ConstraintSet altConstraints = new ConstraintSet();
    /**
     * Tiles are addressed by index through get; positions 0 to 5 are used directly.
     */
    public ArrayList<TempAdapter> tiles = new ArrayList<TempAdapter>();
    public ArrayList<ConstraintLayout.LayoutParams> layoutParams = new ArrayList<ConstraintLayout.LayoutParams>();
    /**
     * Source of the random color pairs, the text sizes and the screen width.
     */
    private ThemePalette config;
    public static ArrayList<Typeface> typefaces = new ArrayList<Typeface>();
    private Random random = new Random();
    public FontStyle currentStyle;
    private Context context;
    int colorDark = 0xff3F5D7D;
    int colorTeal = 0xff008AB8;
    int colorRose = 0xffB0171F;
    int colorSand = 0xffCC3333;
    int colorForest = 0xff006400;
    /**
     * Colors repeat, which weights the draw in setText: black appears three times in fifteen
     * entries, so it is picked one time in five, while red appears once.
     */
    private int[] palette = {Color.BLACK, colorDark, colorRose,
            colorRose, Color.BLUE, colorSand,
            colorForest, colorForest, Color.BLACK,
            Color.BLUE, Color.RED, Color.DKGRAY,
            Color.MAGENTA, Color.BLACK, Color.BLUE, };

    /**
     * root, tiles and placeholder are not set here; ThemePalette comes from the passed context,
     * which is also kept for dp conversion.
     */
    public TextBoardLayout(Context context) {
        currentStyle = new FontStyle();
        config = ThemePalette.getInstance(context);
        this.context = context;
    }

    /**
     * Returns half the absolute height difference, used as a top margin that lines a tile's
     * vertical center up with a neighbor's when both are pinned top to top. Example: heights 60
     * and 40 give 20, then 10.
     */
    private int halfHeightDiff(int id1, int id2) {
        int heightDiff = get(id1).getHeight() - get(id2).getHeight();
        heightDiff = Math.abs(heightDiff);
        return heightDiff / 2;
    }

    /**
     * Returns the first tile's height minus 17 percent of each height, so a tile connected top to
     * top with this margin sits just under the first, overlapping it slightly. Example: heights
     * 100 and 80 give 100 minus 30.6, truncated to 69.
     */
    private int gapBetween(int id1, int id2) {
        float height1 = get(id1).getHeight();
        float height2 = get(id2).getHeight();
        int gap = (int) (height1 - (height1 * 0.17f + height2 * 0.17f));
        return Math.abs(gap);
    }

    /**
     * Only the first six words are handled, matching the six tiles get addresses directly; every
     * anchor is cleared so the arrangement that follows starts from unconnected tiles.
     */
    private void applyBaseConstraints() {
        constraints.clone(root);
        for (int i = 0; i < words.length;i++) {
            if (i > 5) {
                break;
            }
            get(i).setSize(config.subtitleTextSize);
            constraints.clear(get(i).getId(), ConstraintSet.START);
            constraints.clear(get(i).getId(), ConstraintSet.END);
            constraints.clear(get(i).getId(), ConstraintSet.TOP);
            constraints.clear(get(i).getId(), ConstraintSet.BOTTOM);
            constraints.clear(get(i).getId(), ConstraintSet.LEFT);
            constraints.clear(get(i).getId(), ConstraintSet.RIGHT);
        }
        constraints.applyTo(root);
    }

    private void showText(int start, String text) {
        setTilesVisibility(View.GONE);
        // nextInt throws IllegalArgumentException if colorPairs is empty.
        ColorPair pair = config.colorPairs.get(random.nextInt(config.colorPairs.size()));
        // The font follows the start index rather than chance, e.g. start 7 with 3 fonts gives
        // font 1; an empty font list makes this modulo throw ArithmeticException.
        int fontNum = start % (ThemePalette.fontTypefaces.size());

        currentStyle.endColor = pair.foreground;
        currentStyle.shadowColor = pair.background;
        currentStyle.startColor = 5;
        currentStyle.styleNumber = fontNum;

        // Draws 0 to 4, so the effect below is applied one time in five.
        int imgProb = random.nextInt(5);
        get(0).setShadow(2, 4, 4, pair.background);
        get(0).setColor(pair.foreground);
        get(0).setText(text);
        get(0).setVisibility(View.VISIBLE);
        get(0).setTextType(ThemePalette.fontTypefaces.get(fontNum));
        get(0).refresh();
        if (imgProb == 2) {
            get(0).applyEffect();
        }

        // The whole text lives in tile 0 alone, so it is resized and centered vertically on the
        // parent.
        clearConstraints();
    }

    /**
     * Builds two rows: tiles 0 and 1 side by side 3 dp apart, and tiles 2 and 3 side by side
     * below, placed from tile 1's top by gapBetween. Sizes are set first and the wiring posted 250
     * ms later on tile 0 so the heights read inside reflect them.
     */
    private void arrangeTriple() {
        get(0).setSize(config.tinyTextSize);
        get(1).setSize(config.captionTextSize);
        get(2).setSize(config.subtitleTextSize);
        get(3).setSize(config.titleTextSize);
        get(0).postDelayed(new Runnable() {
            @Override
            public void run() {
                int labelGap = ThemePalette.dpToPx(3, context);
                // A runnable posted by an earlier setText still runs after a newer call and
                // applies its connections to whatever root holds then.
                constraints.clone(root);

                constraints.connect(get(1).getId(), ConstraintSet.START, get(0).getId(), ConstraintSet.END, labelGap);
                // Tile 0 is pushed down by half the height difference, centering it against tile 1
                // when it is the shorter one.
                constraints.connect(get(0).getId(), ConstraintSet.TOP, get(1).getId(), ConstraintSet.TOP, halfHeightDiff(0, 1));

                constraints.connect(get(3).getId(), ConstraintSet.START, get(2).getId(), ConstraintSet.END, labelGap);
                constraints.connect(get(2).getId(), ConstraintSet.TOP, get(1).getId(), ConstraintSet.TOP, gapBetween(1, 2));
                constraints.connect(get(2).getId(), ConstraintSet.TOP, get(3).getId(), ConstraintSet.TOP, halfHeightDiff(2, 3));
                constraints.connect(get(3).getId(), ConstraintSet.TOP, get(1).getId(), ConstraintSet.TOP, gapBetween(1, 3));
                constraints.applyTo(root);
                // Even values are 25 of the 50 possible, so tile 3 gets the image half the time.
                if (random.nextInt(50) % 2 ==0) {
                    get(3).setImage(0);
                }
            }
        }, 250);
    }

    /**
     * Puts each word in its own tile with one shared random font and color pair; setText calls it
     * only for three or four words, so every index stays below six.
     */
    private void showWords(int start) {
        setTilesVisibility(View.GONE);
        ColorPair pair = config.colorPairs.get(random.nextInt(config.colorPairs.size()));
        int fontNum = start % (ThemePalette.fontTypefaces.size());
        // Unlike showText, the font applied here is a random draw, not derived from start.
        int fontType = random.nextInt(ThemePalette.fontTypefaces.size());

        currentStyle.endColor = pair.foreground;
        currentStyle.shadowColor = pair.background;
        currentStyle.startColor = 5;
        currentStyle.styleNumber = fontType;

        int imgProb = random.nextInt(5);
        float textSize = 0;
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            textSize = get(0).getHeight();
            int alignment = random.nextInt(2);
            get(i).setShadow(2, 4, 4, pair.background);
            get(i).setColor(pair.foreground);
            get(i).setText(word);
            get(i).setVisibility(View.VISIBLE);
            get(i).setTextType(ThemePalette.fontTypefaces.get(fontType));
            get(i).refresh();
            // The single draw above decides the effect for all tiles together.
            if (imgProb == 2) {
                get(i).applyEffect();
            }
        }
    }

    /**
     * Same two-row shape as arrangeTriple but anchored on tile 0: tile 1 sits to its right offset
     * by half their height difference, and tiles 2 and 3 sit below, both placed from tile 0's top
     * using the gap between tiles 0 and 2.
     */
    private void arrangeMirror() {
        get(0).setSize(config.titleTextSize);
        get(1).setSize(config.tinyTextSize);
        get(2).setSize(config.captionTextSize);
        get(3).setSize(config.subtitleTextSize);
        get(0).postDelayed(new Runnable() {
            @Override
            public void run() {
                int labelGap = ThemePalette.dpToPx(3, context);
                constraints.clone(root);

                constraints.connect(get(1).getId(), ConstraintSet.START, get(0).getId(),ConstraintSet.END,labelGap);
                constraints.connect(get(1).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP,  halfHeightDiff(0, 1));

                constraints.connect(get(3).getId(), ConstraintSet.START, get(2).getId(),ConstraintSet.END,labelGap);
                constraints.connect(get(2).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, gapBetween(0, 2));
                constraints.connect(get(2).getId(), ConstraintSet.TOP, get(3).getId(), ConstraintSet.TOP,  halfHeightDiff(2, 3));
                constraints.connect(get(3).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, gapBetween(0, 2));
                constraints.applyTo(root);
                if (random.nextInt(50) % 2 ==0) {
                    get(3).setImage(0);
                }
            }
        }, 250);
    }

    /**
     * Pairs tiles 0 and 1 on the top row and tiles 2 and 3 below, each pair 3 dp apart; both lower
     * tiles share one offset from tile 0's top.
     */
    private void arrangeSymmetric() {
        get(0).setSize(config.tinyTextSize);
        get(1).setSize(config.tinyTextSize);
        get(2).setSize(config.subtitleTextSize);
        get(3).setSize(config.subtitleTextSize);
        get(0).postDelayed(new Runnable() {
            @Override
            public void run() {
                int labelGap = ThemePalette.dpToPx(3, context);
                float height0 = get(0).getHeight();
                float height2 = get(2).getHeight();
                // Like gapBetween but with 15 percent shares: heights 40 and 80 give 40 minus 18,
                // so 22. There is no abs here, so a result that turns negative stays negative.
                int heightGap = (int) (height0 - (height0 * .15f + height2 * .15f));
                constraints.clone(root);

                constraints.connect(get(1).getId(), ConstraintSet.START, get(0).getId(), ConstraintSet.END, labelGap);
                constraints.connect(get(3).getId(), ConstraintSet.START, get(2).getId(),ConstraintSet.END,labelGap);

                constraints.connect(get(2).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, heightGap);
                constraints.connect(get(3).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP,  heightGap);
                constraints.applyTo(root);
                if (random.nextInt(50) % 2 ==0) {
                    get(3).setImage(0);
                }
            }
        }, 250);
    }

    /**
     * Runs its wiring immediately with no delay, since no heights are read: all three tiles are
     * centered vertically on the parent and chained left to right 4 dp apart.
     */
    private void arrangePair() {
        get(0).setSize(config.captionTextSize);
        get(1).setSize(config.titleTextSize);
        get(2).setSize(config.captionTextSize);

        int labelGap = ThemePalette.dpToPx(4, context);

        constraints.clone(root);

        constraints.connect(get(0).getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraints.connect(get(0).getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraints.connect(get(1).getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraints.connect(get(1).getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraints.connect(get(2).getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraints.connect(get(2).getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraints.connect(get(1).getId(), ConstraintSet.START, get(0).getId(), ConstraintSet.END, labelGap);
        constraints.connect(get(2).getId(), ConstraintSet.START, get(1).getId(), ConstraintSet.END, labelGap);
        constraints.applyTo(root);

        if (random.nextInt(50) % 2 ==0) {
            get(2).setImage(0);
        }
    }

    /**
     * Sizes three tiles, then after 200 ms centers each horizontally on the parent and stacks them
     * as rows.
     */
    private void arrangeStacked() {
        get(0).setSize(config.tinyTextSize);
        get(1).setSize(config.captionTextSize);
        get(2).setSize(config.subtitleTextSize);
        get(0).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tile is offset from the top of the one above by that tile's height, so the
                // rows stack without overlapping.
                float height = get(0).getHeight();
                constraints.clone(root);
                constraints.connect(get(0).getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraints.connect(get(0).getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraints.connect(get(1).getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraints.connect(get(1).getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraints.connect(get(2).getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraints.connect(get(2).getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

                constraints.connect(get(1).getId(), ConstraintSet.TOP, get(0).getId(), ConstraintSet.TOP, (int)height);
                constraints.connect(get(2).getId(), ConstraintSet.TOP, get(1).getId(), ConstraintSet.TOP, get(1).getHeight());
                constraints.applyTo(root);
                if (random.nextInt(50) % 2 ==0) {
                    get(2).setImage(0);
                }
            }
        }, 200);
    }

    /**
     * Caption size here replaces the subtitle size set in applyBaseConstraints; pinning both top
     * and bottom to the parent centers tile 0 vertically.
     */
    private void clearConstraints() {
        get(0).setSize(config.captionTextSize);
        constraints.clone(root);
        constraints.connect(get(0).getId(),ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP);
        constraints.connect(get(0).getId(),ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM);
        constraints.applyTo(root);
        int rand = random.nextInt(50);
    }

    /**
     * Indices below six read the list directly, so tiles needs more than n entries or ArrayList
     * throws IndexOutOfBoundsException.
     */
    public TempAdapter get(int n) { // indices from 6 on fall back to the first tile
        if (n >= 6) {
            return tiles.get(0);
        }
        return  tiles.get(n);
    }

    /**
     * The placeholder is hidden whatever visibility is passed.
     */
    public void setTilesVisibility(int visibility) {
        for(int i=0; i < tiles.size(); i++)
        {
           tiles.get(i).setVisibility(visibility);
        }
        placeholder.setVisibility(View.GONE);
    }

    /**
     * itemHeight becomes three quarters of the screen width, e.g. 1080 gives 810. It expects tiles
     * to be filled beforehand, and each call appends another full set of wrap-content params to
     * layoutParams.
     */
    public void initLayoutParams(){
        final double screenWidth = config.screenWidth * 0.75;
        itemHeight =(int) screenWidth;
        for (int i = 0; i < tiles.size(); i++) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height =  ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.add(new ConstraintLayout.LayoutParams(width, height) );
            get(i).setLayoutParams(layoutParams.get(i));
        }
    }

    /**
     * Entry point for each text; start chooses the font in showText.
     */
    public void setText(int start,String text) {
        words = text.split(" ");
        applyBaseConstraints();
        // A draw of 1 out of 0 to 6 gives a one in seven chance of the single-tile plain style,
        // checked before any word-count branch.
        int mirrorProbability = random.nextInt(7);
        if (mirrorProbability == 1) {
            // Overrides showText's styling: a palette color, a shadow with color 0 and a null
            // typeface, applied to each word's tile index although only tile 0 is visible.
            int color = palette[random.nextInt(palette.length)];
            showText(start, text);
            for (int i = 0; i < words.length; i++) {
                get(i).setShadow(2, 4, 4, 0);
                get(i).setColor(color);
                get(i).setTextType(null);
            }
        } else if (words.length == 4) {
            // With four words, each word is shown first; three of five draws rearrange them, and
            // the remaining two fall to showText, which hides those tiles and puts the whole text
            // in tile 0 with fresh colors.
            showWords(start);
            int multiTileProb = random.nextInt(5);
            if (multiTileProb == 0) {
                arrangeSymmetric();
            } else if (multiTileProb == 1) {
                arrangeMirror();
            } else if (multiTileProb == 2) {
                arrangeTriple();
            } else {
                showText(start, text);
            }
        } else if (words.length == 3) {
            // With three words, half of the draws choose arrangePair or arrangeStacked; the other
            // half fall back to showText as above.
            showWords(start);
            int multiTileProb = random.nextInt(4);
            if (multiTileProb == 0) {
                arrangePair();
            } else if (multiTileProb == 1) {
                arrangeStacked();
            } else {
                showText(start, text);
            }
        } else {
            // One, two, five or more words, including counts raised by empty entries, all end up
            // in a single tile.
            showText(start, text);
        }
    }
}
