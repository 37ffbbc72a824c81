/*
 * Models one ticket as a 27-cell grid decoded from a compact number code, plus the player name in
 * upper case and a ticket number. The constructor parses the code at once, and markNumber flags
 * every cell whose value text equals a called number.
 */
package evberix;

import java.util.ArrayList;

public class Ticket {
    public ArrayList<TicketCell> cells=new ArrayList<TicketCell>();
    public int  ticketNumber;
    public String playerName;
    public String numberCode;

    public Ticket(String numberCode, String playerName,int ticketNumber) {

        this.ticketNumber=ticketNumber;
        this.playerName=playerName.toUpperCase();
        this.numberCode=numberCode;
        parseCells();
    }

    // Each entry of the code is a digit giving the empty cells to skip, followed by a two-digit value
    public void parseCells() {

        cells.clear();
        for(int i=0;i<numberCode.length();i++)
        {
            // Example: code "012305" yields "12", then three empty "-1" cells and "5" with its
            // leading zero dropped. A non-digit or a code that ends in the middle of an entry
            // throws.
            int pos=Integer.parseInt(""+numberCode.charAt(i));
            for(int p=0;p<=pos;p++)
            {

                if(p==pos)
                {
                    String code=numberCode.substring(i+1,i+3);
                    if((""+code.charAt(0)).equalsIgnoreCase("0"))
                        code=""+code.charAt(1);
                    cells.add(new TicketCell(code,false));
                    i+=2;
                }
                else
                {
                    cells.add(new TicketCell("-1",false));
                }
            }
        }
        // Pads to 27 cells, three rows of the 9-column grid; a longer code is not cut short.
        for(int p=cells.size();p<27;p++)
        {
            cells.add(new TicketCell("-1",false));
        }
    }

    public void markNumber(int number) {
        for(int i=0;i<cells.size();i++){
            TicketCell cell=cells.get(i);
            System.out.println("ticketBoxDTO.ticketNumber "+cell.value+ " and "+number);
            // Compares as text, which works because parsing strips the leading zero: number 5
            // matches "5".
            if(cell.value.equals(""+number))
            {
                System.out.println("ticketBoxDTO.ticketNumber "+cell.value+ " MACHED "+number);
                cell.marked=true;
            }
            else
            {
                System.out.println("ticketBoxDTO.ticketNumber "+cell.value+ " NOT MACHED "+number);
            }
        }
    }

}
