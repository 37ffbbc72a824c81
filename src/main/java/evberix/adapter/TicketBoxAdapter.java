/*
 * Shows the cells of one ticket in a RecyclerView, one box per cell. Each holder keeps its
 * TicketBox. Binding attaches the cell, sets its text and marked state, and then blanks the text
 * of cells whose value is "-1". The showSelection flag from the constructor goes with every bind.
 */
package evberix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stickotext.pro.R;

import java.util.ArrayList;

import evberix.TicketBox;
import evberix.TicketCell;

public class TicketBoxAdapter extends RecyclerView.Adapter< TicketBoxAdapter.TicketBoxHolder> {

    /**
     * The cell list is held as given and only read.
     */
    private ArrayList<TicketCell> cells;
    private boolean showSelection;
    private Context context;

    public TicketBoxAdapter(Context context,ArrayList<TicketCell> cells, boolean showSelection){
        this.cells = cells;
        this.showSelection = showSelection;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    @Override
    public TicketBoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(TicketBoxHolder holder, int position) {
        bindCell(holder,position);
    }

    /**
     * The number is set before the "-1" check replaces it with empty text. applySelection runs on
     * every bind, since a recycled holder may have shown another cell.
     */
    public void bindCell(TicketBoxHolder holder,int position){
        TicketCell cell = cells.get(position);
        holder.ticketBox.cell = cell;
        holder.ticketBox.setNumber(cell.value,showSelection);
        System.out.println("here number is "+cell.value+" selected "+cell.marked);
        holder.ticketBox.applySelection(cell.marked);
        // "-1" is the value of a blank cell, which is shown as an empty box.
        if(cell.value.equals("-1") ) {
            holder.ticketBox.setNumber("",showSelection);
        }
    }

    public TicketBoxHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.tambola_ticket_no_item ,parent,false);
        return new TicketBoxHolder(v,context);
    }
    public static class TicketBoxHolder extends RecyclerView.ViewHolder {
        Context context;
        public final View view;
        TicketBox ticketBox;


        public TicketBoxHolder(View v, Context context) {
            super(v);
            this.context = context;
            view = v;
            ticketBox = v.findViewById(R.id.ticket_box);

        }
    }
}
