/*
 * Holds the generator screen's tickets and its QR code. generateTickets builds a payload from the
 * shared TicketGenerator, keeps it, and starts a QrCodeTask that posts the bitmap to qrBitmap.
 * loadFromPayload later parses the kept payload and appends its tickets, and clearPayload empties
 * it so that a repeated load adds nothing. markNumber and addTickets change the current list in
 * place and set it again so observers are notified.
 */
package evberix.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Random;

import evberix.Ticket;
import evberix.TicketGenerator;
import evberix.model.TicketLabel;

public class TicketGeneratorViewModel  extends AndroidViewModel {

    public MutableLiveData<ArrayList<Ticket>> tickets;
    private String payload;
    /**
     * Drawn once per ViewModel from 0 to 999, so every payload it builds carries the same value.
     */
    public int seed = -1;
    public MutableLiveData<Bitmap> qrBitmap;

    public TicketGeneratorViewModel(Application a) {
        super(a);
        tickets = new MutableLiveData<>();
        qrBitmap = new MutableLiveData<>();
        tickets.setValue(new ArrayList<>());
        seed = new Random().nextInt(1000);
    }

    public ArrayList<Ticket> parseTickets(String data){
        ArrayList<Ticket> parsed = new ArrayList<>();
        if(data != null && data.length() > 0){
            String[] ticketData = data.split("@@");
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
        return parsed;
    }

    /**
     * Marks the number on every held ticket; setting the same list again is what notifies
     * observers.
     */
    public void markNumber(int number){
        ArrayList<Ticket> current = tickets.getValue();
        for(int i = 0; i <current.size();i++){
            current.get(i).markNumber(number);
        }
        tickets.setValue(current);
    }

    public void generateTickets(int count, String name) {
        // Numbering continues from the tickets already held, so with 4 tickets the next payload
        // starts at 5.
        int startingTicketNo = tickets.getValue().size() + 1;
        payload = TicketGenerator.getInstance().buildTicketPayload(count, name, seed,startingTicketNo);
        new QrCodeTask(getApplication(), payload,qrBitmap).execute(new String[]{""});
    }


    public void addTickets(ArrayList<Ticket> list){
        ArrayList<Ticket> current = tickets.getValue();
        current.addAll(list);
        tickets.setValue(current);
    }

    public MutableLiveData<Bitmap> getQrBitmap() {
        return qrBitmap;
    }

    public LiveData<ArrayList<Ticket>> getTickets(){
        return tickets;
    }

    public void loadFromPayload(){
        if(payload != null && payload.length() > 0){
            addTickets(parseTickets(payload));
        }
    }

    public void clearPayload(){
        payload = "";
    }
}
