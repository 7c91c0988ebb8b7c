/*
 * Reads the condominio and user ids stored as user data on the first account of the resident app's
 * account type. Each stored text value is converted to a Long.
 */
package br.com.dravarel.condominio.morador.util;

import android.accounts.Account;
import android.content.Context;

import br.com.dravarel.condominio.lib.helper.ErroHelper;
import br.com.dravarel.lib.util.AccountUtils;

public class MoradorUtils {

	/**
	 * Any failure, such as no account or a missing or non-numeric value, is reported through
	 * ErroHelper and yields null instead of throwing.
	 */
	public static Long getCondominioId(Context context) {
		Long condominioId = null;
		try {
			final Account account = AccountUtils.getAccount(context,
					"br.com.dravarel.condominio.morador");
			final String condominio = AccountUtils.getAccountValue(context,
					account, "CONDOMINIO");
			condominioId = Long.valueOf(condominio);
		} catch (final Exception e) {
			ErroHelper.enviarMensagem(context, "Erro ao obter condominio id");
		}
		return condominioId;
	}

	public static Long getUserId(Context context) {
		Long userId = null;
		try {
			final Account account = AccountUtils.getAccount(context,
					"br.com.dravarel.condominio.morador");
			final String user = AccountUtils.getAccountValue(context, account,
					"USER_ID");
			userId = Long.valueOf(user);
		} catch (final Exception e) {
			ErroHelper.enviarMensagem(context, "Erro ao obter user id");
		}
		return userId;
	}
}
