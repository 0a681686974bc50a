/*
 * Binds a list of JSONObject entries to rows built from network_item, for both the closed view and
 * the dropdown of an adapter-backed widget. Each row is inflated fresh by createItemView. It reads
 * strings from the entry under keys produced by ZipHelper.xorDecode, fills the name and info
 * texts, and picks an icon by substring tests on a lowercased field. The held items list is the
 * one given to ArrayAdapter, and getCount, getItem and createItemView read it directly rather than
 * through the base class.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.net2vip.R;

import zip.helpers.ZipHelper;

import java.util.List;

import org.json.JSONObject;

public class NetworkAdapter extends ArrayAdapter<JSONObject> {
    /**
     * Read directly by getCount, getItem and createItemView, so rows always come from this list's
     * current contents.
     */
    public List<JSONObject> items;
    public Context context;

    public NetworkAdapter(Context context, List<JSONObject> items) {
        super(context, R.layout.network_item, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is the held list's size, so every position below it can be passed to items.get
        // in createItemView.
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPosition(JSONObject item) {
        // Defers to ArrayAdapter, which searches its own reference to the list by equality of
        // JSONObject instances.
        return super.getPosition(item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every dropdown row is inflated anew from the same layout as
        // the main view.
        return createItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Also ignores convertView, so scrolling or reselecting always creates a new row rather
        // than reusing one.
        return createItemView(position, parent);
    }

    /**
     * Works only from the held list and the context, so it gives the same result whichever of the
     * two view callbacks invokes it.
     */
    public View createItemView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the parent only supplies layout parameters and the caller
        // decides where the row goes.
        View itemView = inflater.inflate(R.layout.network_item, parent, false);
        ImageView iconImageView = itemView.findViewById(R.id.icon);
        TextView nameTextView = itemView.findViewById(R.id.name);
        TextView infoTextView = itemView.findViewById(R.id.info);
        try {
            // An out-of-range position or a missing key makes items.get or getString throw, and
            // the empty catch below then leaves the remaining views as the layout inflated them.
            final JSONObject network = items.get(position);
            final String name = network.getString(ZipHelper.xorDecode("", ""));
            nameTextView.setText(name);
            final String info = network.getString(ZipHelper.xorDecode("", ""));
            infoTextView.setText(info);
            // The info text is hidden rather than left blank when the string under its decoded key
            // is empty. That key is looked up again here, separately from the read above.
            infoTextView.setVisibility(network.getString(ZipHelper.xorDecode("", "")).isEmpty() ? View.GONE : View.VISIBLE);
            // The value is lowercased once so that every contains test below compares against the
            // same lowercase text.
            final String lower = network.getString(ZipHelper.xorDecode("", "")).toLowerCase();
            // Tests run top to bottom and the first contained substring wins. A value holding
            // several of them gets the earliest branch's icon, so reordering branches changes
            // which icon appears.
            if (lower.contains(ZipHelper.xorDecode("", "")) || lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_data);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_etisalat);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_du);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_7f0801d0);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_stc);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_mobily);
            } else if (lower.contains(ZipHelper.xorDecode("", "")) || lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_7f0801cb);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_7f0801cc);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_7f0801a5);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_dhiraagu);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_lebera);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_7f080195);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_7f08016a);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_7f08017b);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_starhub);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_imagin);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_whatsapp);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_facebook);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_twitter);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_youtube);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_wechat);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_netflix);
            } else if (lower.contains(ZipHelper.xorDecode("", ""))) {
                iconImageView.setImageResource(R.drawable.ic_tiktok);
            } else {
                // Reached only when no substring test matched, giving the launcher icon as the
                // default.
                iconImageView.setImageResource(R.drawable.ic_launcher);
            }
        } catch (Exception e) {
        }
        // Returned even after an exception, so a row that failed part-way keeps the fields set
        // before the failure and layout defaults for the rest.
        return itemView;
    }
}
