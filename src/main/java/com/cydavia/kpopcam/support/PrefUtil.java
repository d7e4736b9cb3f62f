/*
 * Reads and writes single string or int values in one private preferences file named "gspref",
 * which every method here opens by that same name.
 */
package com.cydavia.kpopcam.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

  public static String getStringSharedPreference(Context c, String prefString) {
    SharedPreferences preferences = c.getSharedPreferences("gspref", Context.MODE_PRIVATE);
    // A missing key yields an empty string.
    String pref = preferences.getString(prefString,"");
    return pref;
  }
  public static void setStringSharedPreference(Context c, String prefString, String value) {
    SharedPreferences spf = c.getSharedPreferences("gspref", Context.MODE_PRIVATE);
    SharedPreferences.Editor spfEditor = spf.edit();
    spfEditor.putString(prefString, value);
    // apply updates the in-memory values at once and writes to disk in the background, so a
    // following get already sees the new value.
    spfEditor.apply();
  }
  public static int getIntSharedPreference(Context c, String prefString) {
    SharedPreferences preferences = c.getSharedPreferences("gspref",Context.MODE_PRIVATE);
    // A missing key returns -1, which cannot be told apart from a stored -1.
    int pref = preferences.getInt(prefString, -1);
    return pref;
  }

  public static void setIntSharedPreference(Context c, String prefString, int value) {
    SharedPreferences spf = c.getSharedPreferences("gspref", Context.MODE_PRIVATE);
    SharedPreferences.Editor spfEditor = spf.edit();
    spfEditor.putInt(prefString, value);
    spfEditor.apply();
  }
}
