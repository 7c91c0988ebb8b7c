/*
 * Gatehouse account within a condominium, with name, contact details and an admin integer;
 * toString prints all seven fields followed by the BaseEntity block.
 */
package br.com.dravarel.condominio.lib.model;

public class Portaria extends BaseEntity {

	public Long id;
	public Long condominio;
	public String nome;
	public String responsavel;
	public String telefone;
	public String email;
	public Integer admin;
	
	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " condominio: " + condominio
	        + " nome: " + nome
	        + " responsavel: " + responsavel
	        + " telefone: " + telefone
	        + " email: " + email
	        + " admin: " + admin
	        + super.toString()
	        + "]";
  }
}
