package com.cydavia.kpopcam;

public class Common {
    /**
     * Besides logging, true here also stops FirebaseInstanceIDService from storing and uploading a
     * refreshed push token.
     */
    public static boolean IS_LOG = false;    // 실서비스일경우엔 false 개발 test 일때 true로 해놓을것
    public static boolean IS_AD_REAL = true; // 실서비스일경우엔 true 개발 test 일때 false로 해놓을것

    public static String SERVER_VER = "0";
    public static int APPTYPE = 0;

    public static String APP_ID = "ca-app-pub-3940256099942544~3347511713";  // 테스트용 ID
    public static String FULL_AD_ID = "ca-app-pub-3940256099942544/1033173712";   // 테스트용 아이디 - 전면광고 ID
    public static String BANNER_AD_ID = "ca-app-pub-3940256099942544/6300978111";   // 테스트용 아이디 - 배너광고 ID
    public static String REWARD_AD_ID = "ca-app-pub-3940256099942544/5224354917";   // 테스트용 아이디 - 보상형 동영상 ID

    // 직캠 , 커뮤니티 , 노래방
    public static final String[] APP_TITLE = {
            "아이돌 직캠TV"
            ,"커뮤니티"
            ,"최신 노래방"
    };

    // 채널명 , 채널 ID
    public static String[] CHANNEL_NAME1 = null;
    /**
     * Unlike the other channel arrays, CHANNEL_NAME1 and CHANNEL_ID1 start null, so index them
     * only after they have been assigned.
     */
    public static String[] CHANNEL_ID1 = null;

    public static String[] CHANNEL_NAME2 = {
            "사진"
            ,"응원"
            ,"뉴스"
    };

    public static String[] CHANNEL_NAME3 = {
            "최신 노래방"
    };
}
