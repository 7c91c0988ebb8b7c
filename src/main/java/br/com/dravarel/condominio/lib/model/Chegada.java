/*
 * Arrival request record tying a housing id to a vehicle id and a request time; toString prints
 * each field followed by the BaseEntity block.
 */
package br.com.dravarel.condominio.lib.model;

public class Chegada extends BaseEntity {
	public Long id;
	public Long moradiaId;
	public Long veiculo;
	public Long horaSolicitacao;
	
	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " moradiaId: " + moradiaId
	        + " veiculo: " + veiculo
	        + " horaSolicitacao: " + horaSolicitacao
	        + super.toString()
	        + "]";
  }
}
