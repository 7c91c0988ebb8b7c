/*
 * Callback told when a notification row is tapped or swiped away.
 */
package br.com.dravarel.condominio.lib.card;

import br.com.dravarel.condominio.lib.model.Notificacao;

public interface INotificacao {
    public void notificar(Notificacao n);
    public void marcarComoLido(Notificacao n);
}
