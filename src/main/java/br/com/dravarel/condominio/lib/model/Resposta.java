/*
 * Holds a single resultado value; toString prints it in brackets.
 */
package br.com.dravarel.condominio.lib.model;

public class Resposta {
	public Long resultado;

	@Override
	public String toString() {
	    return "["
	        + " resultado: " + resultado
	        + "]";
  }
}
