/*
 * Writes debug logs only while Common.IS_LOG is set, prefixing each message with a timestamp and
 * the calling file and method, as in "[ <time> MainActivity_onCreate() ]hello".
 */
package com.cydavia.kpopcam.support;

import android.util.Log;

import com.cydavia.kpopcam.Common;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Log wrapper
 * [ yyyy-MM-dd HH:mm:ss File_method() ]message
 */
public class CLog {

  private static String TAG = "JEH";


  public static void d(String msg) {
    if (Common.IS_LOG) {
      Log.d(TAG, buildLogMsg(msg));
    }
  }

  public static void d(String tag, String msg) {
    if (Common.IS_LOG) {
      Log.d(tag, buildLogMsg(msg));
    }
  }

  private static String buildLogMsg(String message) {
    long current = System.currentTimeMillis();
    String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(current);
    // Index 4 passes over the frames of the trace call, buildLogMsg and d to reach the code that
    // logged; an extra wrapper layer would shift it.
    StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
    StringBuilder sb = new StringBuilder();
    sb.append("[ ");
    sb.append(ts + " ");
    sb.append(ste.getFileName().replace(".java", ""));
    sb.append("_");
    sb.append(ste.getMethodName());
    sb.append("() ]");
    sb.append(message);
    return sb.toString();
  }
}
