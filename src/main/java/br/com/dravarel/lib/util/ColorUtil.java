/*
 * Keeps a lazily built table of eleven fixed colours with Portuguese names and converts between
 * colour ints and names in both directions. Every public method calls init first, so the table
 * exists before it is read.
 */
package br.com.dravarel.lib.util;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ColorUtil {
	
	/**
	 * Public and mutable; filled once by init under the class lock.
	 */
	public static Map<Integer, String> cores;
	
	private static synchronized void init() {
		
		if(cores == null) {
			cores = new HashMap<Integer, String>();
			cores.put(Color.parseColor("#000000"), "Preto");
			cores.put(Color.parseColor("#FFFFFF"), "Branco");
			cores.put(Color.parseColor("#CCCCCC"), "Prata");
			cores.put(Color.parseColor("#999999"), "Cinza");
			cores.put(Color.parseColor("#33B5E5"), "Azul");
			cores.put(Color.parseColor("#FF0000"), "Vermelho");		
			cores.put(Color.parseColor("#663300"), "Marrom");
			cores.put(Color.parseColor("#FFFF00"), "Amarelo");
			cores.put(Color.parseColor("#669900"), "Verde");
			cores.put(Color.parseColor("#FF6600"), "Laranja");
			cores.put(Color.parseColor("#9933CC"), "Roxo");
		}
		
	}
	
	public static int[] obterCores() {
		init();
		// Sized to the eleven entries put in init; the order follows HashMap iteration, not
		// insertion.
		int result[] = new int[11];
		int i = 0;
		Iterator<Integer> it = cores.keySet().iterator();
		while (it.hasNext()) {
			Integer cor = (Integer) it.next();
			result[i++] = cor;
		}
		return result;
	}
	
	/**
	 * Linear scan over the keys; an unknown colour gives "?".
	 */
	public static String obterNomeCor(Integer cor) {
		init();
		String nome = "?";
		Iterator<Integer> it = cores.keySet().iterator();
		while (it.hasNext()) {
			Integer corI = (Integer) it.next();
			if(corI.equals(cor)) {
				nome = cores.get(corI);
				break;
			}
		}
		return nome;
	}
	
	/**
	 * The name match is exact and case-sensitive; a null or unknown name gives white.
	 */
	public static int obterCor(String nome) {
		init();
		int result = Color.parseColor("#FFFFFF");
		if(nome != null) {			
			Iterator<Integer> it = cores.keySet().iterator();
			while (it.hasNext()) {
				Integer cor = (Integer) it.next();
				String corNome = cores.get(cor);
				if(corNome.equals(nome)) {
					result = cor;
					break;
				}
			}
		}
		return result;
	}

}
