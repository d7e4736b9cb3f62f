/*
 * Formats a view count with grouping, e.g. 1234567 as "1,234,567 views".
 */
package com.cydavia.kpopcam.support;

import java.text.DecimalFormat;

public class YTUtils {
    public static String getViewCnt(long cnt){
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(cnt) + " views";
    }
}
