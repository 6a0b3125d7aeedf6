/*
 * Runs the eightDir activity under Robolectric against a local StatisticsServer and checks what it
 * does: the login report at start, the full-screen flags it restores, the toasts and exit dialog
 * driven by sendString and exitGame, and the pay flow through Downjoy to the game log and the pay
 * report. The server starts once for the class, and its address goes into rshui.server before any
 * activity is built. Each test then clears the stored requests and builds a fresh activity, so a
 * report from an earlier test cannot satisfy await.
 */
package com.cyritec.sssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.downjoy.Downjoy;
import com.rshui.StatisticsServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EightDirTest {
    /**
     * One server serves the whole class, so its stored requests carry over between tests unless
     * startGame clears them.
     */
    private static StatisticsServer server;
    private eightDir activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StatisticsServer();
        // The port is picked by the system when the server binds, so the address is only known
        // here, and it must be set before startGame builds the first activity.
        System.setProperty("rshui.server", server.url());
    }

    @Before
    public void startGame() {
        server.requests.clear();
        activity = Robolectric.buildActivity(eightDir.class).setup().get();
    }

    /**
     * Compares whole messages, so the paid and unpaid forms of a Downjoy pay line never match each
     * other.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsTheAppAndTheGameAndReportsTheLogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(logged("Downjoy", "init YOUR_APP_ID YOUR_MERCHANT_ID"));
        assertSame(activity, eightDir.s_instance);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // The device id is only known at run time, so the expected login line is built here; await
        // polls every 50 ms for up to 10 s and returns null on timeout, which fails the equality.
        String login = "GET /gamedata/login.htm?userId=" + RshuiStatisticsSDK.deviceId
                + "&platformId=001&gameId=1&loginType=1";
        assertEquals(login, server.await(login, 10000));
    }

    @Test
    public void keepsTheScreenFull() {
        int full = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View decor = activity.getWindow().getDecorView();
        assertEquals(full, decor.getSystemUiVisibility());
        // Clearing the flags and dispatching the change acts as if the bars had come back; the
        // activity must then set all three flags again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(full, decor.getSystemUiVisibility());
    }

    @Test
    public void showsTheGameMessagesAsToasts() {
        eightDir.sendString("tip_goto_shop");
        assertEquals("你已成功购买礼包，请到商店装备礼包中的武器", ShadowToast.getTextOfLatestToast());
        // A key with no text, here pay_99, is expected to be shown as given.
        eightDir.sendString("pay_99");
        assertEquals("pay_99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksBeforeExiting() {
        eightDir.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定退出吗", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the tasks queued on the main looper, so the click's handling has taken effect
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancelling must not reach the game, so no navExitGame line may be logged.
        assertFalse(logged("cocos2dcpp", "navExitGame"));

        eightDir.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("cocos2dcpp", "navExitGame"));
    }

    @Test
    public void paidPurchaseReachesTheGameAndTheStatistics() throws Exception {
        // setPaid is static and outlives the test, so the finally block resets it even if
        // sendString throws, keeping later tests on the unpaid answer.
        Downjoy.setPaid(true);
        try {
            eightDir.sendString("pay_11");
        } finally {
            Downjoy.setPaid(false);
        }
        // pay_11 is expected to go out as order 2017_0_qWfdMwrx, reach the game as
        // paymentCompleted 11, and be reported as 轻机枪 at rmbNum 300.
        assertTrue(logged("Downjoy", "pay 2017_0_qWfdMwrx: paid"));
        assertTrue(logged("cocos2dcpp", "paymentCompleted 11"));
        String report = "GET /gamedata/pay.htm?userId=" + RshuiStatisticsSDK.deviceId
                + "&platformId=001&gameId=1&item=轻机枪&num=1&payPlatformId=001&rmbNum=300";
        assertEquals(report, server.await(report, 10000));
    }

    @Test
    public void unpaidPurchaseGoesNoFurther() throws Exception {
        eightDir.sendString("pay_41");
        assertTrue(logged("Downjoy", "pay 2017_0_ytVRz6P3: unpaid"));
        assertTrue(ShadowLog.getLogsForTag("cocos2dcpp").isEmpty());
        // Proving that nothing arrives only needs a short wait; null means no pay request was
        // stored within 1 s.
        assertNull(server.await("/gamedata/pay.htm", 1000));
    }

    @Test
    public void statisticsCallsAnswerTheBodyOrNothing() {
        String login = server.url() + "/gamedata/login.htm";
        // The server answers a known path with the line it stored, so the body shows the method,
        // path and posted data.
        assertEquals("POST /gamedata/login.htm 数据", RshuiStatisticsSDK.httpQueryPost(login, "数据"));
        // An unknown path gets a 404 with no body, which must come back as an empty string.
        assertEquals("", RshuiStatisticsSDK.httpQueryGet(server.url() + "/gamedata/other.htm"));
        // With no server expected on port 1, the failed connection must also give an empty string.
        assertEquals("", RshuiStatisticsSDK.httpQueryGet("http://127.0.0.1:1/gamedata/login.htm"));
    }
}
