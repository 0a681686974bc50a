/*
 * Builds OpenVPNClient through setup, which runs the usual lifecycle up to visible. It then walks
 * the content view depth first and prints one line per visible leaf widget, giving its resource
 * name or class and its state.
 */
package com.belnono.tunnel.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/* Starts the app's launcher screen as Android does and prints what it shows: mvn -q test -Dtest=MainScreenExample */
@RunWith(RobolectricTestRunner.class)
public class MainScreenExample {

    @Test
    public void start() {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * The order of checks matters. CompoundButton and EditText extend TextView, so they must be
     * tested before it. AdapterView extends ViewGroup, so it is printed by count instead of
     * walked. A view that isn't VISIBLE is skipped along with its whole subtree.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id report View.NO_ID, which is -1, so they are named by their class's
        // simple name.
        String name = (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
                : view.getClass().getSimpleName()) + ": ";
        if (view instanceof CompoundButton) {
            System.out.println(name + ((TextView) view).getText() + (((CompoundButton) view).isChecked() ? " [on]" : " [off]"));
        } else if (view instanceof EditText) {
            System.out.println(name + "\"" + ((EditText) view).getText() + "\" (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView) {
            System.out.println(name + "\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ProgressBar) {
            System.out.println(name + ((ProgressBar) view).getProgress() + "%");
        } else if (view instanceof AdapterView) {
            System.out.println(name + ((AdapterView<?>) view).getCount() + " entries");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
