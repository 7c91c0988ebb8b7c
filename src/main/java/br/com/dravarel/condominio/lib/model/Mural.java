/*
 * Board post for a housing unit with title, description, photo, an exibir value and a validoAte
 * time; identity is by id.
 */
package br.com.dravarel.condominio.lib.model;

public class Mural extends BaseEntity {

	public Long id;
	public Long moradiaId;
	public String descricao;
	public String titulo;
	public byte[] foto;
	public Integer exibir;
	public Long validoAte;
	
	public String nomeMoradia;
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    // The getClass check rejects subclasses; id is then dereferenced, so it must be non-null
	    // here and in hashCode.
	    if (o == null || getClass() != o.getClass()) return false;

	    Mural mural = (Mural) o;

	    if (!id.equals(mural.id)) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return id.hashCode();
	}

	@Override
	public String toString() {
	    // foto is left out of the output; all other fields and the BaseEntity block are printed.
	    return "["
	        + " id: " + id
	        + " moradiaId: " + moradiaId
	        + " descricao: " + descricao
	        + " titulo: " + titulo	        
	        + " exibir: " + exibir
	        + " validoAte: " + validoAte
	        + " nomeMoradia: " + nomeMoradia
	        + super.toString()
	        + "]";
	}
}
