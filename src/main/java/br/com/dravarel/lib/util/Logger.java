/*
 * Static helpers that write error messages to the Android log under a caller-given tag; logInfo
 * and logDebug have empty bodies and write nothing.
 */
package br.com.dravarel.lib.util;

import android.util.Log;

public class Logger {

    public static void logInfo(String tag,String msg) {
    }
	
	public static void logDebug(String tag,String msg) {
    }
	
	public static void logError(String tag,String msg,Exception e) {
		StringBuilder sb = new StringBuilder();
		sb.append(msg).append(" - ").append(e.getMessage());
    	Log.e(tag,sb.toString());
    }
	
	public static void logError(String tag,String msg,Exception e,Object... obj) {
		StringBuilder sbParametros = new StringBuilder();
		if(obj != null) {
			int i = 1;
			for(Object objetoLocal:obj) {
				// Arguments are numbered from 1, so passing "a" and 5 yields
				// "\nparam1:a\nparam2:5" after the "Parametros:" label.
				sbParametros.append("\nparam" + i++ + ":" + objetoLocal);
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append(msg).append(" - ").append(e.getMessage()).append("\nParametros: ").append(sbParametros);
    	Log.e(tag,sb.toString());
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
