/*
 * Reports logins and purchases to a statistics server by HTTP GET. login derives a device id and
 * reads platform and game ids from manifest metadata into static fields. payCount reuses those
 * fields together with pay item fields the caller sets beforehand, so login should run before
 * payCount. Each report runs on a new background thread. Both HTTP helpers return the response
 * body as text, or an empty string.
 */
package com.cyritec.sssl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class RshuiStatisticsSDK {
	/**
	 * These are the values sent if login has not replaced them; the payItem fields are overwritten
	 * by the caller before each payCount.
	 */
	public static String deviceId = "001";
	public static String platformId = "001";
	public static String gameId = "001";
	public static String payItemName = "";
	public static String payItemNum = "1";
	public static String payItemMoney = "";

	/**
	 * The base address can be overridden with the rshui.server system property. The two endpoint
	 * URLs are built when the class loads, so changing the property later does not affect them.
	 */
	private static String serverUrl = System.getProperty("rshui.server", "http://203.0.113.6:8080");
	private static String loginUrl = serverUrl + "/gamedata/login.htm";
	private static String payUrl = serverUrl + "/gamedata/pay.htm";

	public static void login(Activity mainActivity) {
		
		
		final TelephonyManager tm = (TelephonyManager) mainActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null identifier into the text "null", so the
		// hashCode calls below do not throw.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(mainActivity.getContentResolver(),
		Settings.Secure.ANDROID_ID);
		// The UUID's high 64 bits are the Android id's hash, and its low bits combine the device
		// id hash shifted into the upper 32 bits with the SIM serial hash. The same three inputs
		// therefore always give the same id string.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		deviceId = deviceUuid.toString();
		try {
			ApplicationInfo appInfo =
					mainActivity.getPackageManager().getApplicationInfo(
					mainActivity.getPackageName(), PackageManager.GET_META_DATA);
			// If the package lookup fails, platformId and gameId keep their previous values.
			// gameId is read as an int and turned into text, so a missing key yields "0".
			platformId = appInfo.metaData.getString("com.rshui.platformid");
			gameId = String.valueOf(appInfo.metaData.getInt("com.rshui.gameid"));
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		
		
		Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	String loginU = loginUrl + "?userId=" + deviceId + "&platformId=" + platformId + "&gameId=" + gameId + "&loginType=1";
		    	String loginBackStr = httpQueryGet(loginU);
		    	
		    	Log.d("RshuiStatisticsSDK", "loginUrl:" + loginU);
		    	Log.d("RshuiStatisticsSDK", "loginBackStr:" + loginBackStr);
		    }
		});
		thread.start();
	}
	
	public static void payCount() {
		Thread thread = new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	// payPlatformId reuses platformId, and item, num and rmbNum come from the static
		    	// fields, which are read when the thread runs rather than when payCount is called.
		    	String payU = payUrl + "?userId=" + deviceId + "&platformId=" + platformId + "&gameId=" + gameId + "&item=" + payItemName +  "&num=" + payItemNum + "&payPlatformId=" + platformId + "&rmbNum=" + payItemMoney;
		    	String payBackStr = httpQueryGet(payU);
		    	
		    	Log.d("RshuiStatisticsSDK", "payUrl:" + payU);
		    	Log.d("RshuiStatisticsSDK", "payBackStr:" + payBackStr);
		    }
		});
		thread.start();
	}

	/**
	 * Performs one blocking GET with 10-second limits on getting a pooled connection, connecting
	 * and reading. A non-200 status or any exception gives an empty string; otherwise it returns
	 * the body as text. Because it blocks, callers here run it on a background thread rather than
	 * the main thread.
	 */
	public static String httpQueryGet(String url) {
		String returnMess = "";
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 10000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet httpRequest = null;
		try {
			httpRequest = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				Log.e("RshuiStatisticsSDK",
						"Jdoe http status code "
								+ httpResponse.getStatusLine().getStatusCode());
				returnMess = "";
			} else {
				HttpEntity httpEntity = httpResponse.getEntity();
				returnMess = EntityUtils.toString(httpEntity);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting the request and shutting down the connection manager in finally releases
			// the connection even after a failure. A fresh client is built per call, so nothing is
			// reused between requests.
			if (null != httpRequest) {
				httpRequest.abort();
			}

			httpClient.getConnectionManager().shutdown();

		}
		Log.d("RshuiStatisticsSDK", "response:" + returnMess);
		return returnMess;

	}

	/**
	 * Follows the same flow as httpQueryGet, but sends clearBody as a UTF-8 plain-text POST body
	 * and logs the URL and body before sending.
	 */
	public static String httpQueryPost(String url, String clearBody) {
		String returnMess = "";
		HttpPost httpRequest = null;
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 10000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			httpRequest = new HttpPost(url);
			Log.d("RshuiStatisticsSDK", "Jdoe Post " + url);
			Log.d("RshuiStatisticsSDK", "Jdoe Post " + clearBody);
			httpRequest.setHeader("Content-Type",
					"text/plain; charset=UTF-8");
			httpRequest.setEntity(new StringEntity(clearBody, "utf-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				Log.e("RshuiStatisticsSDK",
						"Jdoe http status code "
								+ httpResponse.getStatusLine().getStatusCode());
				returnMess = "";
			} else {
				HttpEntity httpEntity = httpResponse.getEntity();
				returnMess = EntityUtils.toString(httpEntity);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != httpRequest) {
				httpRequest.abort();
			}

			httpClient.getConnectionManager().shutdown();
		}
		Log.d("RshuiStatisticsSDK", "response:" + returnMess);
		return returnMess;

	}

}
