/*
 * Message record with sender and receiver ids plus their deTipo and paraTipo kinds, a title, text
 * and a photo.
 */
package br.com.dravarel.condominio.lib.model;

public class Mensagem extends BaseEntity {
	public Long id;
	public String titulo;
	public String texto;
	public Long de;
	public Long para;
	public byte[] foto;
	public String deTipo;
	public String paraTipo;

	@Override
	public String toString() {
	    // foto is left out; the other fields and the BaseEntity block are printed.
	    return "["
	        + " id: " + id
	        + " titulo: " + titulo
	        + " texto: " + texto
	        + " de: " + de
	        + " para: " + para
	        + " deTipo: " + deTipo
	        + " paraTipo: " + paraTipo
	        + super.toString()
	        + "]";
	}
}
