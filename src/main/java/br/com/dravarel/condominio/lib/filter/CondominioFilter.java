/*
 * Holds an id and an email as public fields. toString renders them, for example "[ id: 5 email:
 * null]".
 */
package br.com.dravarel.condominio.lib.filter;

public class CondominioFilter {
	public Long id;
	public String email;

	@Override
	public String toString() {
		final StringBuilder b = new StringBuilder("[");
		b.append(" id: ").append(this.id);
		b.append(" email: ").append(this.email);
		b.append("]");

		return b.toString();
	}
}
