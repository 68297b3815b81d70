/*
 * Keeps a newest-first list of quoted ids per preference key in the default shared preferences,
 * each stored as "'id',". getRecent returns the list without its final comma so that DataManager
 * can split it.
 */
package welvivex.apps.easydrugs.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RecentItemsManager {
	
	public static void updateRecent(String ItemID, String pref, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String recentItems = preferences.getString(pref, "");
		recentItems = "'" + ItemID + "'," + recentItems;
		// split drops the trailing empty part, so 16 parts means 15 older ids plus the new one. A
		// repeated id is not removed and can appear twice.
		String[] rcItems = recentItems.split(",");
		// keep only the 15 most recent ids
		if (rcItems.length > 15) {
			recentItems = "";
			for (int i = 0; i < 15; i++) {
				recentItems+= rcItems[i] + ",";
			}
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(pref, recentItems);
		editor.commit();	
	}
	
	public static String getRecent(String pref, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String recentItems = preferences.getString(pref, "");
		if (recentItems.length() > 0)
			recentItems = recentItems.substring(0, recentItems.length() - 1);
		return recentItems;
	}
}
