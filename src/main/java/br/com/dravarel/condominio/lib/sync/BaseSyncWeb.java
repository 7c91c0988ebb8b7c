/*
 * Success code plus a helper keeping the largest sync mark seen.
 */
package br.com.dravarel.condominio.lib.sync;

public class BaseSyncWeb {

    protected static Long SUCESSO = 0L;

    protected static long obterUltimo(long ultimo, long atual) {
        return atual > ultimo ? atual : ultimo;
    }

}
