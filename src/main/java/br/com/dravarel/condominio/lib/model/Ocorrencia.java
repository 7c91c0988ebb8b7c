/*
 * Incident report for a housing unit with title, text, response and attachment.
 */
package br.com.dravarel.condominio.lib.model;

public class Ocorrencia extends BaseEntity {
	public Long id;
	public Long moradiaId;
	public String titulo;
	public String texto;
	public String resposta;
	public byte[] anexo;

	public String nomeMoradia;

	@Override
	public String toString() {
	    // anexo is left out of the output; the other fields come before the BaseEntity block.
	    return "["
	        + " id: " + id
	        + " moradiaId: " + moradiaId
	        + " titulo: " + titulo
	        + " texto: " + texto
	        + " resposta: " + resposta
	        + " nomeMoradia: " + nomeMoradia
	        + super.toString()
	        + "]";
  }
}
