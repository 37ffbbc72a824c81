/*
 * A single tappable ticket cell that inflates its own layout and turns red when marked. Tapping an
 * unmarked box with text, when selectable, marks it at once and writes the mark to the bound cell.
 * Tapping a marked box asks for confirmation before unmarking. applySelection repaints from a
 * given state without touching the cell, so the state can be set from outside without a tap.
 */
package evberix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.stickotext.pro.R;

public class TicketBox extends LinearLayout {
    TextView numberText;
    RelativeLayout container;
    boolean selected = false;
    boolean selectable;
    /** The bound cell; it keeps the player's mark across binds. */
    public TicketCell cell;
    private Context context;

    /**
     * Also sets whether taps may toggle this box; the click handler checks it.
     */
    public void setNumber(String number, boolean selectable) {
        numberText.setText(number);
        this.selectable = selectable;
    }

    public TicketBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    private void toggleSelection() {

        // A marked box never flips here; confirmUnselect flips it only when the dialog's OK is
        // pressed.
        if (selected) {
            confirmUnselect();
            return;
        } else if (!selected) {
            numberText.setTextColor(Color.WHITE);
            numberText.setBackgroundColor(Color.RED);

        } else {
            numberText.setTextColor(Color.BLACK);
            numberText.setBackgroundColor(Color.WHITE);
        }

        selected = !selected;
        // cell must already be bound, or this write throws NullPointerException.
        cell.marked = selected;
    }

    /**
     * Only repaints and sets the flag; cell.marked is left as it is.
     */
    public void applySelection(boolean selected) {
        this.selected = selected;

        if (selected) {
            numberText.setTextColor(Color.WHITE);
            numberText.setBackgroundColor(Color.RED);

        } else {
            numberText.setTextColor(Color.BLACK);
            numberText.setBackgroundColor(Color.WHITE);
        }
    }

    private void confirmUnselect() {
        if (this.selected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Warning!");
            builder.setMessage(Html.fromHtml("Are you sure to unselect this number <font color=#FF0000><b>" + numberText.getText() + "</b></font> ?"));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    numberText.setTextColor(Color.BLACK);
                    numberText.setBackgroundColor(Color.WHITE);
                    selected = !selected;
                    cell.marked = selected;
                }
            });

            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) context).getLayoutInflater().inflate(R.layout.tambola_ticket_box_layout, this);

        container = (RelativeLayout) findViewById(R.id.container);
        numberText = (TextView) findViewById(R.id.textview);

        numberText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = "" + numberText.getText();
                // Boxes with empty text ignore taps, as do those not set selectable.
                if (!text.equals("") && selectable)
                    toggleSelection();
            }
        });
    }
}
