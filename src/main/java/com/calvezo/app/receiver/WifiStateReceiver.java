/*
 * Tracks whether a WiFi, WiMAX or Ethernet network is connected and tells registered WifiListener
 * objects when that result changes. The constructor takes a first reading into mStatus, onReceive
 * re-reads it on each broadcast, and wifiStateChanged stores the new value and fans it out to the
 * listeners. The static isCheckerEnabled flag is shared by every instance: while it is off, the
 * status getters report connected and no listener is notified. getNetworkType is a separate static
 * lookup that names the first connected transport.
 */
package com.calvezo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.Settings;
import com.calvezo.app.api.API;
import com.calvezo.util.Log;

import java.util.ArrayList;

public class WifiStateReceiver extends BroadcastReceiver {

	/**
	 * Used only to reach the connectivity service; if null, getWifiConnectionStatus reports
	 * disconnected.
	 */
	private Context mContext;
	private boolean mStatus;
	private ArrayList<WifiListener> mListeners = new ArrayList<WifiListener>();
	/**
	 * Static, so a constructor that clears it disables checking for all instances; only
	 * setCheckerEnabled sets it back to true.
	 */
	private static boolean isCheckerEnabled = true;
	
	public interface WifiListener {
		void onWifiStateChanged(boolean status);
	}

	public WifiStateReceiver(Context context) {
		this.mContext = context;
		
		// Debug builds on a real device always skip the check.
		if (API.isAndroidDebug && API.isAndroidDevice) {
			isCheckerEnabled = false;
		}
		
		// A failure while reading the settings is only logged and leaves the flag as it was.
		try {
			if (!Settings.getInstance().getApplication().isEnableWifiChecker()) {
				isCheckerEnabled = false;
			}
		} catch (Exception e) {
			Log.d("WifiStateReceiver: " + e.getMessage());
		}
		this.mStatus = getWifiConnectionStatus();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context != null) {
			boolean currentStatus = getWifiConnectionStatus();
			// Listeners hear only about real changes; a broadcast that leaves the result the same
			// notifies nobody.
			if (this.mStatus != currentStatus) {
				wifiStateChanged(getWifiConnectionStatus());
			}
		}
	}

	/**
	 * With checking off this reports connected whatever mStatus holds.
	 */
	public boolean getStatus() {
		if (!isCheckerEnabled) {
			return true;
		}
		return this.mStatus;
	}
	
	public static void setCheckerEnabled(boolean isChecker) {
		isCheckerEnabled = isChecker;
	}

	@SuppressWarnings("deprecation")
	public boolean getWifiConnectionStatus() {
		
		// Off-device runs and a disabled checker both count as connected, so callers never block
		// on them.
		if (!API.isAndroidDevice || !isCheckerEnabled) return true;
		
		if (mContext == null) return false;
		
		ConnectivityManager connectionManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectionManager == null) return false;

        NetworkInfo[] netInfos = connectionManager.getAllNetworkInfo();
        if (netInfos != null && netInfos.length > 0) {
    		// Only the first matching connected network matters; for example, a connected Ethernet
    		// entry returns true even when WiFi is down.
    		for (NetworkInfo ni : netInfos) {
    			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
    	            if (ni.isConnected()) {
    	                return true;
    	            }
    			if (ni.getTypeName().equalsIgnoreCase("WIMAX"))
    	            if (ni.isConnected()) {
    	                return true;
    	            }
    			if (ni.getTypeName().equalsIgnoreCase("ETHERNET"))
    	            if (ni.isConnected()) {
    	                return true;
    	            }
    		}
                
    	}
		return false;
	}

	/**
	 * When checking is off, mStatus stays at its old value and listeners are skipped.
	 */
	private void wifiStateChanged(boolean status) {
		// save wifi state only when checking is enabled
		if (isCheckerEnabled) {
			this.mStatus = status;
		} else {
			return;
		}
		
		if (this.mListeners.size() > 0) {
			for(WifiListener listener : this.mListeners) {
				if (listener != null) {
					listener.onWifiStateChanged(status);
				}
			}
		}
	}

	/**
	 * Duplicates are detected with equals through contains, so registering the same listener twice
	 * still notifies it once.
	 */
	public void setWifiListener(WifiListener l) {
		if (!this.mListeners.contains(l)) {
			try {
				this.mListeners.add(l);
			} catch(Exception e) {
				Log.d(e.getMessage());
			}
		}
	}

	public void removeWifiListener(WifiListener l) {
		try {
			this.mListeners.remove(l);
		} catch(Exception e) {
			Log.d(e.getMessage());
		}
	}
	
	/**
	 * Static and independent of isCheckerEnabled; it uses the application instance and not
	 * mContext. It returns the label of the first connected network found in wifi, wimax, ethernet
	 * or bluetooth order per entry, and "mobile" when no such network is connected or the manager
	 * is missing.
	 */
	@SuppressWarnings("deprecation")
	public static String getNetworkType() {
		String result = "mobile";
		
		ConnectivityManager connectionManager = (ConnectivityManager) CalveZoTV.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectionManager == null) return result;

		NetworkInfo[] netInfos = connectionManager.getAllNetworkInfo();
        if (netInfos != null && netInfos.length > 0) {
    		for (NetworkInfo ni : netInfos) {
    			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
    	            if (ni.isConnected()) {
    	                return "wifi";
    	            }
    			if (ni.getTypeName().equalsIgnoreCase("WIMAX"))
    	            if (ni.isConnected()) {
    	                return "wimax";
    	            }
    			if (ni.getTypeName().equalsIgnoreCase("ETHERNET"))
    	            if (ni.isConnected()) {
    	                return "ethernet";
    	            }
    			if (ni.getTypeName().equalsIgnoreCase("BLUETOOTH"))
    	            if (ni.isConnected()) {
    	                return "bluetooth";
    	            }
    		}
                
    	}
		
		return result;
	}

}
