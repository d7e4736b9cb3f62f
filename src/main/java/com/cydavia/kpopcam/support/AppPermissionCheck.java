/*
 * Checks which runtime permissions are still missing and asks the user for them. hasPermission
 * fills a list held by the instance with each permission not granted, and requestUsePermission
 * later requests exactly that list, so hasPermission must run first on the same instance. The
 * context must be an Activity for the request call to work.
 */
package com.cydavia.kpopcam.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class AppPermissionCheck {
    private ArrayList<String> requestPermissionList;
    private Context mContext;
    public AppPermissionCheck(Context context) {
        mContext = context;
    }

    public boolean hasPermission(String[] permissionList){
        boolean bResult = true;
        requestPermissionList = new ArrayList<String>();
        requestPermissionList.clear();

        for (int i = 0; i < permissionList.length; i++) {
            // Below API 23 permissions are granted at install, so nothing is added and the result
            // stays true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionList.add(permissionList[i]);
                    bResult = false;
                }
            }
        }

        return bResult;
    }

    public void requestUsePermission(int resultRequestCode) {
        String[] strRequestPermission = requestPermissionList.toArray (new String[0]);
        // An empty list means nothing is missing, so no request dialog is shown.
        if(requestPermissionList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions((Activity)mContext, strRequestPermission, resultRequestCode);
            } else {
                ActivityCompat.requestPermissions((Activity)mContext, strRequestPermission, resultRequestCode);
            }
        }
    }

}
