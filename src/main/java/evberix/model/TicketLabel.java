/*
 * Pairs a label name with a number and renders them as the name, a dash and the number.
 */
package evberix.model;

public class TicketLabel {
    public int number;
    public String name;

    public TicketLabel(int number,String name){
        this.number = number;
        this.name = name;
    }

    /**
     * Left-pads the number with zeros to four digits: name "Gold" with 7 gives "Gold - 0007",
     * while 1234 or more is written as is.
     */
    public String formatLabel(){
        String num = this.number < 10 ? "000" + this.number + "" :this.number < 100 ?  "00" + this.number + "" :
                this.number < 1000 ?  "0" + this.number + "" : this.number + "";
        return this.name  + " - " + num;
    }
}
