/*
 * Backs a list of numbers for an adapter view, showing each NumberItem in a NumberBox inflated
 * from the tambola_number_generator layout. select records the chosen position, sets that item's
 * marked flag and notifies observers so visible rows are rebound through getView, which passes the
 * item's flag and the current selectedPosition to its box.
 */
package evberix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.stickotext.pro.R;

import java.util.ArrayList;

public class NumberAdapter extends BaseAdapter {
    /**
     * Stays -1 until select is first called; getView hands it to every box.
     */
    public int selectedPosition=-1;
    Context context;
    private ArrayList<NumberItem> numberItems ;
    public void select(int position)
    {
        selectedPosition=position;
        // Nothing in this class resets marked to false, so a selected item stays marked.
        numberItems.get(position).marked=true;
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    public NumberItem getNumber(int position) {
        return numberItems.get(position);
    }

    public NumberAdapter(Context context, ArrayList<NumberItem> numberItems)
    {
        this.context=context;

        this.numberItems=numberItems;
    }

    @Override
    public int getCount() {
        return numberItems.size();
    }

    @Override
    public Object getItem(int i) {
        return getNumber(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view=convertView;
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tambola_number_generator, null);
        }

        NumberItem selectedNumber=numberItems.get(position);
        NumberBox numberBox=(NumberBox)view.findViewById(R.id.number_box);
        // Views are recycled through convertView, so the box is first set unmarked before this
        // item's number and flag are applied.
        numberBox.setMarked(false,selectedPosition);
        numberBox.setNumber(selectedNumber.number);
        numberBox.setMarked(selectedNumber.marked,selectedPosition);
        view.setId(position);
        return view;
    }
}
