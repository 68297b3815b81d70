/*
 * Feeds a ListView with active-ingredient rows mixed with alphabet header rows, and fills a side
 * indexer that maps each header's letter to its row position. Callers build the list in display
 * order through addItem and addSectionHeaderItem, which both append and notify the view. A header
 * append also records its position in sectionHeader. getItemViewType reads sectionHeader so that
 * getView inflates and binds either a name row or a header row. The header letter is worked out
 * from the item's name by the same rule used for its indexer entry.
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
import welvivex.apps.easydrugs.entities.AI;

import java.util.ArrayList;
import java.util.TreeSet;

public class IndexedAIAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private ArrayList<AI> list = new ArrayList<>();
    /**
     * Holds the list positions of header rows. Rows are only appended, so a recorded position
     * stays valid.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Supplied by the caller. It gets one entry per header row, in the order the headers are
     * added.
     */
    ListViewAlphabeticalIndexer sideIndexer;
    private Typeface typefaceRegular;
    private Typeface typefaceBold;

    public IndexedAIAdapter(Context context, ListViewAlphabeticalIndexer indexer) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.sideIndexer = indexer;

        typefaceRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/Economica-Regular-OTF.otf");
        typefaceBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/Economica-Bold-OTF.otf");
    }

    public void addItem(final AI item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final AI item) {
        list.add(item);
        // The appended row sits at size() - 1. With four rows already present, the header is at
        // position 4, and both sectionHeader and the indexer entry use 4.
        sectionHeader.add(list.size() - 1);
        notifyDataSetChanged();

        // A name whose first character is a to z (case ignored) indexes under that letter in upper
        // case, so "aspirin" gives "A". Any other first character, such as a digit, gives "#". An
        // empty name throws from charAt(0) after the row has been appended.
        if ((item.getName().toLowerCase().charAt(0) >= 'a' &&
                item.getName().toLowerCase().charAt(0) <= 'z'))
            sideIndexer.addIndexItem(String.valueOf(item.getName().toUpperCase().charAt(0)), list.size() - 1);
        else
            sideIndexer.addIndexItem("#", list.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two type constants, 0 and 1, because the ListView keeps one
        // recycling pool per type.
        return 2;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        try {
            AI currentItem = list.get(position);
            int rowType = this.getItemViewType(position);
            String headerTitle;

            switch (rowType) {
                case TYPE_ITEM:
                    // The ListView recycles views only within one view type, so a non-null
                    // convertView here was inflated from the same layout and contains txtName.
                    if (convertView == null) {
                        view = inflater.inflate(R.layout.list_item_ai, null);
                    }
                    TextView txtName = (TextView) view.findViewById(R.id.txtName);
                    txtName.setTypeface(typefaceRegular);
                    txtName.setText(currentItem.getName());
                    break;
                case TYPE_SEPARATOR:
                    if (convertView == null) {
                        view = inflater.inflate(R.layout.list_item_header_alphabet, null);
                    }
                    TextView txtHeaderTitle = (TextView) view.findViewById(R.id.txtHeaderTitle);
                    txtHeaderTitle.setTypeface(typefaceBold);

                    // This uses the same letter rule as addSectionHeaderItem, so the header text
                    // matches the letter its indexer entry carries.
                    if ((currentItem.getName().toLowerCase().charAt(0) >= 'a' &&
                            currentItem.getName().toLowerCase().charAt(0) <= 'z'))
                        headerTitle = String.valueOf(currentItem.getName().toUpperCase().charAt(0));
                    else
                        headerTitle = "#";

                    txtHeaderTitle.setText(headerTitle);
                    break;
            }

            return view;
        } catch (Exception e) {
            // An exception is only printed, and control falls through to return whatever view is
            // held at that point.
            System.out.println(e.getMessage());
        }

        return view;
    }
}
