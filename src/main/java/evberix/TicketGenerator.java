/*
 * Builds random tambola-style tickets as compact digit strings and joins several of them into an
 * "@@"-separated payload. One shared instance holds nine column lists, a list of column positions
 * and the cell list. generateTicket calls fillColumns to draw three ascending numbers per column,
 * lays them out row by row into 27 cells, blanks four cells per row chosen by
 * generateValidSelection, and encodes the result with formatTicket. Every call overwrites these
 * same fields, so one ticket must be finished before the next one starts.
 */
package evberix;

import java.util.ArrayList;
import java.util.Collections;

public class TicketGenerator {
    private static TicketGenerator ourInstance;
    private ArrayList<Integer> firstColumn;
    private ArrayList<Integer> secondColumn;
    private ArrayList<Integer> thirdColumn;
    private ArrayList<Integer> fourthColumn;
    private ArrayList<Integer> fifthColumn;
    private ArrayList<Integer> sixthColumn;
    private ArrayList<Integer> seventhColumn;
    private ArrayList<Integer> eighthColumn;
    private ArrayList<Integer> ninthColumn;
    private ArrayList<Integer> positions;

    /**
     * Holds the current ticket's 27 cells row by row, at index row*9+column, with -1 for a blank;
     * it is cleared at the start of each generateTicket.
     */
    ArrayList<Integer> ticketCells = new ArrayList<>();

    private TicketGenerator() {
        firstColumn = new ArrayList<>();
         secondColumn = new ArrayList<>();
         thirdColumn = new ArrayList<>();
         fourthColumn = new ArrayList<>();
         fifthColumn = new ArrayList<>();
         sixthColumn = new ArrayList<>();
         seventhColumn = new ArrayList<>();
         eighthColumn = new ArrayList<>();
         ninthColumn = new ArrayList<>();
         positions = new ArrayList<>();
    }

    /**
     * Shuffles the pool in place and keeps its first three entries, sorted so row 0 gets the
     * smallest value of the column and row 2 the largest; the pool needs at least three entries.
     */
    private  ArrayList<Integer> pickThreeSorted(ArrayList<Integer> pool){
        Collections.shuffle(pool);
        ArrayList<Integer> picked = new ArrayList<>();
        for(int i=0;i<3;i++){
            picked.add(pool.get(i));
        }
        Collections.sort(picked);
        return picked;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so all callers
     * share its column and cell state.
     */
    public static TicketGenerator getInstance() {
        if (ourInstance == null) {
            ourInstance = new TicketGenerator();
        }
        return ourInstance;
    }

    /**
     * Receives the twelve blank positions of all three rows, and each row's four are distinct, so
     * a value seen three times means that column is blank in every row. After sorting, count
     * tracks how often the current value repeats: 0,0,0 reaches 2 and fails, while 0,0,3 resets at
     * 3 and passes.
     */
    private boolean isValidRow(ArrayList<Integer> row) {
        ArrayList<Integer> sorted = (ArrayList<Integer>) row.clone();
        int count = 0;
        Collections.sort(sorted);

        for (int i = 0; i < sorted.size(); i++) {
            if (i > 0) {
                if (sorted.get(i) == sorted.get(i - 1)) {
                    count++;
                    if (count == 2) {
                        return false;
                    }

                } else {
                    count = 0;
                }
            }
        }
        return true;
    }

    /**
     * Writes each number as the count of blanks before it followed by two digits, so cells
     * -1,12,-1,-1,35 give "112235". The blank count carries across row ends, and blanks after the
     * last number emit nothing. A run holds at most eight blanks, four at one row's end and four
     * at the next row's start, so each number takes three characters and 15 numbers give 45.
     */
    private String formatTicket(ArrayList<Integer> arrayList) {
        String ticket = "";
        int space = 0;
        for (int i = 0; i < arrayList.size(); i++) {

            int num = arrayList.get(i);

            if (num == -1) {
                space++;
            } else {
                String digits = "" + num;
                if (num < 10) {
                    digits = "0" + num;
                }
                ticket += space + digits;
                space = 0;
            }
        }
        System.out.println(ticket.length() + "FINAL ticket is" + ticket);
        return ticket;
    }

    private void fillColumns() {
        // Clear existing values to avoid duplication across multiple ticket generations
        firstColumn.clear();
        secondColumn.clear();
        thirdColumn.clear();
        fourthColumn.clear();
        fifthColumn.clear();
        sixthColumn.clear();
        seventhColumn.clear();
        eighthColumn.clear();
        ninthColumn.clear();
        positions.clear();

        // The first eight pools are 1-9, 11-19 and so on up to 71-79; the ninth takes 81-90 from
        // this separate counter.
        int index = 1;
        for (int i = 1; i <= 9; i++) {
            firstColumn.add(i);
             secondColumn.add(i+10);
             thirdColumn.add(i+20);
             fourthColumn.add(i+30);
             fifthColumn.add(i+40);
             sixthColumn.add(i+50);
             seventhColumn.add(i+60);
             eighthColumn.add(i+70);
        }
        while(index <=10){
            ninthColumn.add(index+80);
            index++;
        }
        // Add positions
        for (int i =0;i<9;i++) {
            positions.add(i);
        }
        // Each column field is replaced by its three picked values, so the next call's clear
        // empties that three-item list before refilling it.
        firstColumn=pickThreeSorted(firstColumn);
         secondColumn=pickThreeSorted(secondColumn);
         thirdColumn=pickThreeSorted(thirdColumn);
         fourthColumn=pickThreeSorted(fourthColumn);
         fifthColumn=pickThreeSorted(fifthColumn);
         sixthColumn=pickThreeSorted(sixthColumn);
         seventhColumn=pickThreeSorted(seventhColumn);
         eighthColumn=pickThreeSorted(eighthColumn);
         ninthColumn=pickThreeSorted(ninthColumn);
    }

    // Picks four blank column positions for each of the three rows
    private  ArrayList<Integer> generateValidSelection() {
        ArrayList<Integer> total= new ArrayList<>();
        for(int i=0;i<3;i++){

            // Reshuffles the shared positions for each row and takes four, so row r's blanks sit
            // at indexes 4r to 4r+3 of total.
            Collections.shuffle(positions);
            for(int j=0;j<4;j++){
                total.add(positions.get(j));
            }
        }
        System.out.println(total);
        // Draws again until no column is blank in all three rows, which keeps at least one number
        // in every column.
        if(!isValidRow(total)){
            return generateValidSelection();
        }
        return total;
    }

    public String buildTicketPayload(int count, String username, int seed, int labelIndex) {
        // Layout: 1@@0@@Username@@Seed@@LabelIndex@@Ticket1@@Ticket2...
        String payload = "1@@0@@";
        payload += (username == null || username.equalsIgnoreCase("") || username.isEmpty()) ? "unknown" : username;
        payload += "@@" + seed + "@@";
        payload += labelIndex + "@@";

        // Each ticket is followed by "@@", so the payload ends with a separator; a count of 0
        // leaves only the header fields.
        for (int i = 0; i < count; i++) {
            payload += generateTicket();
            payload += "@@";
        }
        return payload;
    }

    public String generateTicket() {
        fillColumns();
        ticketCells.clear();
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 9; k++) {
                if (k == 0)
                    ticketCells.add(firstColumn.get(i));
                else if (k == 1)
                    ticketCells.add(secondColumn.get(i));
                else if (k == 2)
                    ticketCells.add(thirdColumn.get(i));
                else if (k == 3)
                    ticketCells.add(fourthColumn.get(i));
                else if (k == 4)
                    ticketCells.add(fifthColumn.get(i));
                else if (k == 5)
                    ticketCells.add(sixthColumn.get(i));
                else if (k == 6)
                    ticketCells.add(seventhColumn.get(i));
                else if (k == 7)
                    ticketCells.add(eighthColumn.get(i));
                else if (k == 8)
                    ticketCells.add(ninthColumn.get(i));
            }
        }

        ArrayList<Integer> blanks = generateValidSelection();
        // Blank out the chosen cells of each row
        for(int i=0;i<3;i++){
            // step is the row's first cell index and rowStart is its first entry in blanks; a
            // row-1 blank at position 3 becomes cell 12.
            int step = i*9;
            int rowStart = i*4;
            for(int j=0;j<4;j++){
                int cell = blanks.get(rowStart +j)+step;
                // cell is an int, so this removes by index, not by value. Inserting -1 at the same
                // index keeps the other cells in place.
                ticketCells.remove(cell);
                ticketCells.add(cell,-1);
            }
        }
        return formatTicket(ticketCells);
    }


}
