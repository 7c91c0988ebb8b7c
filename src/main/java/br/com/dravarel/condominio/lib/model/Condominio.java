package br.com.dravarel.condominio.lib.model;

public class Condominio extends BaseEntity  {

	public Long id;
	public String nome;
	public String cep;
	public String responsavel;
	public String email;
	public String pwd;
	public String telefone;
	public Long vencimento;
	public byte[] foto;

	/**
	 * foto is left out of the output and pwd is masked; every other field, BaseEntity ones included, is printed.
	 */
	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " nome: " + nome
	        + " cep: " + cep
	        + " responsavel: " + responsavel
	        + " email: " + email
	        + " pwd: " + (pwd == null ? null : "****")
	        + " telefone: " + telefone
	        + " vencimento: " + vencimento
	        + super.toString()
	        + "]";
	}
}
