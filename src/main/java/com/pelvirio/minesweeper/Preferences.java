/*
 * Reads game settings from the default shared preferences and shows the settings screen from an
 * XML resource. The level is stored as a string that doubles as the mine count. getLevel parses
 * it, defaults to 10 and throws NumberFormatException on a non-numeric value. getLevelStr maps 5
 * to Easy, 15 to Expert and any other value to Hard.
 */
package com.pelvirio.minesweeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preferences extends PreferenceActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
    }
    public static int getLevel(Context context){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    	return Integer.parseInt(sharedPref.getString("level_preference","10"));
    }
    public static String getLevelStr(Context context){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    	String level = sharedPref.getString("level_preference", "10");
    	return level.equals("5")? "Easy" : (level.equals("15") ? "Expert" : "Hard");
    }
    public static boolean autoHighScore(Context context){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    	return sharedPref.getBoolean("auto_high_score_preference", false);
    }
}
