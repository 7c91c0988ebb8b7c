/*
 * Housing unit with owner contacts, block id and integer flags; equality and hash use id only, and
 * toString builds a slash-joined label.
 */
package br.com.dravarel.condominio.lib.model;

public class Moradia extends BaseEntity {
	
	private static final long serialVersionUID = -6728245115210852010L;
	public Long id;
	public String nome;
	public String responsavel;
	public Long blocoId;
	public String email;
	public String telefone;
	public transient String placaVeiculo;
	public transient String nomeMorador;
	public Integer possuiPet;
	public Integer alugado;
	public Integer inadimplente;
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// Parts are joined with '/' and null ones are skipped: nome 101, nomeMorador null and
		// placaVeiculo ABC1234 give 101/ABC1234.
		result.append(nome);
		if (nomeMorador != null) {
			result.append("/");
			result.append(nomeMorador);
		}
		if (placaVeiculo != null) {
			result.append("/");
			result.append(placaVeiculo);
		}
		return result.toString();
	}

	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    // An exact class match, so subclasses never equal a Moradia; two null ids compare equal,
	    // and hashCode yields 0 for them.
	    if (o == null || Moradia.class != o.getClass()) return false;

	    Moradia that = (Moradia) o;

	    if (id != null ? !id.equals(that.id) : that.id != null) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return id != null ? id.hashCode() : 0;
	}
}
