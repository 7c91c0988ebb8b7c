/*
 * Emergency info record with a text and two contact name and phone pairs; toString prints all six
 * fields and then the BaseEntity block.
 */
package br.com.dravarel.condominio.lib.model;

public class Emergencia extends BaseEntity {

	public Long id;
	public String texto;
	public String nomeContato1;
	public String telContato1;
	public String nomeContato2;
	public String telContato2;
	
	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " texto: " + texto
	        + " nomeContato1: " + nomeContato1
	        + " telContato1: " + telContato1
	        + " nomeContato2: " + nomeContato2
	        + " telContato2: " + telContato2
	        + super.toString()
	        + "]";
	}
}
