/*
 * One ticket cell: its value text and whether it's marked.
 */
package evberix;

public class TicketCell {
    public String value="1";
    public boolean marked=false;

    public TicketCell(String value, Boolean marked) {
        this.value=value;
        this.marked=marked;
    }
}
