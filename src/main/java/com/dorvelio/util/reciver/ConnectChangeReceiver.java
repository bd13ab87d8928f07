/*
 * Keeps the device's connectivity in static volatile fields, updated from connectivity broadcasts,
 * and maps them to coarse network classes. An instance is registered with a Context. Each
 * CONNECTIVITY_ACTION broadcast reads the active NetworkInfo and stores its type, subtype, type
 * name and extra info, or -1 and null when no network is available. It then calls every listener
 * in the shared static list with the previous type. Until the first broadcast, type and subtype
 * stay at Integer.MAX_VALUE, so isConnected reports true and getNetworkType falls to the switch
 * default, NETWORK_TYPE_OHER.
 */
package com.dorvelio.util.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化广播<br>
 * 用于监听网络变化，取得当前网络类型，是否连接广域网
 * 
 */
public class ConnectChangeReceiver extends BroadcastReceiver {
	
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_WIFI = 4;
	
	public static final int NETWORK_TYPE_3G = 2;
	public static final int NETWORK_TYPE_3GPLUS = 3;
	
	public static final int NETWORK_TYPE_2G = 1;
	public static final int NETWORK_TYPE_OHER = 5;
	
	/**
	 * Holds a ConnectivityManager type, -1 when no network is available, and Integer.MAX_VALUE
	 * before any broadcast has arrived.
	 */
	private static volatile int type = Integer.MAX_VALUE;
	
	private static volatile int subtype = Integer.MAX_VALUE;
	
	private static volatile  String typeName;
	
	private static volatile  String extraInfo;
	
	private  boolean  registered = false;

	/** Told of every connectivity broadcast. */
	public interface NetworkChangeListener {
		/**
		 * @param prevNetworkType the connectivity type before the change, -1 when there was none
		 * @param typeName the current type name, null without a network
		 * @param extraInfo the current extra info (or the type name), null without a network
		 */
		void onNetworkChanged(int prevNetworkType, String typeName, String extraInfo);
	}

	/**
	 * A copy-on-write list lets listeners be added or removed while onReceive iterates; each
	 * iteration walks a snapshot, so it cannot throw ConcurrentModificationException.
	 */
	private static final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<NetworkChangeListener>();

	public static void addListener(NetworkChangeListener listener) {
		// Null and already-present listeners are skipped, so each listener is called at most once
		// per broadcast.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(NetworkChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The network class sent with requests; the same value as getNetworkType().
	 */
	public static int getNetworkClass() {
		return getNetworkType();
	}
	
	/**
	 * 当前是否连接广域网
	 * @return
	 */
	public static boolean isConnected(){
		// -1 表示无可用网络
		return type != -1;
	}
	
	/**
	 * 取得当前网络类型<br>
	 * #{@link ConnectChangeReceiver#NETWORK_TYPE_2G}<br>
	 * #{@link ConnectChangeReceiver#NETWORK_TYPE_3G}<br>
	 * #{@link ConnectChangeReceiver#NETWORK_TYPE_3GPLUS}<br>
	 * #{@link ConnectChangeReceiver#NETWORK_TYPE_NONE}<br>
	 * #{@link ConnectChangeReceiver#NETWORK_TYPE_OHER}<br>
	 * #{@link ConnectChangeReceiver#NETWORK_TYPE_WIFI}<br>
	 * 
	 * @return
	 */
	public static int getNetworkType(){
		// Each volatile field is read once into a local, so the branches and the switch test one
		// value rather than rereading a field that onReceive may change.
		int type = ConnectChangeReceiver.type;
		int subtype = ConnectChangeReceiver.subtype;
		int my_type = NETWORK_TYPE_OHER;
		if(type == ConnectivityManager.TYPE_WIFI){
			my_type = NETWORK_TYPE_WIFI;
		} else if(type == -1){
			my_type = NETWORK_TYPE_NONE;
		} else {
			// Only mobile-like types get here. Subtype LTE gives 3GPLUS, HSPAP gives 3G, GPRS
			// gives 2G, and an unlisted subtype gives OHER.
			switch (subtype) { 
			case TelephonyManager.NETWORK_TYPE_GPRS: 
			case TelephonyManager.NETWORK_TYPE_EDGE: 
			case TelephonyManager.NETWORK_TYPE_CDMA: 
			case TelephonyManager.NETWORK_TYPE_1xRTT: 
			case TelephonyManager.NETWORK_TYPE_IDEN:
				my_type = NETWORK_TYPE_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS: 
			case TelephonyManager.NETWORK_TYPE_EVDO_0: 
			case TelephonyManager.NETWORK_TYPE_EVDO_A: 
			case TelephonyManager.NETWORK_TYPE_HSDPA: 
			case TelephonyManager.NETWORK_TYPE_HSUPA: 
			case TelephonyManager.NETWORK_TYPE_HSPA: 
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				my_type = NETWORK_TYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				my_type = NETWORK_TYPE_3GPLUS; 
				break;
			default: 
				my_type = NETWORK_TYPE_OHER;
				break; 
			}
		}
		return my_type;
	}
	
	public  void register(Context context) {
		// The flag keeps the receiver from being registered twice on repeated calls.
		if(!registered) {
			registered = true;
			IntentFilter intentFilter  = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(this, intentFilter);
		}
	}
	
	public  void unregister(Context context) {
		// Unregistering a receiver that is not registered throws, and that is swallowed; the flag
		// is cleared either way.
		try {
			context.unregisterReceiver(this);
		} catch(Exception ex) {
			//未注册时会抛出异常，忽略
		}
		registered = false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null && 
				TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
			// The old type is captured before the fields are overwritten, so listeners can compare
			// it with the new state.
			int prevType = type;
			NetworkInfo networkInfo = getActiveNetworkInfo2(context);
			if(networkInfo != null && networkInfo.isAvailable()) {
				type = networkInfo.getType();
				subtype = networkInfo.getSubtype();
				typeName = networkInfo.getTypeName();
				extraInfo = networkInfo.getExtraInfo();
				// For Wi-Fi, and whenever the extra info is empty, the type name is stored in its
				// place. A Wi-Fi network therefore reports the same string for both.
				if(TextUtils.isEmpty(extraInfo) || "wifi".equalsIgnoreCase(typeName)) {
					extraInfo = typeName;
				}
			} else {
				// -1 makes isConnected false and getNetworkType return NETWORK_TYPE_NONE.
				type = subtype = -1;
				extraInfo = typeName = null;
			}
			for (NetworkChangeListener listener : listeners) {
				listener.onNetworkChanged(prevType, typeName, extraInfo);
			}
		}
	}
	
	/**
	 * 取得active network
	 * @param context
	 * @return
	 */
	public static NetworkInfo getActiveNetworkInfo2(Context context){
	    ConnectivityManager connectivityManager 
	        = (ConnectivityManager) context
	        .getSystemService(Context.CONNECTIVITY_SERVICE);
	    // May return null when there is no active network; onReceive treats null like an
	    // unavailable network.
	    return connectivityManager.getActiveNetworkInfo();
	}
	
}
