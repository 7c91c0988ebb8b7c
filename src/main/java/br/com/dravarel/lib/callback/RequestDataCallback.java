/*
 * Completion hook that receives raw response bytes and an error flag.
 */
package br.com.dravarel.lib.callback;

public interface RequestDataCallback {
	public void done(byte[] data, boolean error);
}
