/*
 * Completion hook that receives only whether the operation failed.
 */
package br.com.dravarel.lib.callback;

public interface Callback {
	public void done(boolean error);
}
