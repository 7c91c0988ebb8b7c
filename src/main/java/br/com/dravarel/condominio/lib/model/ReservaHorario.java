/*
 * One time slot string, linked to its reservation by reservaId.
 */
package br.com.dravarel.condominio.lib.model;

public class ReservaHorario {
    public Long reservaId;
    public String horario;
}
