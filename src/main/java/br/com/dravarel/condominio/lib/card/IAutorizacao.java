/*
 * Callback a card calls with the authorized person whose row was tapped.
 */
package br.com.dravarel.condominio.lib.card;

import br.com.dravarel.condominio.lib.model.Autorizado;

public interface IAutorizacao {
    public void atualizarAutorizado(Autorizado autorizado);
}
