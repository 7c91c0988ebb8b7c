/*
 * Data record like the access entry plus a free-form parametros string; toString lists every
 * field, then the BaseEntity bracketed block nested inside its own brackets.
 */
package br.com.dravarel.condominio.lib.model;

public class Ack extends BaseEntity {
	public Long id;
	public Long condominio;
	public Long usuario;
	public String tipo;
	public String parametros;

	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " condominio: " + condominio
	        + " usuario: " + usuario
	        + " tipo: " + tipo
	        + " parametros: " + parametros
	        + super.toString()
	        + "]";
  }
}
