/*
 * Holds text filters for residence, resident and vehicle plus a default flag. inadimplente is a
 * primitive boolean, so it defaults to false and toString prints "false", never "null".
 */
package br.com.dravarel.condominio.lib.filter;

public class MoradiaFilter {
	public String moradia;
	public String morador;
	public String veiculo;
	public boolean inadimplente;

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder("[");

		b.append(" moradia: ").append(this.moradia);
		b.append(" morador: ").append(this.morador);
		b.append(" veiculo: ").append(this.veiculo);
		b.append(" inadimplente: ").append(this.inadimplente);

		b.append("]");

		return b.toString();
	}
}
