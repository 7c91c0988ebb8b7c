/*
 * Block entity whose identity is its id alone: equals and hashCode ignore nome and the inherited
 * fields.
 */
package br.com.dravarel.condominio.lib.model;

public class Bloco extends BaseEntity {

	public Long id;
	public String nome;
	
	public Bloco() {}
	
	public Bloco(Long id) {
		this.id = id;
	}
	
	@Override
	public String toString() {
		// Returns just the name, so it yields null when nome was never set.
		return nome;
	}

	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (!(o instanceof Bloco)) return false;

	    Bloco bloco = (Bloco) o;

	    // Two blocks with null ids count as equal, and hashCode gives 0 for both, so the two
	    // methods agree.
	    if (id != null ? !id.equals(bloco.id) : bloco.id != null) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return id != null ? id.hashCode() : 0;
	}
	
}
