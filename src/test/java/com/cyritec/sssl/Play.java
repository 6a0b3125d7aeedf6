/*
 * Starts eightDir against a local StatisticsServer and replays the comma-separated calls in the
 * game property, printing each call, then any new toast and any dialog left showing. A run can
 * then be followed from the console. Log lines go to stdout as well, so the app's own messages
 * appear between the steps. After the last call it waits up to 10 s for the login report and
 * prints a line if it never came.
 */
package com.cyritec.sssl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.rshui.StatisticsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part. Run: mvn -q test -Dtest=Play -Dgame=pay_1,tip_goto_shop,exit,确定
 * Each call of -Dgame is made as the game makes it: exit calls exitGame(), 确定 or 取消 taps that button
 * of the dialog showing, anything else goes to sendString.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private static StatisticsServer server;

    @BeforeClass
    public static void startHost() throws Exception {
        server = new StatisticsServer();
        System.setProperty("rshui.server", server.url());
        // The Downjoy and cocos2dcpp log lines then print in order with the > markers.
        ShadowLog.stream = System.out;
    }

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(eightDir.class).setup();
        // An absent or empty property splits to one empty string, which is skipped, so a plain run
        // only starts the game and checks the login.
        for (String call : System.getProperty("game", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            // Taken before the call so that a toast shown by this step can be told from earlier
            // ones.
            int toasts = ShadowToast.shownToastCount();
            // The dialog a 确定 or 取消 call taps is the latest one, and only while it is showing.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (call.equals("exit")) {
                eightDir.exitGame();
            } else if (!call.equals("确定") && !call.equals("取消")) {
                eightDir.sendString(call);
            } else if (dialog != null && dialog.isShowing()) {
                dialog.getButton(call.equals("确定") ? DialogInterface.BUTTON_POSITIVE
                        : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                System.out.println("no dialog is showing");
            }
            // Runs pending main-looper tasks so that clicks, toasts and dialogs from the call take
            // effect before anything is printed.
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Read again, because the call may have opened a new dialog or closed the old one.
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / "
                        + shadowOf(dialog).getMessage() + " [确定] [取消]");
            }
        }
        // Checked once after every call has run.
        if (server.await("/gamedata/login.htm", 10000) == null) {
            System.out.println("the login did not reach the statistics server");
        }
    }
}
