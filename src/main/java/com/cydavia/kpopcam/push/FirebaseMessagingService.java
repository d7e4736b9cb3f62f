/*
 * Turns a received push message into a system notification unless the user has switched pushes off
 * or the current time falls in a saved quiet window. Settings come from shared preferences:
 * pushon, pushtimeon and four hour and minute values. The title and text come from the message's
 * pushTit and pushCtt data, and tapping the notification opens IntroActivity. Any exception along
 * the way is printed and no notification is posted.
 */
package com.cydavia.kpopcam.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.ui.IntroActivity;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            CLog.d("JEH", "PUSH - onMessageReceived call");

            Context context = getApplicationContext();

            // Stays false when pushon is "N", so the push is dropped; any other stored value
            // counts as on.
            boolean isShowNoti = false;
            if(!"N".equals(PrefUtil.getStringSharedPreference(context, "pushon"))){
                CLog.d("PUSH_ON");
                // 시간 설정 버튼이 켜져 있으면서(SHARED) 체크한 시간중에 포함되면 보이지 않게
                if("Y".equals(PrefUtil.getStringSharedPreference(context, "pushtimeon"))){
                    CLog.d("PUSH_TIME_ON");
                    int FromH = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimestarth");
                    int FromM = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimestartm");
                    int ToH = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimeendh");
                    int ToM = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimeendm");
                    CLog.d(FromH + " , " + FromM + " , " + ToH + " , " + ToM);

                    // A negative value in any of the four settings means no window was chosen, so
                    // the push is shown.
                    if( !(FromH > -1 && FromM > -1 && ToH > -1 && ToM > -1)){
                        isShowNoti = true;
                    }else{

                        Calendar mCalendar = Calendar.getInstance();
                        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        int minute = mCalendar.get(Calendar.MINUTE);

                        // Formatting each time as text and parsing it with one pattern gives three
                        // Dates on the same day, so comparing them compares only the time of day.
                        // Seconds are set to zero, so every moment in the start or end minute
                        // counts as the bound itself. When start and end are equal, neither branch
                        // below can match and the push is always shown.
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
                        Date dateNow = format.parse(String.format("%02d:%02d:%02d", hour, minute, 0));
                        Date dateStart = format.parse(String.format("%02d:%02d:%02d", FromH, FromM, 0));
                        Date dateEnd = format.parse(String.format("%02d:%02d:%02d", ToH, ToM, 0));

                        // The bounds are exclusive. With a window from 09:00 to 18:00, a push at
                        // 12:30 is hidden but one at exactly 09:00 or 18:00 is shown. A window
                        // whose end is before its start, such as 22:00 to 07:00, runs over
                        // midnight: from its start to midnight and from midnight to its end.
                        if(dateEnd.before(dateStart)
                                ? dateNow.after(dateStart) || dateNow.before(dateEnd)
                                : dateNow.after(dateStart) && dateNow.before(dateEnd)){
                            isShowNoti = false;
                        }else{
                            isShowNoti = true;
                        }
                    }
                }else{
                    isShowNoti = true;
                }
            }
            CLog.d("isShowNoti : " + isShowNoti);
            if(isShowNoti){

                Map<String, String> recvData = remoteMessage.getData();
                // Each field is decoded as URL-encoded EUC-KR, so the sender must encode Korean
                // text with that charset for it to display correctly.
                String title = URLDecoder.decode(recvData.get("pushTit"), "EUC-KR");
                String contents = URLDecoder.decode(recvData.get("pushCtt"), "EUC-KR");
                // 알림 아이콘 리소스
                int iconId = R.mipmap.ic_push;


                Intent notificationIntent = new Intent();
                notificationIntent.setClass(context, IntroActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP
                // removes activities above an existing IntroActivity so that it comes to the
                // front.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every
                // push.
                PendingIntent contentIntent = PendingIntent.getActivity(context,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);      // 노티피케이션을 실행했을 때 갈 페이지


                Notification notification = new NotificationCompat.Builder(context, "cydavia.kpopcam") // 푸시 설정
                        .setSmallIcon(iconId)                                                               // 아이콘
                        .setContentTitle(title)                                                           // 푸시메세지 제목
                        .setContentText(contents)                                                               // 내용
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(title)
                                .bigText(contents))                                                             // 긴글 쓰는 것
                        .setContentIntent(contentIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .build();

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The fixed id 6628 means each new push replaces the previous notification rather
                // than adding another.
                notificationManager.notify(6628, notification);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
