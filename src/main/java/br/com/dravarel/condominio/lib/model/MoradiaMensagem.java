/*
 * Message shown for a housing unit, using a java.util.Date creation time rather than the Long
 * timestamps of BaseEntity.
 */
package br.com.dravarel.condominio.lib.model;

import java.util.Date;

public class MoradiaMensagem {

	public Long id;
	public String nome;
	public String texto;
	public Date dataCriacao;

	@Override
	public String toString() {
	    return "["
	        + " id: " + id
	        + " nome: " + nome
	        + " dataCriacao: " + dataCriacao
	        + " texto: " + texto
	        + "]";
	}
}
