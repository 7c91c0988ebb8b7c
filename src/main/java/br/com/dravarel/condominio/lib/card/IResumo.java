/*
 * Callback that opens the summary entry whose id, the row label, was tapped.
 */
package br.com.dravarel.condominio.lib.card;

public interface IResumo {
    void abrir(String id);
}
