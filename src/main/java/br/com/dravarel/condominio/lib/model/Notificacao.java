/*
 * Notification for a user, with type, title and text plus optional links to an item, housing unit,
 * place and day, a lido value and an auxiliar string; toString prints all eleven fields and then
 * the BaseEntity block.
 */
package br.com.dravarel.condominio.lib.model;

public class Notificacao extends BaseEntity {

	public Long id;
	public Long usuario;
	public Long itemId;
	public String tipo;
	public String titulo;
	public String texto;
	public Long moradia;
	public Long local;
	public Long dia;
	public Integer lido;
	public String auxiliar;
	
	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " usuario: " + usuario
	        + " itemId: " + itemId
	        + " tipo: " + tipo
	        + " titulo: " + titulo
	        + " texto: " + texto
	        + " moradia: " + moradia
	        + " local: " + local
	        + " dia: " + dia
	        + " lido: " + lido
	        + " auxiliar: " + auxiliar
	        + super.toString()
	        + "]";
	}
}
