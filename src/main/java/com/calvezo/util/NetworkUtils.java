package com.calvezo.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Helper class with network related utility methods.
 *
 */
@TargetApi(13)
public abstract class NetworkUtils {
	
	//------------------------------ Network type definitions --------------------------------------

    public static final int TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;
    public static final int TYPE_MOBILE_MMS = ConnectivityManager.TYPE_MOBILE_MMS;
    public static final int TYPE_MOBILE_SUPL = ConnectivityManager.TYPE_MOBILE_SUPL;
    public static final int TYPE_MOBILE_DUN = ConnectivityManager.TYPE_MOBILE_DUN;
    public static final int TYPE_MOBILE_HIPRI = ConnectivityManager.TYPE_MOBILE_HIPRI;
    public static final int TYPE_WIMAX = ConnectivityManager.TYPE_WIMAX;
    public static final int TYPE_BLUETOOTH = ConnectivityManager.TYPE_BLUETOOTH;
    /**
     * Raw values are hardcoded from here on because the matching ConnectivityManager constants are
     * not all available at this class's target API level; they must stay in step with the platform
     * values.
     */
    public static final int TYPE_ETHERNET = 9;
    public static final int TYPE_MOBILE_FOTA = 10;
    public static final int TYPE_MOBILE_IMS = 11;
    public static final int TYPE_MOBILE_CBS = 12;
    public static final int TYPE_WIFI_P2P = 13;
    public static final int TYPE_MOBILE_IA = 14;
    
    public static enum DeviceConnectionType {
        MOBILE,
        WIFI,
        WIMAX,
        ETHERNET,
        BLUETOOTH,
        UNKNOWN,
        NONE
    }
    
    
// ---------------------------- Private members ---------------------------------------------------
	
    private static final String TAG = Log.makeLogTag(NetworkUtils.class);
    /**
     * Every mobile sub-type maps to MOBILE in getDeviceConnectionType, so a mobile type missing
     * from this list falls through to the switch and ends up UNKNOWN.
     */
    public static List<Integer> MOBILE_NETWORK_TYPES = ImmutableList.of(
    		TYPE_MOBILE,TYPE_MOBILE_MMS, 
    		TYPE_MOBILE_SUPL, 
    		TYPE_MOBILE_DUN, 
    		TYPE_MOBILE_HIPRI,
    		TYPE_MOBILE_FOTA, 
    		TYPE_MOBILE_IMS,
    		TYPE_MOBILE_CBS,
    		TYPE_MOBILE_IA );

// ---------------------------- Public methods ----------------------------------------------------

	/**
	 * Checks whether any network is available.
	 * 
	 * @param appContext The application context needed to get the connectivity system service.
	 * @return True, if there's a valid available network. False otherwise.
	 */
	public static boolean isNetworkAvailable(final Context appContext) {
	    final NetworkInfo activeNetwork = getActiveNetworkInfo(appContext);
	    return (activeNetwork != null && activeNetwork.isConnected());
	}

	/**
	 * Gets the info of an active (ie: network "up" for communications, not necessaryly with a connectivity) network.
	 * <br><br>
	 * <em><b>NB:</b><br>
     *     Use <b>ConnectivityManager.getNetworkInfo</b> to get a (<b>non-null</b>) NetworkInfo,
     *     even if there is no active network, in that case, the NetworkInfo will have a null DetailedState.
     * </em>
     *
	 * @param appContext The application context needed to get the connectivity system service.
	 * @return the active NetworkInfo or null if there's no network available.
	 */
	public static NetworkInfo getActiveNetworkInfo(final Context appContext) {
		NetworkInfo activeNetwork = null;
		
		if (appContext == null) {
			Log.w(TAG, "isNetworkAvailable, application context is null!");
		} else {
			// Both a null context and a missing connectivity service are logged and yield null, so
			// callers treat them the same as "no active network".
			final ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				Log.w(TAG, "isNetworkAvailable, cannot get connectivity service!");
			} else {
				activeNetwork = connectivityManager.getActiveNetworkInfo();
			}
		}
		
		return activeNetwork;
	}
	

	/**
	 * Waits for a potential network connection.
	 * 
	 * @param appContext The application context needed to get the connectivity system service.
	 * @param maxMsDelay The maximum amount of time to wait in milliseconds.
	 * @return True if there's a network available.
	 */
	public static boolean waitForNetwork(final Context appContext, final long maxMsDelay) {
		
		boolean networkAvailable = false;
		
		if (appContext != null) {
		
		    //Poll until the network becomes available or the maximum delay is reached.
			long currentMsDelay = 0;
			final long msInterval = 200;
			// Elapsed time is counted in fixed steps rather than measured, so the real wait can
			// exceed maxMsDelay by the cost of each availability check; a zero or negative delay
			// returns false without checking once.
			while (currentMsDelay < maxMsDelay) {
				
				if (isNetworkAvailable(appContext)) {
					networkAvailable = true;
					break;
				}
				
				currentMsDelay += msInterval;
				//Try to sleep for msInterval, then retry to get notified if network is correctly initialized.
				try {
					Thread.sleep(msInterval);
				} catch (InterruptedException e) {
					
					// The interrupt is logged, the thread's interrupt status is restored and
					// polling stops.
					Log.e(TAG, "waitForNetwork, sleep interrupted...", e);
					Thread.currentThread().interrupt();
					break;
				}
			}
		} else {
			Log.w(TAG, "waitForNetwork, application context is null!");
		}
		
		return networkAvailable;
	}

    /**
     * Checks on the type of connection to get some sort of throughput
     *
     * @param context
     * @return network speed (true for WI-FI, WI-MAX, wired, false for everything else)
     */
    public static boolean isHighspeedNetworkConnection(final Context context){
        // A null context gives NONE here, so it counts as not high speed.
        final DeviceConnectionType connectionType = getDeviceConnectionType(context);
        if(connectionType == DeviceConnectionType.WIFI || connectionType == DeviceConnectionType.WIMAX ||
                connectionType == DeviceConnectionType.ETHERNET){
            return true;
        }
        return false;
    }

    public static DeviceConnectionType getDeviceConnectionType(final Context context){
        final DeviceConnectionType defaultResult = DeviceConnectionType.UNKNOWN;
        final NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        DeviceConnectionType result;
        if((activeNetwork != null) && activeNetwork.isConnected()) {
            //several mobile types
            if(MOBILE_NETWORK_TYPES.contains(activeNetwork.getType())) {
                result = DeviceConnectionType.MOBILE;
            }
            else {
                switch(activeNetwork.getType()) {
                    case TYPE_WIFI:
                    // Wi-Fi Direct is reported as WIFI and so counts as high speed.
                    case TYPE_WIFI_P2P:
                        result = DeviceConnectionType.WIFI;
                        break;
                    case TYPE_WIMAX:
                        result = DeviceConnectionType.WIMAX;
                        break;
                    case TYPE_ETHERNET:
                        result = DeviceConnectionType.ETHERNET;
                        break;
                    case TYPE_BLUETOOTH:
                        result = DeviceConnectionType.BLUETOOTH;
                        break;
                    default:
                        // A connected network of a type not handled above, such as a newer
                        // platform type, reports UNKNOWN rather than NONE.
                        result = defaultResult;
                }
            }
        } else{
            // Covers no active network, a null context, and an active network that is not yet
            // connected.
            result = DeviceConnectionType.NONE;
        }
        return result;
    }

    /**
     * Checks for connection on concrete network type
     *
     * @param context
     * @param type      one of the network types:  TYPE_MOBILE, TYPE_WIFI, TYPE_MOBILE_MMS, TYPE_MOBILE_SUPL, TYPE_MOBILE_DUN, TYPE_WIMAX,
     *                  TYPE_BLUETOOTH, TYPE_ETHERNET, TYPE_MOBILE_FOTA, TYPE_MOBILE_IMS, TYPE_MOBILE_CBS, TYPE_WIFI_P2P, TYPE_MOBILE_IA
     * @return  true if there is existing connection of the given type, otherwise - false
     */
    public static boolean isConnectionAvailable(final Context context, final int type){
        boolean result = false;
        if(context != null){
            ConnectivityManager connectionManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectionManager != null) {
                NetworkInfo[] netInfo = connectionManager.getAllNetworkInfo();
                if (netInfo != null && netInfo.length > 0) {
                    for (NetworkInfo ni : netInfo) {
                        // Only the first entry of the requested type decides the result, even if a
                        // later entry of the same type is connected.
                        if (ni.getType() == type) {
                            result = ni.isConnected();
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
