/*
 * Shows one ticket as a 9-column grid of cells with a label of player name and number.
 * onFinishInflate inflates the layout and finds the grid and label, so bind and setTicketNumber
 * work only after inflation.
 */
package evberix;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stickotext.pro.R;

import java.util.ArrayList;

import evberix.adapter.TicketBoxAdapter;

public class TicketView  extends LinearLayout {

    private ArrayList<Object> items=new  ArrayList<Object>();
    private Context context;
    TextView ticketIdText;
    private boolean editable;

    RecyclerView gridView;
    private Ticket ticket;

    public TicketView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
    }

    public void bind(Ticket ticket, boolean editable) {
        this.editable=editable;
        this.ticket=ticket;
        // Each bind installs a new layout manager and a new adapter built on the ticket's own
        // cells list, so its 27 cells fill three rows.
        gridView.setLayoutManager(new GridLayoutManager(context,9));
        TicketBoxAdapter ticketBoxAdapter=new TicketBoxAdapter(context,this.ticket.cells,this.editable);
        gridView.setAdapter(ticketBoxAdapter);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity)context).getLayoutInflater().inflate(R.layout.tambola_ticket_view_item,this);
        gridView=(RecyclerView)findViewById(R.id.sticker_grid);
       ticketIdText=(TextView)findViewById(R.id.ticket_id);
    }

    public void setTicketNumber(Ticket ticket) {
        String ticketNumText="";
        // Zero-pads to four digits: 7 gives "0007", 42 gives "0042", 12345 stays "12345"; with
        // player "A" the label reads "A - 0042".
        if(ticket.ticketNumber<10) {
             ticketNumText= "000" + ticket.ticketNumber+"";
        }
        else if(ticket.ticketNumber<100)
        {
            ticketNumText= "00" + ticket.ticketNumber+"";
        }
        else if(ticket.ticketNumber<1000)
        {
            ticketNumText= "0" + ticket.ticketNumber+"";
        }
        else
        {
            ticketNumText= "" + ticket.ticketNumber+"";
        }

        this.ticketIdText.setText(ticket.playerName+" - "+ticketNumText);
    }
}
