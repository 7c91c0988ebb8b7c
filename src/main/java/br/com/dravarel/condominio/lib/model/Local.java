/*
 * Bookable place with capacity, cost, reservation window strings and notes; toString returns only
 * nome.
 */
package br.com.dravarel.condominio.lib.model;

public class Local extends BaseEntity {

    public Long id;

    public String nome;

    public String lotacao;

    public Double custoReserva;

    public Integer reserva;

    public String reservaDe;

    public String reservaAte;

    public String observacoes;
	
	@Override
	public String toString() {
		return nome;
	}
}
