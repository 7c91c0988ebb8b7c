/*
 * Plain data holder whose toString lists each field as " name: value", appends super.toString(),
 * and wraps it all in square brackets.
 */
package br.com.dravarel.condominio.lib.model;

public class Veiculo extends BaseEntity {

	public Long id;
	
	public Long moradiaId;
	
	public String placa;
	
	public String vaga;
	
	public String modelo;
	
	public String cor;
	
	
	
	@Override
	public String toString() {
		String tos = "";
		tos += " id: "+id;
		tos += " moradiaId: "+moradiaId;
		tos += " placa: "+placa;
		tos += " vaga: "+vaga;
		tos += " modelo: "+modelo;
		tos += " cor: "+cor;
		tos += super.toString();
		return "["+tos+"]";
	}
}
