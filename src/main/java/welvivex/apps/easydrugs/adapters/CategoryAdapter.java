/*
 * Adapts a list of Category objects for a spinner, one plain dropdown text row per category. Items
 * are the Category objects themselves, and the row id comes from each category's id, so a
 * selection listener can read the chosen category from its id argument. Rows are reused when the
 * spinner passes one back.
 */
package welvivex.apps.easydrugs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import welvivex.apps.easydrugs.entities.Category;

import java.util.List;

/**
 * Shows category names in a spinner; each row's id is its category's id.
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<Category> list;

    public CategoryAdapter(Context context, List<Category> list) {
        this.context = context;
        this.list = list;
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
        // The long id lets the spinner's listener look up the category without going back to the
        // list.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // A recycled row is only relabelled; a new one is inflated from the platform's
        // single-TextView dropdown layout, which is why the cast below holds.
        if (view == null) {
            // Passing false with the parent gives the row the parent's layout parameters without
            // adding it twice.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, viewGroup, false);
        }
        ((TextView) view).setText(list.get(position).getName());
        return view;
    }
}
