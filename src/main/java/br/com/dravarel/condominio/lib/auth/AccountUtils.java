/*
 * Finds or registers the device account for a user through Android's AccountManager. obterConta
 * returns the first account of the given type, or null when there are none. criarConta adds an
 * account named by the user's e-mail with the given extras, then stores the condominium id, user
 * id and password as user data. It also turns on automatic sync for that account under the given
 * content authority.
 */
package br.com.dravarel.condominio.lib.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;

import br.com.dravarel.condominio.lib.model.Usuario;

public class AccountUtils {

    public static Account obterConta(AccountManager mAccountManager, String accountType) {
        Account[] accounts = mAccountManager.getAccountsByType(accountType);

        Account account = null;

        // Pick the first one
        if (accounts != null && accounts.length > 0) {
            account = accounts[0];
        }

        return account;
    }

    public static Account criarConta(AccountManager mAccountManager, Bundle data, Usuario u, String accountType, String accountProvider) {
        Account account = new Account(u.email, accountType);
        mAccountManager.addAccountExplicitly(account, u.pwd, data);
        mAccountManager.setUserData(account, "CONDOMINIO", u.condominio.toString());
        mAccountManager.setUserData(account, "USER_ID", u.id.toString());
        mAccountManager.setUserData(account, "USER_PASS", u.pwd);
        mAccountManager.setPassword(account, u.pwd);

        ContentResolver.setSyncAutomatically(account,
                accountProvider, true);

        return account;
    }
}
