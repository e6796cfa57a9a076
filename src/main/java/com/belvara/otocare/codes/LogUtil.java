/*
 * Three separate stopwatches that log at error level. A start call records the time, and a
 * matching finish call logs the milliseconds since then. Each pair shares one static field, so a
 * finish needs an earlier start on the same method, and starting twice overwrites the first time.
 */
package com.belvara.otocare.codes;

import android.util.Log;

import java.util.Date;

public class LogUtil {
    private static final String TAG = "";
    private static Date temp;
    private static Date temp1;
    private static Date temp2;

    public static void write(boolean start, String s){
        if(start){
            temp = new Date();
            Log.e(TAG,"start "+s);
        }else{
            Date now = new Date();
            // The elapsed time is appended right after s with no separator, so s = "load" and 120
            // ms logs "finish load120".
            Log.e(TAG,"finish "+s+""+(now.getTime() - temp.getTime())+"");
        }
    }
    public static void write1(boolean start, String s){
        if(start){
            temp1 = new Date();
            Log.e(TAG,"start "+s);
        }else{
            Date now1 = new Date();
            Log.e(TAG,"finish "+s+""+(now1.getTime() - temp1.getTime())+"");
        }
    }
    public static void write2(boolean start, String s){
        if(start){
            temp2 = new Date();
            Log.e(TAG,"start "+s);
        }else{
            Date now2 = new Date();
            Log.e(TAG,"finish "+s+""+(now2.getTime() - temp2.getTime())+"");
        }
    }
}
