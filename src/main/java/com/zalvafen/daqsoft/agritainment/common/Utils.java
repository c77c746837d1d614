package com.zalvafen.daqsoft.agritainment.common;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.http.HttpResponse;

/**
 * 工具类
 */
public class Utils {

    /**
     * False for null, and for an object whose text is empty or "null".
     */
    public static boolean isnotNull(Object obj) {
        if (obj == null) {
            return false;
        }
        String text = obj.toString().trim();
        return !text.equals("") && !text.equals("null");
    }

    public static String toTrim(String text) {
        return text == null ? "" : text.trim();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A path the server keeps becomes its full address.
     */
    public static String getImageHttpUrl(String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return HttpResponse.getServerUrl() + path;
    }

    /**
     * The address of a customer's board page.
     */
    public static String createBoradUrl(String id) {
        return HttpResponse.getServerUrl() + "borad?id=" + id;
    }

    /**
     * Removes spaces and dashes from a phone number.
     */
    public static String getTelNum(String tel) {
        return toTrim(tel).replaceAll("[\\s-]", "");
    }

    /**
     * A mobile number (11 digits from 1) or a fixed line with its area code (0, then 9 to 11 digits).
     */
    public static boolean isPhoneOrTel(String tel) {
        return tel.matches("^1[3-9]\\d{9}$") || tel.matches("^0\\d{9,11}$");
    }
}
