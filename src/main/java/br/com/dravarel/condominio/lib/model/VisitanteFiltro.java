/*
 * Search filter fields; toString ends with Object's default class-name-and-hash text because this
 * class declares no superclass.
 */
package br.com.dravarel.condominio.lib.model;

public class VisitanteFiltro {

	public String nome;
	
	public String veiculo;
	
	public String empresa;
	
	public String docIdentificacao;
	
	
	
	@Override
	public String toString() {
		String tos = "";
		tos += " nome: "+nome;
		tos += " veiculo: "+veiculo;
		tos += " empresa: "+empresa;
		tos += " docIdentificacao: "+docIdentificacao;
		tos += super.toString();
		return "["+tos+"]";
	}
}
