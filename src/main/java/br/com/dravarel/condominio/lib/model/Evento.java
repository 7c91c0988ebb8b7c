package br.com.dravarel.condominio.lib.model;

/**
 * Event with title, description and inicio/fim times; equality and hash code depend only on id.
 */
public class Evento extends BaseEntity {

	public Long id;
	public String titulo;
	public String descricao;
	public Long inicio;
	public Long fim;
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    // The getClass comparison means a subclass instance never equals an Evento, unlike an
	    // instanceof check.
	    if (o == null || getClass() != o.getClass()) return false;

	    Evento evento = (Evento) o;

	    // Null ids on both sides compare equal, and hashCode returns 0 for null so equal objects
	    // share a hash.
	    if (id != null ? !id.equals(evento.id) : evento.id != null) return false;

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
	        + " titulo: " + titulo
	        + " descricao: " + descricao
	        + " inicio: " + inicio
	        + " fim: " + fim
	        + super.toString()
	        + "]";
	}
}
