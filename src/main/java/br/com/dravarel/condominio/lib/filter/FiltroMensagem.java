/*
 * Carries three Long identifiers. toString prints nulls as "null", for example "[ de: 1 para: 2
 * dePara: null]".
 */
package br.com.dravarel.condominio.lib.filter;

public class FiltroMensagem {
	public Long de;
	public Long para;
	public Long dePara;


	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder("[");

		b.append(" de: ").append(this.de);
		b.append(" para: ").append(this.para);
		b.append(" dePara: ").append(this.dePara);

		b.append("]");

		return b.toString();
	}
}
