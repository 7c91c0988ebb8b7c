/*
 * Housing-unit row joined with its block name and contact; it does not extend BaseEntity, and
 * equality is by id.
 */
package br.com.dravarel.condominio.lib.model;

public class MoradiaBloco {

	public Long id;
	public String nome;
	public Long blocoId;
	public String blocoNome;
	public String responsavel;
	public String telefone;

	@Override
	public String toString() {
		// Null fields print as the text null.
		return nome + " - " + blocoNome + " - " + responsavel + " - " + telefone;
	}

	public String obterNomeOrdenacao(){
		// An empty or null block name yields a leading space, which sorts before letters and
		// digits: block A with nome 101 gives A101, while no block gives " 101".
		return blocoNome == null || "".equals(blocoNome) ? " " + nome : blocoNome + nome;
	}
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (!(o instanceof MoradiaBloco)) return false;

	    MoradiaBloco bloco = (MoradiaBloco) o;

	    if (id != null ? !id.equals(bloco.id) : bloco.id != null) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return id != null ? id.hashCode() : 0;
	}
	
}
