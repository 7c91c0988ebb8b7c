/*
 * Notice posted to a block, with title, text and optional attachment bytes; identity rests on id
 * alone.
 */
package br.com.dravarel.condominio.lib.model;

public class Comunicado extends BaseEntity {

	public Long id;
	public Long bloco;
	public String titulo;
	public String texto;
	public byte[] anexo;

	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (!(o instanceof Comunicado)) return false;

	    Comunicado that = (Comunicado) o;

	    // A null id makes this false even against another null-id notice, so an unsaved notice
	    // equals only itself through the identity check above.
	    if (id == null || !id.equals(that.id)) return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
	    // anexo is left out, so the attachment bytes are not printed.
	    return "["
	        + " id: " + id
	        + " bloco: " + bloco
	        + " titulo: " + titulo
	        + " texto: " + texto
	        + super.toString()
	        + "]";
	}
}
