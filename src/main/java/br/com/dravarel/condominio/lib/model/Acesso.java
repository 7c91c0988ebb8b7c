/*
 * Plain data record holding an id, a condominium id, a user id and a tipo string, with toString
 * appending the inherited BaseEntity fields.
 */
package br.com.dravarel.condominio.lib.model;

public class Acesso extends BaseEntity {

	public Long id;
	public Long condominio;
	public Long usuario;
	public String tipo;

	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " condominio: " + condominio
	        + " usuario: " + usuario
	        + " tipo: " + tipo
	        + super.toString()
	        + "]";
	}
}
