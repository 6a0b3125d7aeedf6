/*
 * Hosts the Cocos2d-x game activity and bridges it to payments and statistics. Native code calls
 * static methods such as sendString and exitGame, which switch to the UI thread through the
 * s_instance set in onCreate. A message such as "pay_12" is mapped to a purchase and started
 * through the payment SDK. On success it is reported back to native code through paymentCompleted
 * and to the statistics server through payOver. The activity also keeps the window in sticky
 * immersive mode on KitKat and later.
 */
package com.cyritec.sssl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.downjoy.Downjoy;
import com.downjoy.OnPayResultListener;
import com.downjoy.data.to.PayTo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class eightDir extends Cocos2dxActivity {
	private static String TAG = "com.cyritec.sssl.eightDir";
	
    static {
        // Loads the native game library before any native method here can be called.
        System.loadLibrary("cocos2dcpp");
    }
    private static Activity mActivity;
    /**
     * These are the purchase ids the native side may request; sendString treats only these as
     * "pay_" messages.
     */
    static int[] payCodeID = new int[]{1, 2, 3, 11, 12, 13, 14, 15, 16, 21, 22, 23, 31, 32, 41};
    /**
     * These hold the pending purchase for the success callback. pay sets both before starting the
     * SDK, and resultListener reads them afterwards, so a newer pay call replaces what an older
     * pending one will report.
     */
    static int payCode = 0;
    static String payCodeStr = "001";
	private static Handler mHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Maps a three-digit item code from "001" to "015" to the SDK pay code; any other value leaves
     * the pay code empty. The transaction number is the current time in milliseconds.
     */
    public static void payOffLine(String payCodeStr)
    {

        String payCode="";
        switch (payCodeStr)
        {
        case "001":
            payCode = "2017_0_EWpt5ejq";
            break;
        case "002":
            payCode = "2017_0_YShzdAhd";
            break;
        case "003":
            payCode = "2017_0_9kYN8SfM";
            break;
        case "004":
            payCode = "2017_0_1qs6Qw34";
            break;
        case "005":
            payCode = "2017_0_OILd1SJm";
            break;
        case "006":
            payCode = "2017_0_MQl3jRqt";
            break;
        case "007":
            payCode = "2017_0_qWfdMwrx";
            break;
        case "008":
            payCode = "2017_0_2ho1piCh";
            break;
        case "009":
            payCode = "2017_0_1VLSRTRG";
            break;
        case "010":
            payCode = "2017_0_XblDXHTS";
            break;
        case "011":
            payCode = "2017_0_7aFAnLNt";
            break;
        case "012":
            payCode = "2017_0_ajT7eo7y";
            break;
        case "013":
            payCode = "2017_0_HGt1TUBK";
            break;
        case "014":
            payCode = "2017_0_PnfwPKFw";
            break;
        case "015":
            payCode = "2017_0_ytVRz6P3";
            break;

        }
        PayTo payTo = new PayTo();
        payTo.setTransNo(System.currentTimeMillis()+"");

        payTo.setDcnPayCode(payCode);



        Downjoy.getInstance().pay(mActivity, payTo, resultListener);
    }
    /**
     * Only the success callback does anything; the failure and SMS callbacks have empty bodies.
     */
    private static OnPayResultListener resultListener = new OnPayResultListener() {
        @Override
        public void paySuccess(PayTo payTo) {
        	notifyPaymentCompleted(payCode);
        	payOver(payCodeStr);
        }

        @Override
        public void payFailed(PayTo payTo, String resultMsg) {
        }

        @Override
        public void onPaySms(Activity act, PayTo payTo, String paycode, int code) {
        }
    };
    @SuppressLint("NewApi")
    public void toggleHideyBar() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = 0;
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            	getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both statics must be set before any native call reaches sendString, exitGame or
        // payOffLine, which use them.
        s_instance = this;
        mActivity = this;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Re-applies the immersive flags whenever the system UI visibility changes, so they
            // come back after being cleared.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            toggleHideyBar();
                        }
                    });
        }
        
        // Starts the login report, which also fills the deviceId, platformId and gameId that later
        // purchase reports reuse.
        RshuiStatisticsSDK.login(this);
    }
    
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
    
	@Override
    public void onResume() {
        super.onResume();
        // Re-applies immersive mode each time the activity returns to the foreground.
        this.toggleHideyBar();
    }


    private static void makeToast(final String content) {
        s_instance.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(s_instance, content, Toast.LENGTH_SHORT).show();
            }
        });
    }
    public static eightDir s_instance;
    /**
     * Runs on the UI thread. "pay_" plus a listed id starts that purchase, "tip_goto_shop" shows a
     * fixed shop hint, and any other text is shown as a toast. For example, "pay_32" matches id 32
     * and calls pay(32), while "pay_5" matches nothing and is shown as text.
     */
    public static  void sendString(final String content) {
        s_instance.runOnUiThread(new Runnable() {
            public void run() {
                int id = 0;
                for(int i = 0; i < payCodeID.length; i++){
                    String payID = "pay_" + payCodeID[i];
                    if (payID.equals(content)) {
                        id = payCodeID[i];
                        break;
                    }

                }
                // Zero means no match, which works because no listed id is 0.
                if (id != 0)
                {
                    pay(id);
                }else if (content.equals("tip_goto_shop")) {
                    makeToast("你已成功购买礼包，请到商店装备礼包中的武器");
            	}else {    
                	makeToast(content);
            	}
            }
        });
    }
    
    public static native void navExitGame();
    /**
     * Always reports music as on.
     */
    public static boolean getIsMusicOn() {
    	return true;
    }
    public static native void paymentCompleted(int payCode);
    public static void exitGame() {
        // Asks for confirmation on the UI thread; only the positive button calls navExitGame, and
        // the negative one just closes the dialog.
        s_instance.runOnUiThread(
                new Runnable() {
                    public void run() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(s_instance);

                        builder.setTitle("提示");
                        builder.setMessage("确定退出吗");
                        builder.setIcon(android.R.drawable.ic_dialog_info);

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                navExitGame();
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
        );

    }

    /**
     * Stores the numeric id for the native callback and maps it to the three-digit item code used
     * by payOffLine and payOver. For example, 12 becomes "010", so a successful purchase later
     * reports id 12 to native code and item "010" with money "700" to statistics. An id not in the
     * switch keeps the previous payCodeStr.
     */
    private static void pay(int payCodeID)
    {
        Log.e("JSDZZ", "pay:" + payCodeID);
        payCode = payCodeID;
        switch (payCodeID) {
            case 1: payCodeStr = "001"; break;
            case 2: payCodeStr = "002"; break;
            case 3: payCodeStr = "003"; break;
            case 11: payCodeStr = "007"; break;
            case 12: payCodeStr = "010"; break;
            case 13: payCodeStr = "009"; break;
            case 14: payCodeStr = "008"; break;
            case 15: payCodeStr = "012"; break;
            case 16: payCodeStr = "011"; break;
            case 21: payCodeStr = "005"; break; 
            case 22: payCodeStr = "006"; break;
            case 23: payCodeStr = "004"; break;
            case 31: payCodeStr = "014"; break;
            case 32: payCodeStr = "013"; break;
            case 41: payCodeStr = "015"; break;
        }
        payOffLine(payCodeStr);
    }
    /**
     * Calls into native code on the UI thread with the purchase id.
     */
    private static void notifyPaymentCompleted(int cCode) {
    	
    	Log.e("JSDZZ", "notifyPaymentCompleted:" + cCode);
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paymentCompleted(cCode);
            }
        });
    }
    /**
     * Looks up the name and money for the item code and stores them, with a count of 1, in the
     * statistics fields before payCount sends them. An unknown code sends an empty name and money.
     */
    public static void payOver(String payCodeStr)
    {
    	String name = "";
    	String num = "1";
    	String money = "";

        switch (payCodeStr)
        {
        case "001":
            name = "8000金币";
            money = "200";
            break;
        case "002":
            name = "15000金币";
            money = "400";
            break;
        case "003":
            name = "32000金币";
            money = "700";
            break;
        case "004":
            name = "炸弹*10";
            money = "400";
            break;
        case "005":
            name = "加速靴*4";
            money = "200";
            break;
        case "006":
            name = "汉堡包*3";
            money = "100";
            break;
        case "007":
            name = "轻机枪";
            money = "300";
            break;
        case "008":
            name = "火焰枪";
            money = "500";
            break;
        case "009":
            name = "霰弹枪";
            money = "400";
            break;
        case "010":
            name = "重机枪";
            money = "700";
            break;
        case "011":
            name = "火箭炮";
            money = "700";
            break;
        case "012":
            name = "激光枪";
            money = "800";
            break;
        case "013":
            name = "生化礼包";
            money = "1200";
            break;
        case "014":
            name = "土豪金礼包";
            money = "2000";
            break;
        case "015":
            name = "满血复活";
            money = "200";
            break;

        }

        RshuiStatisticsSDK.payItemName = name;
        RshuiStatisticsSDK.payItemNum = num;
        RshuiStatisticsSDK.payItemMoney = money;
		RshuiStatisticsSDK.payCount();
    }
}
