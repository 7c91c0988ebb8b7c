/*
 * Holds fixed string keys for the account provider, account type and error-message extra, plus
 * integer request codes for sign-up and sign-in.
 */
package br.com.dravarel.condominio.morador.auth;

public class AuthConstants {

    public static final String ACCOUNT_PROVIDER = "br.com.dravarel.condominio.morador.provider";
    public static final String ACCOUNT_TYPE = "br.com.dravarel.condominio.morador";

    public static final String KEY_ERROR_MESSAGE = "KEY_ERROR_MESSAGE";

    // request codes
    public static final int REQ_SIGNUP = 1;

    public static final int REQ_SIGNIN = 2;
}
