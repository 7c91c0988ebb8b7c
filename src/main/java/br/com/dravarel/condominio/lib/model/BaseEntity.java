/*
 * Shared superclass carrying an origin, creation and update timestamps and user ids, and three
 * inserir/atualizar/deletar values; subclasses call super.toString() so this bracketed block ends
 * up nested inside theirs.
 */
package br.com.dravarel.condominio.lib.model;

public class BaseEntity {

	/**
	 * A primitive int, so it reads 0 when never set, unlike the Long fields below, which default
	 * to null.
	 */
	public int origem;
	public Long dataCriacao;
	public Long dataAtualizacao;
	public Long usuarioCriacao;
	public Long usuarioAtualizacao;
	
	public Long inserir;
	public Long atualizar;
	public Long deletar;

	@Override
	public String toString() {
	    return "["
	        + " origem: " + origem
	        + " dataCriacao: " + dataCriacao
	        + " dataAtualizacao: " + dataAtualizacao
	        + " usuarioCriacao: " + usuarioCriacao
	        + " usuarioAtualizacao: " + usuarioAtualizacao
	        + " inserir: " + inserir
	        + " atualizar: " + atualizar
	        + " deletar: " + deletar
	        + "]";
	}
}
