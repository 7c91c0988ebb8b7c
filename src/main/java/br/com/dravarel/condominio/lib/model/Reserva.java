/*
 * Booking of a place for a housing unit on one day, listing its time slots as ReservaHorario
 * entries.
 */
package br.com.dravarel.condominio.lib.model;

import java.util.List;

public class Reserva extends BaseEntity {

    public transient String horario;

    public Long id;

    public Long moradiaId;

    public Long localId;

    public Long dia;

    public List<ReservaHorario> horarios;
}
