/*
 * Public-field data holder whose toString prints its scalar fields, then super.toString(), inside
 * square brackets.
 */
package br.com.dravarel.condominio.lib.model;

public class Visita extends BaseEntity {

	public Long id;
	
	public Long idVisitante;
	
	public Long moradia;
	
	public String horaEntrada;
	
	public String horaSaida;
	
	public Long autorizadoPor;
	
	public Integer motivo;
	
	public String nomeMoradia;
	
	public String nomeVisitante;
	
	public Integer acompanhantes;
	
	public Long aprovadoPor;
	
	public Long dataAprovacao;
	
	public String tipoAprovador;
	
	/**
	 * The nested visitante is left out of toString, so none of its fields appear in the Visita
	 * text.
	 */
	public Visitante visitante;
	
	/**
	 * Fields print in a different order from their declarations; for example, motivo comes right
	 * after idVisitante.
	 */
	@Override
	public String toString() {
		String tos = "";
		tos += " id: "+id;
		tos += " idVisitante: "+idVisitante;
		tos += " motivo: "+motivo;
		tos += " horaEntrada: "+horaEntrada;
		tos += " autorizadoPor: "+autorizadoPor;
		tos += " moradia: "+moradia;
		tos += " horaSaida: "+horaSaida;
		tos += " nomeVisitante: "+nomeVisitante;
		tos += " nomeMoradia: "+nomeMoradia;
		tos += " acompanhantes: "+acompanhantes;
		tos += " aprovadoPor: "+aprovadoPor;
		tos += " dataAprovacao: "+dataAprovacao;
		tos += " tipoAprovador: "+tipoAprovador;
		tos += super.toString();
		return "["+tos+"]";
	}
}
