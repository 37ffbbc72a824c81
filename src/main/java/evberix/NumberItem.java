/*
 * Holds one number and whether the number list has marked it.
 */
package evberix;

public class NumberItem {
    public int number;
    public boolean marked=false;
    public NumberItem(int number) {
        this.number=number;
    }
}
