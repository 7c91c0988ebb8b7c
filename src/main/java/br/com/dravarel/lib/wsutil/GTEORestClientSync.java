package br.com.dravarel.lib.wsutil;

import br.com.dravarel.lib.constants.Constants;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Blocking calls to the REST server, relative to Constants.BASE_URL. Each returns the response
 * body, also on an error status, or null when there is none. I/O failures are thrown.
 */
public class GTEORestClientSync {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * The pairs go URL-encoded in the query string; a null or empty list sends none.
     */
    public String get(String relUrl, List<NameValuePair> params) throws IOException {
        StringBuilder url = new StringBuilder(getAbsoluteUrl(relUrl));
        if (params != null && !params.isEmpty()) {
            char separador = '?';
            for (NameValuePair par : params) {
                url.append(separador);
                url.append(URLEncoder.encode(par.getName(), "UTF-8"));
                url.append('=');
                if (par.getValue() != null) {
                    url.append(URLEncoder.encode(par.getValue(), "UTF-8"));
                }
                separador = '&';
            }
        }
        HttpURLConnection conn = abrir(url.toString(), "GET");
        return executar(conn, null);
    }

    /**
     * Sends the object as a JSON body; a null object sends an empty body.
     */
    public String post(String relUrl, JSONObject body) throws IOException {
        HttpURLConnection conn = abrir(getAbsoluteUrl(relUrl), "POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        byte[] dados = body != null ? body.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        return executar(conn, dados);
    }

    /**
     * Sends the bytes as they are, e.g. the SQLite file.
     */
    public String postFile(String relUrl, byte[] data) throws IOException {
        HttpURLConnection conn = abrir(getAbsoluteUrl(relUrl), "POST");
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        return executar(conn, data != null ? data : new byte[0]);
    }

    private static HttpURLConnection abrir(String url, String metodo) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(metodo);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept", "application/json");
        return conn;
    }

    private static String executar(HttpURLConnection conn, byte[] dados) throws IOException {
        try {
            if (dados != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(dados.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(dados);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return null;
            }
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bloco = new byte[8192];
                int lidos;
                while ((lidos = in.read(bloco)) != -1) {
                    buffer.write(bloco, 0, lidos);
                }
                return buffer.size() > 0 ? new String(buffer.toByteArray(), StandardCharsets.UTF_8) : null;
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return Constants.BASE_URL + relativeUrl;
    }
}
