/*
 * Holds the last run time and whether a run is underway; executando starts false.
 */
package br.com.dravarel.condominio.lib.model;

public class Sync {
	public Long ultimaExecucao;
	public boolean executando;
}
