/*
 * Writes info-level log lines through Android's Log only while the private debug flag is set,
 * which nothing here ever clears.
 */
package com.seldato.kuaidi.log;

import android.util.Log;

import com.seldato.kuaidi.util.StringUtil;

public class Logger {

    private static boolean debug = true;
    public static void i(String tag,String object){
            if(debug)
        Log.i(tag, StringUtil.isEmpty(object)?"":object);
    }
}
