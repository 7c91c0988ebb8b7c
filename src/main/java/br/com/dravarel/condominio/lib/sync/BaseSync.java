/*
 * Defines zero as the success reply code for upload syncs.
 */
package br.com.dravarel.condominio.lib.sync;

public class BaseSync {

    protected static Long SUCESSO = 0L;

    public BaseSync() {
        super();
    }

}
