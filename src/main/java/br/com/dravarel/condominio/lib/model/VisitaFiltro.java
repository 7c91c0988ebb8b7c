/*
 * Filter values with a bracketed toString; the class declares no superclass, so super.toString()
 * appends Object's default class-name-and-hash text.
 */
package br.com.dravarel.condominio.lib.model;

public class VisitaFiltro {

	public Long idMoradia;
	
	public Boolean comSaida;
	
	public Boolean semSaida;
	
	public String dia;

	public Long idVisitante;
	
	@Override
	public String toString() {
		String tos = "";
		tos += " idMoradia: "+idMoradia;
		tos += " comSaida: "+comSaida;
		tos += " semSaida: "+semSaida;
		tos += " dia: "+dia;
		tos += " idVisitante: "+idVisitante;
		tos += super.toString();
		return "["+tos+"]";
	}
}
