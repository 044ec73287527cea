package com.n163.ane.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

public class NetworkInfoFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		FREObject object = null;
		try {
			object = FREObject.newObject(getNetworkClass(context));
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("NETWORK_INFO_ERROR",NeteaseUtils.exception2String(e));
		}
		return object;
	}

	public String getNetworkClass(FREContext context) {
		ConnectivityManager cm = (ConnectivityManager) context.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		String s = "-";
		if (info != null && info.isConnected()) {
			s = "?";
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				s = "WIFI";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int networkType = info.getSubtype();
				switch (networkType) {
				// ~50-100 kbps
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				//Current DataNetwork type is EDGE
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:					
				// Current DataNetwork type is CDMA
				case TelephonyManager.NETWORK_TYPE_CDMA:
				// Current DataNetwork type is IDEN
				case TelephonyManager.NETWORK_TYPE_IDEN:
					s = "2G";
					break;
				// Current DataNetwork type is EVDO revision 0
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				// ~ 400-1000 kbps
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				//Current DataNetwork type is UMTS
				case TelephonyManager.NETWORK_TYPE_UMTS:
				// ~ 400-7000 kbps
				// Current DataNetwork type is HSDPA
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				// Current DataNetwork type is HSUPA
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				
				// Current DataNetwork type is HSPA
				case TelephonyManager.NETWORK_TYPE_HSPA:
				// ~ 1-2 Mbps
				// Current DataNetwork type is EVDO revision B
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				// Current DataNetwork type is EHRPD
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				// Current DataNetwork type is HSPA+
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					s = "3G";
					break;
				// ~10-20 Mbps
				case TelephonyManager.NETWORK_TYPE_LTE:
					s = "4G";
					break;
				default:
					s = "?";
					break;
				}
			}
		}
		return s;
	}
	
	
}
