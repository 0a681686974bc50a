/*
 * Shows String[] entries as rows of server_item, in both the closed and dropdown views of an
 * adapter-backed widget. Index 0 of each entry fills the name text and index 1 fills the info
 * text, which is hidden when empty.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.net2vip.R;

import java.util.ArrayList;

public class ServerAdapter extends ArrayAdapter<String[]> {

    public ServerAdapter(Context context, ArrayList<String[]> items) {
        super(context, R.layout.server_item, items);
    }

    @Override
    public String[] getItem(int position) {
        // Passes straight through to ArrayAdapter and returns the stored array itself.
        return super.getItem(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent);
    }

    /**
     * Each array needs at least two elements and a non-null second element, or this throws.
     * Nothing here catches it, unlike the network adapter.
     */
    public View createItemView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = inflater.inflate(R.layout.server_item, parent, false);
        TextView nameTextView = itemView.findViewById(R.id.name);
        TextView infoTextView = itemView.findViewById(R.id.info);

        nameTextView.setText(super.getItem(position)[0]);
        infoTextView.setText(super.getItem(position)[1]);
        // Hiding an empty info line lets a name-only entry take a single text row.
        infoTextView.setVisibility(super.getItem(position)[1].isEmpty() ? View.GONE : View.VISIBLE);

        return itemView;
    }
}
