/*
 * Application setup that runs once per process before any screen: it gives the notification helper
 * its context and installs a process-wide crash handler.
 */
package com.belnono.tunnel;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.belnono.tunnel.activities.ExceptionActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import notifications.NotificationHelper;

import static zip.helpers.ZipHelper.xorDecode;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationHelper reads this static context, so it must be set before any notification
        // is shown.
        NotificationHelper.context = this;
        // an uncaught exception brings up the crash screen with its stack trace
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            // NEW_TASK is needed because the start comes from the Application, not from an
            // activity; CLEAR_TASK drops the screens that were open.
            startActivity(new Intent(this, ExceptionActivity.class)
                    .putExtra(xorDecode("", ""), trace.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // Ends the crashed process at once, after the crash screen has been requested, instead
            // of letting the default handler run.
            Process.killProcess(Process.myPid());
        });
    }
}
