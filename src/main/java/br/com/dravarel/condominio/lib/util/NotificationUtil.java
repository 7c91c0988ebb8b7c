package br.com.dravarel.condominio.lib.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import br.com.dravarel.condominio.lib.R;

/**
 * Implementa uma notificação para o sistema Android.
 * 
 */
public class NotificationUtil {

	/**
	 * Exibe uma notificação sonora no sistema Android com ação de navegação e um 
	 * e exibe através do recurso de vibração.
	 * 
	 * @param context Contexto da activity
	 * @param target Classe à ser acessada através da notificação
	 * @param titulo Título da notificação
	 * @param texto Texto (mensagem) da notificação
	 */
    public static void notificar(Context context, Class<?> target, String titulo, String texto){
        // Defaults to the device's default ringtone sound.
        notificar(context, target, titulo, texto, RingtoneManager.TYPE_RINGTONE);
    }
	
    /**
     * Exibe uma notificação sonora no sistema Android com ação de navegação e um 
     * e exibe através do recurso de vibração.
     * 
     * @param context Contexto da activity
     * @param target Classe à ser acessada através da notificação
     * @param titulo Título da notificação
     * @param texto Texto (mensagem) da notificação
     * @param typeNotification Tipo de notificação (TYPE_ALARM = 4, TYPE_NOTIFICATION = 2, TYPE_RINGTONE = 1)
     */
	public static void notificar(Context context, Class<?> target, String titulo, String texto, int typeNotification){
        Intent intent = new Intent(context, target);
        // Request code 0 with no flags: an equal intent for the same target matches an existing
        // PendingIntent instead of creating a new one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        //Build notification
        Uri soundUri = RingtoneManager.getDefaultUri(typeNotification);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
        		.setSmallIcon(R.drawable.ic_logo)
        		.setTicker("Condomínio no Bolso")
        		.setContentTitle(titulo)
        		.setContentText(texto)
        		.setAutoCancel(true)
        		.setOnlyAlertOnce(true)
        		.setContentIntent(pIntent)
        		.setSound(soundUri);
        
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0,100,1000,300,200,100,500,200,100};
        // The pattern is off/on durations in ms, starting with a 0 ms delay. A repeat index of -1
        // plays it once. Vibrating needs the VIBRATE permission.
        v.vibrate(pattern, -1);
        
        // Get an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes every notification the app has posted, so only the newest one stays
        // visible.
        mNotifyMgr.cancelAll();//Cleans before notify...
        
        // Builds the notification and issues it.
        mNotifyMgr.notify((int)System.currentTimeMillis(),mBuilder.build());
	}

	/**
	 * Exibe uma notificação de 'Atenção' no sistema Android com ação de Fale Conosco e um 
	 * e exibe através do recurso de vibração.
	 * 
	 * @param context Contexto da activity
	 * @param target Classe à ser acessada através da notificação
	 * @param titulo Título da notificação
	 * @param texto Texto (mensagem) da notificação
	 * @param textoCurto Texto curto exibido na notificação recolhida
	 * @param typeNotification Tipo de notificação (TYPE_ALARM = 4, TYPE_NOTIFICATION = 2, TYPE_RINGTONE = 1)
	 */
	public static void notificarAtencao(Context context, Class<?> target, String titulo, String texto, String textoCurto, int typeNotification){
        Intent intent = new Intent(context, target);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setType("text/plain");
        sendIntent.setData(Uri.parse("mailto:suporte@exemplo.example?subject=Fale Conosco"));
        // NEW_TASK lets the mail activity start from the notification, outside any task of the
        // app.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same request code as pIntent, but the action and data differ, so both PendingIntents
        // exist side by side.
        PendingIntent sIntent = PendingIntent.getActivity(context, 0, sendIntent, 0);

        //Build notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
        		.setSmallIcon(R.drawable.ic_logo)
        		.setTicker(titulo)
        		.setContentTitle(titulo)
        		.setContentText(textoCurto)
        		.setAutoCancel(true)
        		.setOnlyAlertOnce(true)
        		.setContentIntent(pIntent)
                .addAction(R.drawable.background_transparent, "Fale Conosco", sIntent)
                .addAction(R.drawable.background_transparent, "Acessar App", pIntent)
                .setSound(RingtoneManager.getDefaultUri(typeNotification));

        // Style the notification text
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(titulo);
        bigTextStyle.bigText(texto);

        // Add styled text to the notification
        mBuilder.setStyle(bigTextStyle);
        
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0,100,1000,300,200,100,500,200,100};
        v.vibrate(pattern, -1);
        
        // Get an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancelAll();//Cleans before notify...
        
        // Builds the notification and issues it.
        mNotifyMgr.notify((int)System.currentTimeMillis(),mBuilder.build());
	}
}
