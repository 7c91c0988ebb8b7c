/*
 * Help request with a requester id, a type and a request time, plus a nome field; toString prints
 * these and then the BaseEntity block.
 */
package br.com.dravarel.condominio.lib.model;

public class Socorro extends BaseEntity {
	public Long id;
	public Long solicitanteId;
	public String tipo;
	public Long horaSolicitacao;

	public String nome;

	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " solicitanteId: " + solicitanteId
	        + " tipo: " + tipo
	        + " horaSolicitacao: " + horaSolicitacao
	        + " nome: " + nome
	        + super.toString()
	        + "]";
	}
}
