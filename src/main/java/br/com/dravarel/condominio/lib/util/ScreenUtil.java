package br.com.dravarel.condominio.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Utilitário para lidar com aspectos de uma tela.
 */
public class ScreenUtil {
	
	/**
	 * Retorna o tipo de resolução da tela do dispositivo para fins de materialização de conteúdo.
	 * 
	 * @param context Contexto de onde é lida a configuração da tela
	 * @return Nome do tamanho da tela
	 */
    public static String getSizeName(Context context) {
        // screenLayout packs several fields; masking keeps only the size bits.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            // Any other value, including an undefined size, gives "undefined".
            default:
                return "undefined";
        }
    }

    /**
     * Retorna o tipo de densidade do dispositivo para ver os drawables 
     * 
     * @param actv Actividade corrente onde será capturado informações da resolução da tela.
     * @return Tipo de densidade
     */
    public static String getDensity(Activity actv){
    	//Density
    	DisplayMetrics metrics = new DisplayMetrics();
    	// Reads the metrics of the default display of the activity's window.
    	actv.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    	// Densities between the named buckets, such as 420 dpi, keep "?".
    	String densityName = "?";
    	int density = metrics.densityDpi;
    	if (density == DisplayMetrics.DENSITY_HIGH) {
    	    densityName = "high";
    	}
    	else if (density == DisplayMetrics.DENSITY_MEDIUM) {
    		densityName = "medium";
    	}
    	else if (density == DisplayMetrics.DENSITY_LOW) {
    		densityName = "low";
    	}
    	else if (density == DisplayMetrics.DENSITY_XHIGH) {
    		densityName = "xhigh";
    	}
    	else if (density == DisplayMetrics.DENSITY_XXHIGH) {
    		densityName = "xxhigh";
    	}
    	else if (density == DisplayMetrics.DENSITY_XXXHIGH) {
    		densityName = "xxxhigh";
    	}
    	
    	return densityName;
    }
}
