/*
 * Checks that an uncaught exception given to the process's default handler starts
 * ExceptionActivity, and that the screen shows the exception's trace.
 */
package com.belnono.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.tunnel.activities.ExceptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void uncaughtExceptionBringsUpTheCrashScreenWithItsTrace() {
        // The handler is called directly on the test thread, so nothing is really thrown that
        // would end the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), intent.getComponent().getClassName());
        ExceptionActivity screen = Robolectric.buildActivity(ExceptionActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The trace is expected in the first child of the first child of the content's root
        // layout. It starts with Throwable.toString, the class name then the message, hence the
        // prefix checked.
        TextView text = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("java.lang.IllegalStateException: boom"));
    }
}
