package evberix;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One number of the 1..90 board. An unmarked number is black on grey, a drawn one white on green,
 * and the latest drawn one (the board position given as selectedPosition) white on red.
 */
public class NumberBox extends AppCompatTextView {
    int number;

    public NumberBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
        setText("" + number);
    }

    public void setMarked(boolean marked, int selectedPosition) {
        if (!marked) {
            setTextColor(Color.BLACK);
            setBackgroundColor(Color.LTGRAY);
        } else if (number - 1 == selectedPosition) {
            setTextColor(Color.WHITE);
            setBackgroundColor(Color.RED);
        } else {
            setTextColor(Color.WHITE);
            setBackgroundColor(0xFF4CAF50);
        }
    }
}
