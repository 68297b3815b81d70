/*
 * Shows a list of Drug entities as ListView rows, each with the drug's name, form and price. The
 * two typefaces are loaded once in the constructor and applied in getView, which inflates
 * list_item_drug only when the ListView has no recycled row to hand back. The adapter keeps the
 * caller's list by reference and reads it each time it is asked for a count, item or id.
 */
package welvivex.apps.easydrugs.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.entities.Drug;

import java.util.List;

public class DrugAdapter extends BaseAdapter {

    private Context context;
    private List<Drug> list;
    private Typeface typefaceRegular;
    private Typeface typefaceBold;

    public DrugAdapter(Context context, List<Drug> list) {
        this.context = context;
        this.list = list;

        // Loading the fonts here rather than in getView avoids reading the asset files again for
        // every row drawn.
        typefaceRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/Economica-Regular-OTF.otf");
        typefaceBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/Economica-Bold-OTF.otf");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entity, not the position, so a row keeps the same id if the list
        // order changes.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        try {
            Drug currentItem = list.get(position);

            // A non-null convertView is a row this adapter inflated earlier, so it already holds
            // the four text views looked up below.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.list_item_drug, null);
            }

            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            TextView txtForm = (TextView) view.findViewById(R.id.txtForm);
            TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            TextView txtLE = (TextView) view.findViewById(R.id.txtLE);

            txtName.setTypeface(typefaceBold);
            txtForm.setTypeface(typefaceBold);
            txtPrice.setTypeface(typefaceBold);
            // The fourth text view gets the regular face while the three data fields are bold.
            txtLE.setTypeface(typefaceRegular);

            txtName.setText(currentItem.getName());
            txtForm.setText(currentItem.getFormName());
            txtPrice.setText(currentItem.getPrice());

            return view;
        } catch (Exception e) {
            // Any exception, such as a position outside the list, is only printed, and the method
            // falls through to return the view it had.
            System.out.println(e.getMessage());
        }

        return view;
    }
}
