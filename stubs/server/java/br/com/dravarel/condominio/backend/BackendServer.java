// Stands in for the condominium backend (the REST server at Constants.BASE_URL): every endpoint the app calls, on 127.0.0.1, for the tests and the start.
package br.com.dravarel.condominio.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend replacement. start() runs it once per JVM on a free port of 127.0.0.1, with the
 * seed of stubs/server/seed.json, and points the app at it through the system property
 * condominio.url. Tests look at and add to what it holds with registros and inserir.
 *
 * Robolectric loads a test's classes once per sandbox, so this class can exist more than once in
 * one JVM: the running server is marked in a system property, and registros/inserir reach its
 * store over HTTP (under /teste), whichever copy of the class they run in.
 */
public class BackendServer {

	private static final String MARCA = "condominio.backend";
	private static final String SEMENTE = "stubs/server/seed.json";
	private static final String CONTEXTO = "/rest";
	private static final String CONTEXTO_TESTE = "/teste";

	private static final List<Rota> ROTAS = new ArrayList<Rota>();

	/**
	 * The collections saved and deleted through ".../{id}/salvar" and ".../{id}/deletar"; the
	 * path ids become the record's pk.
	 */
	private static final String[][] COLECOES = {
		{ "autorizacao", "/condominio/{condominio}/moradias/{moradia}/autorizacoes/{id}" },
		{ "autorizado", "/condominio/{condominio}/moradias/{moradia}/autorizacoes/{autorizacao}/autorizados/{id}" },
		{ "bloco", "/condominio/{condominio}/blocos/{id}" },
		{ "chegada", "/condominio/{condominio}/moradias/{moradia}/chegadas/{id}" },
		{ "comunicado", "/condominio/{condominio}/comunicados/{id}" },
		{ "emergencia", "/condominio/{condominio}/moradias/{moradia}/emergencia" },
		{ "encomenda", "/condominio/{condominio}/moradias/{moradia}/encomendas/{id}" },
		{ "evento", "/condominio/{condominio}/eventos/{id}" },
		{ "local", "/condominio/{condominio}/locais/{id}" },
		{ "mensagem", "/condominio/{condominio}/mensagens/{id}" },
		{ "moradia", "/condominio/{condominio}/moradias/{id}" },
		{ "morador", "/condominio/{condominio}/moradias/{moradia}/moradores/{id}" },
		{ "mural", "/condominio/{condominio}/mural/{id}" },
		{ "ocorrencia", "/condominio/{condominio}/moradias/{moradia}/ocorrencias/{id}" },
		{ "portaria", "/condominio/{condominio}/portarias/{id}" },
		{ "reserve", "/condominio/{condominio}/locais/{local}/reserves/{id}" },
		{ "socorro", "/condominio/{condominio}/solicitantes/{solicitante}/socorros/{id}" },
		{ "telefone", "/condominio/{condominio}/telefones/{id}" },
		{ "veiculo", "/condominio/{condominio}/moradias/{moradia}/veiculos/{id}" },
		{ "visita", "/condominio/{condominio}/visitantes/{visitante}/visitas/{id}" },
		{ "visitante", "/condominio/{condominio}/visitantes/{id}" },
		{ "notificacao", "/usuario/{usuario}/notificacoes/{id}" },
		{ "usuario", "/usuario/{id}/condominio/{condominio}" },
	};

	/**
	 * The incremental pulls "GET .../sync[?last=ms]": each path id is a scope (0 = all), read
	 * from the record's pk or, where pk lacks it, from the field of that name (where a record
	 * with 0 there is for all, like a comunicado for every bloco).
	 */
	private static final String[][] PULLS = {
		{ "autorizacao", "/condominio/{condominio}/moradias/{moradia}/autorizacoes/sync" },
		{ "autorizado", "/condominio/{condominio}/moradias/{moradia}/autorizacoes/{autorizacao}/autorizados/sync" },
		{ "bloco", "/condominio/{condominio}/blocos/sync" },
		{ "chegada", "/condominio/{condominio}/moradias/{moradia}/chegadas/sync" },
		{ "comunicado", "/condominio/{condominio}/comunicados/blocos/{bloco}/sync" },
		{ "emergencia", "/condominio/{condominio}/moradias/{moradia}/emergencia/sync" },
		{ "encomenda", "/condominio/{condominio}/moradias/{moradia}/encomendas/sync" },
		{ "evento", "/condominio/{condominio}/eventos/sync" },
		{ "local", "/condominio/{condominio}/locais/sync" },
		{ "moradia", "/condominio/{condominio}/moradias/sync" },
		{ "morador", "/condominio/{condominio}/moradias/{moradia}/moradores/sync" },
		{ "mural", "/condominio/{condominio}/mural/sync" },
		{ "ocorrencia", "/condominio/{condominio}/moradias/{moradia}/ocorrencias/sync" },
		{ "portaria", "/condominio/{condominio}/portarias/sync" },
		{ "reserve", "/condominio/{condominio}/locais/{local}/reserves/sync" },
		{ "reserve", "/condominio/{condominio}/locais/{local}/moradias/{moradia}/reserves/sync" },
		{ "socorro", "/condominio/{condominio}/solicitantes/{solicitante}/socorros/sync" },
		{ "telefone", "/condominio/{condominio}/telefones/sync" },
		{ "veiculo", "/condominio/{condominio}/moradias/{moradia}/veiculos/sync" },
		{ "visita", "/condominio/{condominio}/moradias/{moradia}/visitas/sync" },
		{ "visitante", "/condominio/{condominio}/visitantes/sync" },
	};

	static {
		// First, so that ".../sync" is never read as an id below.
		for (String[] pull : PULLS) {
			rota("GET", pull[1], (p, pedido) -> lista(pull[0], escopo(p), pedido.last));
		}

		// Condomínio
		rota("GET", "/condominio/{id}", (p, pedido) -> {
			JSONObject condominio = Armazem.buscar("condominio", pk(p));
			return condominio != null ? condominio.toString() : "{\"id\":-1}";
		});
		rota("GET", "/condominio/{id}/sync", (p, pedido) -> {
			JSONObject condominio = Armazem.buscar("condominio", pk(p));
			if (condominio == null) {
				return "{\"id\":-1}";
			}
			return alterado(condominio, pedido.last) ? condominio.toString() : "[]";
		});
		rota("GET", "/condominio/{condominio}/frequencia", (p, pedido) ->
			new JSONObject().put("ultimaTransacao", Armazem.ultimaTransacao(Long.parseLong(p.get("condominio")))).toString());
		rota("POST", "/condominio/salvar", (p, pedido) -> {
			Armazem.salvar("condominio", new JSONObject().put("id", pedido.json().get("id")), pedido.json());
			return resultado(0);
		});
		rota("POST", "/condominio/registrar", (p, pedido) -> {
			JSONObject condominio = pedido.json();
			if (condominio.isNull("id")) {
				condominio.put("id", Armazem.carimbo());
			}
			return Armazem.salvar("condominio", new JSONObject().put("id", condominio.get("id")), condominio).toString();
		});

		// Single records and lists without "last"
		rota("GET", "/condominio/{condominio}/moradias/{id}/sync", (p, pedido) -> {
			JSONObject moradia = Armazem.buscar("moradia", pk(p));
			return moradia != null && alterado(moradia, pedido.last) ? moradia.toString() : "[]";
		});
		rota("GET", "/condominio/{condominio}/locais/{local}/reserves", (p, pedido) ->
			lista("reserve", escopo(p), null));
		rota("GET", "/condominio/{condominio}/locais/{local}/reserves/{id}", (p, pedido) -> {
			JSONObject reserve = Armazem.buscar("reserve", pk(p));
			return reserve != null ? reserve.toString() : "{}";
		});
		rota("GET", "/condominio/{condominio}/visitantes/{id}", (p, pedido) -> {
			JSONObject visitante = Armazem.buscar("visitante", pk(p));
			return visitante != null ? visitante.toString() : "[]";
		});

		// Mensagens: to or from the síndico, a portaria or a moradia
		rota("GET", "/condominio/{condominio}/mensagens/sync/sindico", (p, pedido) ->
			lista("mensagem", escopo(p).and(r -> envolve(r, "S", 0)), pedido.last));
		rota("GET", "/condominio/{condominio}/mensagens/sync/portaria/{portaria}", (p, pedido) ->
			lista("mensagem", escopo(p, "condominio").and(r -> envolve(r, "P", Long.parseLong(p.get("portaria")))), pedido.last));
		rota("GET", "/condominio/{condominio}/mensagens/sync/moradia/{moradia}", (p, pedido) ->
			lista("mensagem", escopo(p, "condominio").and(r -> envolve(r, "M", Long.parseLong(p.get("moradia")))), pedido.last));

		// Reservation per day (older model)
		rota("POST", "/condominio/{condominio}/locais/{local}/reserva/salvar", (p, pedido) -> {
			JSONObject corpo = pedido.json();
			JSONObject pk = pk(p).put("moradia", corpo.get("moradia")).put("dia", corpo.get("dia"));
			Armazem.salvar("reserva", pk, corpo);
			return resultado(0);
		});
		rota("GET", "/condominio/{condominio}/locais/{local}/dia/{dia}/reservas", (p, pedido) -> {
			JSONArray horarios = new JSONArray();
			for (JSONObject reserva : Armazem.colecao("reserva")) {
				JSONObject pk = reserva.getJSONObject("pk");
				if (reserva.optLong("deletar") == 0 && p.get("condominio").equals(pk.optString("condominio"))
						&& p.get("local").equals(pk.optString("local")) && p.get("dia").equals(pk.optString("dia"))) {
					JSONArray lista = reserva.optJSONArray("horarios");
					for (int i = 0; lista != null && i < lista.length(); i++) {
						horarios.put(new JSONObject().put("local", pk.get("local")).put("moradia", pk.get("moradia"))
								.put("horario", lista.getJSONObject(i).get("horario")));
					}
				}
			}
			return horarios.toString();
		});

		rota("POST", "/condominio/{condominio}/moradias/{moradia}/veiculos/{veiculo}/registrar", (p, pedido) -> {
			Armazem.registrar("veiculoRegistro", campos(pedido.json()).put("pk", pk(p)));
			return resultado(0);
		});

		// Usuário
		rota("POST", "/usuario/loginA", (p, pedido) -> {
			JSONObject usuario = usuario(pedido.json());
			if (usuario == null) {
				return "{\"id\":-1}";
			}
			JSONObject resposta = new JSONObject(usuario.toString());
			JSONObject pk = (JSONObject) resposta.remove("pk");
			return resposta.put("id", pk.get("id")).put("condominio", pk.get("condominio")).toString();
		});
		rota("POST", "/usuario/login", (p, pedido) -> resultado(usuario(pedido.json()) != null ? 1 : 0));
		rota("GET", "/usuario/email/{email}", (p, pedido) -> {
			for (JSONObject usuario : Armazem.colecao("usuario")) {
				if (usuario.optLong("deletar") == 0 && p.get("email").equalsIgnoreCase(usuario.optString("email"))) {
					return resultado(1);
				}
			}
			return resultado(0);
		});
		rota("GET", "/usuario/{id}/condominio/{condominio}/login/{login}", (p, pedido) -> atualizarUsuario(p, "login"));
		rota("GET", "/usuario/{id}/condominio/{condominio}/gcm/{gcm}", (p, pedido) -> atualizarUsuario(p, "gcm"));
		rota("GET", "/usuario/{id}/condominio/{condominio}/senha", (p, pedido) -> {
			if (Armazem.buscar("usuario", pk(p)) == null) {
				return resultado(1);
			}
			Armazem.registrar("senha", new JSONObject().put("pk", pk(p)));
			return resultado(0);
		});
		rota("POST", "/usuario/{usuario}/condominio/{condominio}/ack", (p, pedido) -> {
			Armazem.registrar("ack", campos(pedido.json()).put("pk", pk(p)));
			return resultado(0);
		});
		rota("POST", "/usuario/{usuario}/condominio/{condominio}/acesso", (p, pedido) -> {
			Armazem.registrar("acesso", campos(pedido.json()).put("pk", pk(p)));
			return resultado(0);
		});

		// Error reports from the devices
		rota("POST", "/erros/mensagem", (p, pedido) -> {
			Armazem.registrar("erro", campos(pedido.json()));
			return resultado(0);
		});
		rota("POST", "/erros/db", (p, pedido) -> {
			Armazem.registrar("db", new JSONObject().put("arquivo", Base64.getEncoder().encodeToString(pedido.corpo)));
			return resultado(0);
		});

		for (String[] colecao : COLECOES) {
			rota("POST", colecao[1] + "/salvar", (p, pedido) -> {
				Armazem.salvar(colecao[0], pk(p), pedido.json());
				return resultado(0);
			});
			// GET for most, POST for a few; a reserve's POST carries its new status.
			rota(null, colecao[1] + "/deletar", (p, pedido) -> {
				Armazem.deletar(colecao[0], pk(p), pedido.json());
				return resultado(0);
			});
		}
	}

	/**
	 * Starts the server once per JVM (later calls, also from another Robolectric sandbox, find it
	 * running), sets condominio.url to its base and returns it, e.g. http://127.0.0.1:PORT/rest.
	 */
	public static synchronized String start() {
		Properties propriedades = System.getProperties();
		synchronized (propriedades) {
			String url = propriedades.getProperty(MARCA);
			if (url == null) {
				try {
					Armazem.carregar(semente());
					HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
					servidor.createContext(CONTEXTO, BackendServer::atender);
					servidor.createContext(CONTEXTO_TESTE, BackendServer::atenderTeste);
					servidor.start();
					url = "http://127.0.0.1:" + servidor.getAddress().getPort() + CONTEXTO;
				} catch (Exception e) {
					throw new IllegalStateException("Erro ao iniciar o servidor do condomínio", e);
				}
				propriedades.setProperty(MARCA, url);
			}
			System.setProperty("condominio.url", url);
			return url;
		}
	}

	/**
	 * Copies of the records the server holds in one collection, in the order they came.
	 */
	public static List<JSONObject> registros(String colecao) throws Exception {
		JSONArray lista = new JSONArray(pedirTeste("GET", colecao, null));
		List<JSONObject> registros = new ArrayList<JSONObject>();
		for (int i = 0; i < lista.length(); i++) {
			registros.add(lista.getJSONObject(i));
		}
		return registros;
	}

	/**
	 * Adds a record as the síndico or the gatehouse would: "pk" holds its path ids (condominio
	 * included; a condominio record may give just "id"), the fields sit beside it, origem is 0
	 * unless given. A new pk is stamped inserir, a known one takes the fields and is stamped
	 * atualizar, so the next pull returns it. Returns the stored record.
	 */
	public static JSONObject inserir(String colecao, JSONObject registro) throws Exception {
		return new JSONObject(pedirTeste("POST", colecao, registro.toString()));
	}

	private static String pedirTeste(String metodo, String colecao, String corpo) throws Exception {
		String base = System.getProperty(MARCA);
		if (base == null) {
			base = start();
		}
		URL url = new URL(base.substring(0, base.length() - CONTEXTO.length()) + CONTEXTO_TESTE + "/" + colecao);
		HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
		try {
			conexao.setRequestMethod(metodo);
			if (corpo != null) {
				conexao.setDoOutput(true);
				conexao.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream saida = conexao.getOutputStream();
				saida.write(corpo.getBytes(StandardCharsets.UTF_8));
				saida.close();
			}
			int status = conexao.getResponseCode();
			String resposta = new String(ler(status < 300 ? conexao.getInputStream() : conexao.getErrorStream()), StandardCharsets.UTF_8);
			if (status != 200) {
				throw new IllegalStateException(metodo + " " + url + ": " + status + " " + resposta);
			}
			return resposta;
		} finally {
			conexao.disconnect();
		}
	}

	private static Path semente() {
		Path arquivo = Paths.get(SEMENTE);
		if (!arquivo.toFile().isFile()) {
			throw new IllegalStateException("Semente não encontrada: " + arquivo.toAbsolutePath() + " (rode a partir da raiz do repositório)");
		}
		return arquivo;
	}

	private static void atender(HttpExchange troca) {
		String caminho = troca.getRequestURI().getPath().substring(CONTEXTO.length());
		try {
			Pedido pedido = new Pedido(troca);
			for (Rota rota : ROTAS) {
				Map<String, String> parametros = rota.casar(troca.getRequestMethod(), caminho);
				if (parametros != null) {
					responder(troca, 200, rota.acao.executar(parametros, pedido));
					return;
				}
			}
			System.err.println("BackendServer: sem rota para " + troca.getRequestMethod() + " " + caminho);
			responder(troca, 404, "Rota desconhecida: " + troca.getRequestMethod() + " " + caminho);
		} catch (Exception e) {
			System.err.println("BackendServer: erro em " + troca.getRequestMethod() + " " + caminho);
			e.printStackTrace();
			responder(troca, 500, "Erro: " + e);
		}
	}

	/**
	 * GET /teste/{colecao} lists a collection, POST /teste/{colecao} inserts into it: the store
	 * behind registros and inserir.
	 */
	private static void atenderTeste(HttpExchange troca) {
		try {
			String colecao = troca.getRequestURI().getPath().substring(CONTEXTO_TESTE.length() + 1);
			if ("POST".equals(troca.getRequestMethod())) {
				JSONObject registro = new JSONObject(new String(ler(troca.getRequestBody()), StandardCharsets.UTF_8));
				responder(troca, 200, Armazem.inserir(colecao, registro).toString());
			} else {
				responder(troca, 200, new JSONArray(Armazem.colecao(colecao)).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder(troca, 500, "Erro: " + e);
		}
	}

	private static void responder(HttpExchange troca, int status, String resposta) {
		try {
			byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
			troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			troca.sendResponseHeaders(status, bytes.length);
			OutputStream saida = troca.getResponseBody();
			saida.write(bytes);
			saida.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			troca.close();
		}
	}

	private static byte[] ler(InputStream entrada) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (entrada != null) {
			byte[] bloco = new byte[8192];
			int lidos;
			while ((lidos = entrada.read(bloco)) != -1) {
				buffer.write(bloco, 0, lidos);
			}
			entrada.close();
		}
		return buffer.toByteArray();
	}

	private static String resultado(long valor) throws JSONException {
		return new JSONObject().put("resultado", valor).toString();
	}

	/**
	 * The path ids as a record key, numbers as numbers.
	 */
	private static JSONObject pk(Map<String, String> parametros) throws JSONException {
		JSONObject pk = new JSONObject();
		for (Map.Entry<String, String> parametro : parametros.entrySet()) {
			String valor = parametro.getValue();
			pk.put(parametro.getKey(), valor.matches("-?\\d+") ? (Object) Long.valueOf(valor) : valor);
		}
		return pk;
	}

	private static JSONObject campos(JSONObject corpo) {
		return corpo != null ? corpo : new JSONObject();
	}

	private static boolean alterado(JSONObject registro, Long last) {
		return last == null || Armazem.ultimaAlteracao(registro) > last;
	}

	private static String lista(String colecao, Predicate<JSONObject> filtro, Long last) {
		JSONArray lista = new JSONArray();
		for (JSONObject registro : Armazem.colecao(colecao)) {
			if (filtro.test(registro) && alterado(registro, last)) {
				lista.put(registro);
			}
		}
		return lista.toString();
	}

	/**
	 * Scope of a pull: each named path id (all when none are named) that is not 0 must match the
	 * record's pk or, where pk lacks it, its field of that name unless that field is 0.
	 */
	private static Predicate<JSONObject> escopo(Map<String, String> parametros, String... nomes) {
		List<String> usados = nomes.length > 0 ? List.of(nomes) : new ArrayList<String>(parametros.keySet());
		return registro -> {
			JSONObject pk = registro.optJSONObject("pk");
			for (String nome : usados) {
				long valor = Long.parseLong(parametros.get(nome));
				if (valor == 0) {
					continue;
				}
				if (pk != null && pk.has(nome)) {
					if (pk.optLong(nome) != valor) {
						return false;
					}
				} else if (registro.optLong(nome) != 0 && registro.optLong(nome) != valor) {
					return false;
				}
			}
			return true;
		};
	}

	/**
	 * A message sent to or by one party of a kind ("S" síndico, "P" portaria, "M" moradia);
	 * id 0 = any party of that kind.
	 */
	private static boolean envolve(JSONObject mensagem, String tipo, long id) {
		boolean para = tipo.equals(mensagem.optString("paraTipo")) && (id == 0 || mensagem.optLong("para") == id);
		boolean de = tipo.equals(mensagem.optString("deTipo")) && (id == 0 || mensagem.optLong("de") == id);
		return para || de;
	}

	/**
	 * The live user whose e-mail (any case) and password match the body's "email" and "pwd".
	 */
	private static JSONObject usuario(JSONObject corpo) {
		if (corpo == null) {
			return null;
		}
		for (JSONObject usuario : Armazem.colecao("usuario")) {
			if (usuario.optLong("deletar") == 0 && corpo.optString("email").equalsIgnoreCase(usuario.optString("email"))
					&& !usuario.optString("pwd").isEmpty() && corpo.optString("pwd").equals(usuario.optString("pwd"))) {
				return usuario;
			}
		}
		return null;
	}

	private static String atualizarUsuario(Map<String, String> p, String campo) throws JSONException {
		JSONObject pk = pk(p);
		pk.remove(campo);
		if (Armazem.buscar("usuario", pk) == null) {
			return resultado(1);
		}
		Armazem.salvar("usuario", pk, new JSONObject().put(campo, p.get(campo)));
		return resultado(0);
	}

	private static void rota(String metodo, String caminho, Acao acao) {
		ROTAS.add(new Rota(metodo, caminho, acao));
	}

	private interface Acao {
		String executar(Map<String, String> parametros, Pedido pedido) throws Exception;
	}

	/**
	 * A path template such as "/condominio/{condominio}/blocos/sync"; a null method takes any.
	 */
	private static class Rota {
		final String metodo;
		final Pattern padrao;
		final List<String> nomes = new ArrayList<String>();
		final Acao acao;

		Rota(String metodo, String caminho, Acao acao) {
			this.metodo = metodo;
			this.acao = acao;
			Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(caminho);
			StringBuilder regex = new StringBuilder();
			int fim = 0;
			while (m.find()) {
				regex.append(Pattern.quote(caminho.substring(fim, m.start()))).append("([^/]+)");
				nomes.add(m.group(1));
				fim = m.end();
			}
			regex.append(Pattern.quote(caminho.substring(fim)));
			this.padrao = Pattern.compile(regex.toString());
		}

		Map<String, String> casar(String metodoPedido, String caminho) {
			Matcher m = padrao.matcher(caminho);
			if ((metodo != null && !metodo.equals(metodoPedido)) || !m.matches()) {
				return null;
			}
			Map<String, String> parametros = new LinkedHashMap<String, String>();
			for (int i = 0; i < nomes.size(); i++) {
				parametros.put(nomes.get(i), m.group(i + 1));
			}
			return parametros;
		}
	}

	/**
	 * The request: its raw body, the body as JSON (null when empty) and the "last" query value.
	 */
	private static class Pedido {
		final byte[] corpo;
		final Long last;

		Pedido(HttpExchange troca) throws Exception {
			corpo = ler(troca.getRequestBody());
			Long valor = null;
			String consulta = troca.getRequestURI().getRawQuery();
			if (consulta != null) {
				for (String par : consulta.split("&")) {
					String[] partes = par.split("=", 2);
					if (partes.length == 2 && "last".equals(URLDecoder.decode(partes[0], "UTF-8"))) {
						valor = Long.valueOf(URLDecoder.decode(partes[1], "UTF-8"));
					}
				}
			}
			last = valor;
		}

		JSONObject json() throws JSONException {
			return corpo.length > 0 ? new JSONObject(new String(corpo, StandardCharsets.UTF_8)) : null;
		}
	}
}
