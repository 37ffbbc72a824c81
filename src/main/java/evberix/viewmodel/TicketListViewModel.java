/*
 * Turns an "@@"-separated ticket payload into Ticket objects for a list screen and reports payload
 * versions it can't read through status. parseTickets only returns the tickets; addTickets appends
 * them to the observed list and sets it again to notify observers.
 */
package evberix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import evberix.Ticket;
import evberix.model.TicketLabel;

public class TicketListViewModel  extends AndroidViewModel {

    public MutableLiveData<ArrayList<Ticket>> tickets;
    /**
     * Set only when a payload's version is not 1; it stays unset for a version-1 payload.
     */
    public MutableLiveData<Integer> status;

    public TicketListViewModel(Application a) {
        super(a);
        tickets = new MutableLiveData<>();
        tickets.setValue(new ArrayList<>());
        status = new MutableLiveData<>();
    }

    public ArrayList<Ticket> parseTickets(String data){
        ArrayList<Ticket> parsed = new ArrayList<>();
        if(data != null && data.length() > 0){
            String[] ticketData = data.split("@@");
            // Only version 1 is parsed. A higher version sets status 1000 and a lower one sets
            // 1001, and both return an empty list. A non-numeric first field throws
            // NumberFormatException.
            Integer formatVersion = Integer.parseInt(ticketData[0]);
            if(formatVersion > 1){
                status.setValue(1000);
            }else if(formatVersion < 1){
                status.setValue(1001);
            }else{
                // Reads the same fields as the generator's parser: field 2 names the label, field
                // 3 numbers it, field 4 numbers the first ticket, and each later field is one
                // ticket.
                String userName = ticketData[1];
                String ticketCategory = ticketData[2];
                int labelNumber = Integer.parseInt(ticketData[3]);
                int startingTicketNo  = Integer.parseInt(ticketData[4]);
                TicketLabel label = new TicketLabel(labelNumber,ticketCategory);
                int ticketNo = startingTicketNo;
                for (int i = 5; i < ticketData.length; i++){
                    Ticket t = new Ticket(ticketData[i],label.formatLabel(),ticketNo);
                    ticketNo++;
                    parsed.add(t);
                }
            }
        }
        return parsed;
    }

    /**
     * Appends in place and sets the same list again so observers are notified.
     */
    public void addTickets(ArrayList<Ticket> list){
        ArrayList<Ticket> current = tickets.getValue();
        current.addAll(list);
        tickets.setValue(current);
    }

    public LiveData<Integer> getStatus(){
        return  status;
    }
    public LiveData<ArrayList<Ticket>> getTickets(){
        return tickets;
    }
}
