/*
 * Wraps AccountManager to find accounts, read their user data, and store and recover passwords
 * kept encrypted through SecurityUtils. Lookups return the first match or null, and name matches
 * ignore case. Writing a password is limited to one account type and creates the account when none
 * matches. Reading one searches accounts of every type, so the two can resolve different accounts
 * when a name repeats across types.
 */
package br.com.dravarel.lib.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {

	/**
	 * Returns the first account of the type, or null when there is none.
	 */
	public static Account getAccount(Context context, String accountType) {

		Account account = null;

		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccountsByType(accountType);

		if (accounts != null && accounts.length > 0) {
			account = accounts[0];
		}
		return account;
	}
	
	public static String getAccountValue(Context context, Account account, String key) {
		
		AccountManager accountManager = AccountManager.get(context);
		return accountManager.getUserData(account, key);
		
	}
	
	public static Account getUserAccount(Context context, String userName, String accountType) {
		AccountManager accountManager = AccountManager.get(context);
		Account accounts[] = accountManager.getAccountsByType(accountType);
		Account result = null;
		for(Account account : accounts) {
			if(account.name.equalsIgnoreCase(userName)) {
				result = account;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Unlike the public overload, this matches across all account types the manager returns.
	 */
	private static Account getUserAccount(Context context, String userName) {
		AccountManager accountManager = AccountManager.get(context);
		Account accounts[] = accountManager.getAccounts();
		Account result = null;
		for(Account account : accounts) {
			if(account.name.equalsIgnoreCase(userName)) {
				result = account;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns the decrypted password, or an empty string when no account has the name or
	 * decryption throws (the error is logged).
	 */
	public static String getPasswordyByUserName(Context ctx, String userName) {
		
		AccountManager accountManager = AccountManager.get(ctx);
		
		String password = "";
		
		Account userAccount = getUserAccount(ctx, userName);
		
		if(userAccount != null) {			
			String encrypt = accountManager.getPassword(userAccount);
			try {
				password = SecurityUtils.decrypt(encrypt);
			}
			catch(Exception e) {
				Logger.logError("AccountUtils-getPasswordyByUserName", e.getLocalizedMessage(), e);
			}
		}
		
		return password;
		
	}
	
	/**
	 * Returns true once the encrypted password is stored or already equal; any exception,
	 * including one from encryption, is logged and gives false.
	 */
	public static boolean setPasswordByUserName(Context ctx, String userName, String password, String accountType) {
		
		AccountManager accountManager = AccountManager.get(ctx);
		boolean result = false;
		try {
			
			String encrypt = SecurityUtils.encryptToHex(password);			
			// The lookup is limited to the given account type, so an account of another type
			// with the same name is left untouched.
			Account userAccount = getUserAccount(ctx, userName, accountType);
			
			if(userAccount != null) {
				String outPass = accountManager.getPassword(userAccount);
				// The hex comparison ignores case, and setPassword runs only when the stored value
				// differs.
				if(!encrypt.equalsIgnoreCase(outPass))
					accountManager.setPassword(userAccount, encrypt);				
			}
			else {
				userAccount = new Account(userName, accountType);
				accountManager.addAccountExplicitly(userAccount, encrypt, null);
			}
		
			result = true;
		}
		catch (Exception e) {
			Logger.logError("AccountUtils-setPasswordByUserName", e.getLocalizedMessage(), e);
		}
		
		return result;
	}
	
}
