/*
 * Public-field data holder whose toString prints each text and number field, followed by
 * super.toString(), in square brackets.
 */
package br.com.dravarel.condominio.lib.model;

public class Visitante extends BaseEntity {

	public Long id;
	
	public String nome;
	
	public String docIdentificacao;
	
	public String empresa;
	
	public String telefone;
	
	public String placa;
	
	public Integer motivo;
	
	public String horaEntrada;
	
	public Long autorizadoPor;
	
	public Long moradia;
	
	public String horaSaida;
	
	/**
	 * The foto byte array is not part of toString, so the Visitante text never carries its raw
	 * bytes.
	 */
	public byte[] foto;
	
	@Override
	public String toString() {
		String tos = "";
		tos += " id: "+id;
		tos += " nome: "+nome;
		tos += " docIdentificacao: "+docIdentificacao;
		tos += " empresa: "+empresa;
		tos += " telefone: "+telefone;
		tos += " placa: "+placa;
		tos += " motivo: "+motivo;
		tos += " horaEntrada: "+horaEntrada;
		tos += " autorizadoPor: "+autorizadoPor;
		tos += " moradia: "+moradia;
		tos += " horaSaida: "+horaSaida;
		tos += super.toString();
		return "["+tos+"]";
	}
}
