/*
 * Authorization record with a de/ate pair, a reason, a housing id and notes, holding a list of
 * Autorizado entries.
 */
package br.com.dravarel.condominio.lib.model;

import java.util.List;

public class Autorizacao extends BaseEntity {
	public Long id;
	public Long de;
	public Long ate;
	public String motivo;
	public Long idMoradia;
	public String observacoes;
	public List<Autorizado> autorizados;
	
	@Override
	public String toString() {
	    // The autorizados list is left out of this output; only the scalar fields and the
	    // inherited BaseEntity block are printed.
	    return "["
	        + " id: " + id
	        + " de: " + de
	        + " ate: " + ate
	        + " motivo: " + motivo
	        + " idMoradia: " + idMoradia
	        + " observacoes: " + observacoes
	        + super.toString()
	        + "]";
	}
}
