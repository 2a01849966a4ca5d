/*
 * Holds the server base address, the endpoint paths that each screen appends to it to build a
 * request URL, and a shared connectivity check. The base address starts empty and is filled in at
 * startup, so a URL built before then holds only the path.
 */
package com.lannetro.paperprotcode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApiConfig {
    /**
     * Mutable and shared by all screens; the splash screen's onCreate assigns it before its
     * delayed routing runs.
     */
    public static String baseUrl = "";

    public static String accessApiPath = "/get_api_access";
    public static String checkReferralPath = "/check_referral";
    public static String verifyLoginPath = "/user_verifylogin1";
    public static String captchaPath = "/getcapcha";
    public static String adsPath = "/ads";
    public static String clientCommunicationPath = "/get_client_communication";
    public static String sendCommunicationPath = "/send_client_communication";
    public static String payRequestPath = "/payrequest";
    public static String bankRequestPath = "/bankrequest";
    public static String taskPath = "/task";
    public static String workPath = "/work";
    public static String balancePath = "/balance";
    public static String withdrawHistoryPath = "/withdraw_history";
    public static String downlinePath = "/downline";
    public static String versionPath = "/version";
    public static String notificationPath = "/notification";
    public static String rechargeRequestPath = "/recharge_request";

    /**
     * Returns true whenever the system reports any active network, without asking whether it is
     * connected; the activity-local versions of this check also require isConnectedOrConnecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
