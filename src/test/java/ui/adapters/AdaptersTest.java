/*
 * Checks the two list adapters. It inflates rows with getView and getDropDownView into a plain
 * FrameLayout parent, then reads their name, info and icon views; text reads a row's TextView by
 * id.
 */
package ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.net2vip.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    final Context context = RuntimeEnvironment.getApplication();
    final FrameLayout parent = new FrameLayout(context);

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void networkItemShowsItsNameInfoAndIcon() throws Exception {
        // name and info are read under hidden keys, both ""
        NetworkAdapter adapter = new NetworkAdapter(context, List.of(new JSONObject().put("", "Zain 4G"), new JSONObject().put("", "")));
        // A null convertView makes the adapter build a new row.
        View item = adapter.getView(0, null, parent);
        assertEquals("Zain 4G", text(item, R.id.name));
        assertEquals(View.VISIBLE, item.findViewById(R.id.info).getVisibility());
        // every name holds the hidden "", so the first icon matches
        ImageView icon = item.findViewById(R.id.icon);
        assertEquals(R.drawable.ic_data, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The second entry's info is empty, and its info view is expected to be GONE rather than
        // blank.
        assertEquals(View.GONE, adapter.getDropDownView(1, null, parent).findViewById(R.id.info).getVisibility());

        // Each of these resource ids must resolve to a drawable, or getDrawable throws.
        for (int id : new int[]{2131231082, 2131231099, 2131231125, 2131231141, 2131231179, 2131231180, 2131231184}) {
            assertNotNull(context.getDrawable(id));
        }
    }

    @Test
    public void serverItemShowsItsNameAndInfo() {
        ServerAdapter adapter = new ServerAdapter(context, new ArrayList<>(List.of(new String[]{"Server A", "fast"}, new String[]{"Server B", ""})));
        View item = adapter.getView(0, null, parent);
        assertEquals("Server A", text(item, R.id.name));
        assertEquals("fast", text(item, R.id.info));
        assertEquals(View.VISIBLE, item.findViewById(R.id.info).getVisibility());
        // Server B's empty info hides its info view in the dropdown row as well.
        assertEquals(View.GONE, adapter.getDropDownView(1, null, parent).findViewById(R.id.info).getVisibility());
    }
}
