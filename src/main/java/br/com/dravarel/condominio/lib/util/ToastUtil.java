package br.com.dravarel.condominio.lib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Métodos utilitários de aparição do Toast.
 * 
 */
public class ToastUtil {
	
	/**
	 * Apresenta uma mensagem de informação para o usuário no app à partir do toast.
	 * 
	 * @param contexto Contexto do Toast
	 * @param mensagem Mensagem informativa para o usuário
	 */
	public static void toastInfo(Context contexto, String mensagem){
		// All three methods show the same long toast and differ only in name. They must run on a
		// thread with a Looper, usually the main one.
		Toast.makeText(contexto, mensagem, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Apresenta uma mensagem de erro para o usuário no app à partir do toast.
	 * 
	 * @param contexto Contexto do Toast
	 * @param mensagem Mensagem informativa para o usuário
	 */
	public static void toastError(Context contexto, String mensagem){
		Toast.makeText(contexto, mensagem, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Apresenta uma mensagem de alerta para o usuário no app à partir do toast.
	 * 
	 * @param contexto Contexto do Toast
	 * @param mensagem Mensagem informativa para o usuário
	 */
	public static void toastWarning(Context contexto, String mensagem){
		Toast.makeText(contexto, mensagem, Toast.LENGTH_LONG).show();
	}
}
