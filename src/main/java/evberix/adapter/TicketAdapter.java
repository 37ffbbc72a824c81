/*
 * Shows a list of tickets in a RecyclerView, one ticket item per row. Each new row inflates the
 * ticket item layout and keeps its TicketView in a holder. Binding hands that view the ticket at
 * the position along with the showSelection flag fixed at construction, and then sets its ticket
 * number.
 */
package evberix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stickotext.pro.R;

import java.util.ArrayList;

import evberix.Ticket;
import evberix.TicketView;

public class TicketAdapter extends RecyclerView.Adapter< TicketAdapter.TicketViewHolder> {

    /**
     * Keeps the list reference it was given; setTickets swaps it.
     */
    private ArrayList<Ticket> tickets;
    private Context context;
    private boolean showSelection;


    public TicketAdapter(Context context, ArrayList<Ticket> tickets, boolean showSelection){
        this.tickets = tickets;
        this.context = context;
        this.showSelection = showSelection;
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        bindTicket(holder,position);
    }

    /**
     * Replaces the whole list and redraws every row, since no finer change notification is sent.
     */
    public void setTickets(ArrayList<Ticket> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    /**
     * Runs for each shown position, including recycled holders, so the view is bound again from
     * the ticket every time.
     */
    public void bindTicket(TicketViewHolder holder,int position){
        Ticket ticket = tickets.get(position);
        holder.ticketView.bind(ticket,showSelection);
        holder.ticketView.setTicketNumber(ticket);
    }

    public TicketViewHolder inflateViewHolder(ViewGroup parent,int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.tambola_ticket_item_new,parent,false);
        return new TicketViewHolder(v,context);
    }

    /**
     * Keeps the TicketView found in each item, so binding needs no lookup per row.
     */
    public static class TicketViewHolder extends RecyclerView.ViewHolder {
        Context context;
        public final View view;
        TicketView ticketView;


        public TicketViewHolder(View v, Context context) {
            super(v);
            this.context = context;
            view = v;
            ticketView = v.findViewById(R.id.ticket_view);

        }
    }
}
