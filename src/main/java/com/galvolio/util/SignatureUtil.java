/*
 * Builds the string parameter maps the app attaches to its requests. getPlatformAndIPMap gives the
 * base source and IP entries, and getLogParams adds device, app version, screen and time details
 * on top of them. getComMaps adds a seconds timestamp and a six-digit nonce, then passes both to
 * getSignature. getSignature sorts them together with a fixed key, joins them, and hashes the
 * result with SHA1.
 */
package com.galvolio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.galvolio.R;
import com.galvolio.constant.BaseContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SignatureUtil {

	/**
	 * Formats the default display size as width "x" height, for example "1080x1920".
	 */
	public static String getSizeStr(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth() + "x" + wm.getDefaultDisplay().getHeight();
	}
	public static String getSerialNumber(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String serialNum = tm.getSimSerialNumber();
		// A null SIM serial becomes "", so callers always get a string.
		serialNum = serialNum == null ? "" : serialNum;
		return serialNum;
	}
	public static HashMap<String,String> getPlatformAndIPMap(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("from", "androidapp");
		params.put("ip", BaseContent.ip);
		return params;
	}
	public static HashMap<String,String> getLogParams(Context context){
		HashMap<String, String> params = getPlatformAndIPMap();
		params.put("os", "android");
		params.put("mobiletype", String.format("%s %s", Build.BRAND, Build.MODEL));
		params.put("appname", context.getString(R.string.app_name));
		// "1.0" is kept as the version if the package lookup throws.
		String appVersion = "1.0";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			appVersion = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("appversion",appVersion);
		// appbuild is the text after the last dot, so "2.3.15" gives "15" and the default "1.0"
		// gives "0". With no dot, lastIndexOf returns -1, so the whole version string is used.
		params.put("appbuild",appVersion.substring(appVersion.lastIndexOf(".")+1));
		params.put("resolution", getSizeStr(context));
		params.put("duration", "10");
		String addTime = DateUtil.getLogTime();
		params.put("addtime", addTime);
		return params;
	}
	
	public static HashMap<String,String> getComMaps(){
		HashMap<String, String> params = new HashMap<String, String>();
		//获取当前时间戳
		long currTime = System.currentTimeMillis()/1000;
		String timestamp = String.valueOf(currTime);
		params.put("timestamp", timestamp);
		params.put("from", "androidapp");

		String nonce = StringUtil.get6BitRamdow();
		params.put("nonce", nonce);
		
		// The same timestamp and nonce that go into the map are signed here, so the signature
		// covers the values actually sent.
		String signature = getSignature("YOUR_SIGNATURE_KEY",timestamp,nonce);
		params.put("signature", signature);
		
		return params;
	}
	
	private static String getSignature(String privateKey,String timeStamp,String nonce) 
	{
		List<String> list = new ArrayList<String>();
		list.add(privateKey);
		list.add(timeStamp);
		list.add(nonce);
		// Sorting makes the joined string depend only on the three values and not on their
		// argument order. For example, "123456" sorts before "1700000000" because the comparison
		// is character by character.
		Collections.sort(list);
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			sb.append(s);
		}
		
		String signature = EncoderHandler.encode("SHA1",sb.toString());
		return signature;
	}
}
