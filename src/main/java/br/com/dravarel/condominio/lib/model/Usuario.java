/*
 * User account with login, email, password, gcm token and links to a condominium, sindico, housing
 * unit and gatehouse.
 */
package br.com.dravarel.condominio.lib.model;

public class Usuario extends BaseEntity  {

    public Long id;
	public String email;
	public String pwd;
	public String gcm;
	public Long condominio;
	public String login;
	public Long sindico;
	public Long moradia;
	public Long portaria;
	
	@Override
	public String toString() {
	    // pwd prints as **** when set and as null otherwise, so the password text does not appear
	    // in this output.
	    return "["
	        + " id: " + id
	        + " condominio: " + condominio
	        + " email: " + email
	        + " pwd: " + (pwd == null ? null : "****")
	        + " gcm: " + gcm
	        + " login: " + login
	        + " sindico: " + sindico
	        + " moradia: " + moradia
	        + " portaria: " + portaria
	        + super.toString()
	        + "]";
	}
}
