/*
 * Runs the host's number draw over a 1..90 board inflated from XML. The constructor fixes a
 * shuffled order of all 90 numbers once, and onFinishInflate finds the views and hooks up the draw
 * button. Each drawNumber call steps currentPosition one place along that order, so no number
 * repeats. The drawn number goes to the board adapter, the two text views and then the activity,
 * if one was set.
 */
package evberix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The host's draw: the 1..90 board and a button that draws a number not drawn before, marks it on
 * the board, shows it and hands it to the activity. currentPosition is the index of the last draw
 * in the shuffled order, -1 before the first one.
 */
public class NumberGeneratorScreen extends LinearLayout {
    public int currentPosition = -1;
    private TambolaMainActivity activity;
    /**
     * A permutation of 1..90; draw k, counting from 0, is drawOrder.get(k).
     */
    private final ArrayList<Integer> drawOrder = new ArrayList<>();
    private final ArrayList<NumberItem> numberItems = new ArrayList<>();
    private NumberAdapter numberAdapter;
    private TextView currentNumberText;
    private TextView drawCountText;

    public NumberGeneratorScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i <= 90; i++) {
            drawOrder.add(i);
            numberItems.add(new NumberItem(i));
        }
        Collections.shuffle(drawOrder);
    }

    public void setActivity(TambolaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        currentNumberText = (TextView) findViewById(R.id.current_number);
        drawCountText = (TextView) findViewById(R.id.draw_count);
        GridView board = (GridView) findViewById(R.id.number_board);
        numberAdapter = new NumberAdapter(getContext(), numberItems);
        board.setAdapter(numberAdapter);
        Button drawButton = (Button) findViewById(R.id.draw_number);
        drawButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                drawNumber();
            }
        });
    }

    public void drawNumber() {
        // After all 90 draws currentPosition is 89, and 89 + 1 >= 90 keeps it there and only shows
        // the all-drawn text.
        if (currentPosition + 1 >= drawOrder.size()) {
            drawCountText.setText(R.string.tambola_all_drawn);
            return;
        }
        currentPosition++;
        int number = drawOrder.get(currentPosition);
        // Board items are in number order, so number n sits at index n - 1; for example, 17 is at
        // 16.
        numberAdapter.select(number - 1);
        currentNumberText.setText("" + number);
        drawCountText.setText((currentPosition + 1) + " / " + drawOrder.size());
        // The activity is optional; without setActivity a draw still updates the board and texts.
        if (activity != null) {
            activity.onNumberDrawn(number);
        }
    }
}
