// Stands in for the condominium backend's database: the records the app and the tests send, stamped with the server's clock.
package br.com.dravarel.condominio.backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list of JSON records per collection. A record holds its key under "pk" (the ids of its
 * path, condominio included), its fields at the top level and the stamps inserir, atualizar and
 * deletar (server time in ms, 0 = never). Only the server's one dispatcher thread calls it, after
 * the seed is loaded, so it needs no locks.
 */
class Armazem {

	private static final Map<String, List<JSONObject>> COLECOES = new LinkedHashMap<String, List<JSONObject>>();

	private static long ultimoCarimbo;

	/**
	 * The server's clock, strictly increasing, so two changes in the same millisecond still
	 * differ for a pull's "last".
	 */
	static long carimbo() {
		ultimoCarimbo = Math.max(System.currentTimeMillis(), ultimoCarimbo + 1);
		return ultimoCarimbo;
	}

	static List<JSONObject> colecao(String nome) {
		List<JSONObject> lista = COLECOES.get(nome);
		if (lista == null) {
			lista = new ArrayList<JSONObject>();
			COLECOES.put(nome, lista);
		}
		return lista;
	}

	static JSONObject buscar(String colecao, JSONObject pk) {
		for (JSONObject registro : colecao(colecao)) {
			if (mesmaChave(registro.optJSONObject("pk"), pk)) {
				return registro;
			}
		}
		return null;
	}

	/**
	 * Upsert: a new record gets inserir, an existing one takes the fields over its own and gets
	 * atualizar; both come back to life (deletar 0). Stamps sent by the client are ignored.
	 */
	static JSONObject salvar(String colecao, JSONObject pk, JSONObject campos) throws JSONException {
		long agora = carimbo();
		JSONObject registro = buscar(colecao, pk);
		if (registro == null) {
			registro = new JSONObject();
			registro.put("pk", pk);
			registro.put("inserir", agora);
			registro.put("atualizar", 0);
			colecao(colecao).add(registro);
		} else {
			registro.put("atualizar", agora);
		}
		registro.put("deletar", 0);
		copiar(campos, registro);
		return registro;
	}

	/**
	 * Soft delete: the record stays with its deletar stamp, and a body (a reserve's status) is
	 * applied to it. A record the server does not hold is already gone.
	 */
	static void deletar(String colecao, JSONObject pk, JSONObject campos) throws JSONException {
		JSONObject registro = buscar(colecao, pk);
		if (registro != null) {
			copiar(campos, registro);
			registro.put("deletar", carimbo());
		}
	}

	/**
	 * Append-only logs (errors, acks, accesses...): every call is a new record.
	 */
	static JSONObject registrar(String colecao, JSONObject registro) throws JSONException {
		registro.put("inserir", carimbo());
		colecao(colecao).add(registro);
		return registro;
	}

	/**
	 * What the síndico or the gatehouse would add: the record's own "pk" (or its "id", for a
	 * condominio), origem 0 (the web) unless given, then as salvar.
	 */
	static JSONObject inserir(String colecao, JSONObject registro) throws JSONException {
		JSONObject pk = registro.optJSONObject("pk");
		if (pk == null) {
			pk = new JSONObject().put("id", registro.get("id"));
		}
		JSONObject campos = new JSONObject(registro.toString());
		if (!campos.has("origem")) {
			campos.put("origem", 0);
		}
		return salvar(colecao, pk, campos);
	}

	/**
	 * Loads the seed: an object whose keys are collections and whose values are arrays of
	 * records, each inserted as by inserir.
	 */
	static void carregar(Path arquivo) throws Exception {
		JSONObject semente = new JSONObject(new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8));
		Iterator<String> nomes = semente.keys();
		while (nomes.hasNext()) {
			String colecao = nomes.next();
			JSONArray registros = semente.getJSONArray(colecao);
			for (int i = 0; i < registros.length(); i++) {
				inserir(colecao, registros.getJSONObject(i));
			}
		}
	}

	static long ultimaAlteracao(JSONObject registro) {
		return Math.max(registro.optLong("inserir"), Math.max(registro.optLong("atualizar"), registro.optLong("deletar")));
	}

	/**
	 * The time of the last change in one condominio's records (0 when none).
	 */
	static long ultimaTransacao(long condominio) {
		long ultima = 0;
		for (Map.Entry<String, List<JSONObject>> colecao : COLECOES.entrySet()) {
			for (JSONObject registro : colecao.getValue()) {
				if (condominioDe(colecao.getKey(), registro) == condominio) {
					ultima = Math.max(ultima, ultimaAlteracao(registro));
				}
			}
		}
		return ultima;
	}

	/**
	 * A condominio record is keyed by its own id; the others carry theirs in pk (-1 when they
	 * have none, like notifications and error reports).
	 */
	static long condominioDe(String colecao, JSONObject registro) {
		JSONObject pk = registro.optJSONObject("pk");
		if (pk == null) {
			return -1;
		}
		if ("condominio".equals(colecao)) {
			return pk.optLong("id", -1);
		}
		return pk.optLong("condominio", -1);
	}

	/**
	 * Same keys with the same values; numbers compare by their text, so 7 read from a file and
	 * 7L read from a path are equal.
	 */
	private static boolean mesmaChave(JSONObject a, JSONObject b) {
		if (a == null || b == null || a.length() != b.length()) {
			return false;
		}
		Iterator<String> chaves = a.keys();
		while (chaves.hasNext()) {
			String chave = chaves.next();
			if (!b.has(chave) || !String.valueOf(a.opt(chave)).equals(String.valueOf(b.opt(chave)))) {
				return false;
			}
		}
		return true;
	}

	private static void copiar(JSONObject campos, JSONObject registro) throws JSONException {
		if (campos == null) {
			return;
		}
		Iterator<String> chaves = campos.keys();
		while (chaves.hasNext()) {
			String chave = chaves.next();
			if (!chave.equals("pk") && !chave.equals("inserir") && !chave.equals("atualizar") && !chave.equals("deletar")) {
				registro.put(chave, campos.get(chave));
			}
		}
	}
}
