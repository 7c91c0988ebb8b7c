/*
 * One person named under an authorization, linked by moradiaId and autorizacaoId and identified by
 * full name and document; toString prints every field plus the BaseEntity block.
 */
package br.com.dravarel.condominio.lib.model;

public class Autorizado extends BaseEntity {

	public Long id;
	public Long moradiaId;
	public Long autorizacaoId;
	public String nomeCompleto;
	public String docIdentificacao;
	
	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " moradiaId: " + moradiaId
	        + " autorizacaoId: " + autorizacaoId
	        + " nomeCompleto: " + nomeCompleto
	        + " docIdentificacao: " + docIdentificacao
	        + super.toString()
	        + "]";
	}
}
