/*
 * Booking with inicio/fim times, a status and display names for the unit and the place; identity
 * is by id only.
 */
package br.com.dravarel.condominio.lib.model;

public class Reserve extends BaseEntity {

	public Long id;
	public Long localId;
	public Long moradiaId;
	public Long inicio;
	public Long fim;
	public Integer status;
	
	public String nomeMoradia;
	public String nomeLocal;
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    // The exact class match rejects subclasses; id is then dereferenced, so it must be set
	    // here and in hashCode.
	    if (o == null || getClass() != o.getClass()) return false;

	    Reserve evento = (Reserve) o;

	    if (!id.equals(evento.id)) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return id.hashCode();
	}

	@Override
	public String toString() {
        // Every field is printed, including the two display names, followed by the BaseEntity
        // block.
        return "["
                + " id: " + id
                + " localId: " + localId
                + " moradiaId: " + moradiaId
                + " inicio: " + inicio
                + " fim: " + fim
                + " status: " + status
                + " nomeMoradia: " + nomeMoradia
                + " nomeLocal: " + nomeLocal
                + super.toString()
                + "]";
	}

}
