/*
 * Completion hook that receives a parsed JSONObject and an error flag.
 */
package br.com.dravarel.lib.callback;

import org.json.JSONObject;

public interface RequestJSONCallback {
	public void done(JSONObject json, boolean error);
}
