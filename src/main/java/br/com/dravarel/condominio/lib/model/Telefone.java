/*
 * Phone directory entry with name, number and integer moradia and portaria values; identity is by
 * id.
 */
package br.com.dravarel.condominio.lib.model;

public class Telefone extends BaseEntity {
	public Long id;
	public String nome;
	public String telefone;
	public Integer moradia;
	public Integer portaria;
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    // getClass rejects subclasses; null ids on both sides compare equal, and hashCode gives 0
	    // for null to match.
	    if (o == null || getClass() != o.getClass()) return false;

	    Telefone telefone = (Telefone) o;

	    if (id != null ? !id.equals(telefone.id) : telefone.id != null) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
	  return "["
	      + " id: " + id
	      + " nome: " + nome
	      + " telefone: " + telefone
	      + " moradia: " + moradia
	      + " portaria: " + portaria
	      + super.toString()
	      + "]";
	}
}
