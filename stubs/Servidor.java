// Stand-in for the recipe server (api.appreceitas.example and api.receitas.example), which can't be
// had here. It runs in its own JVM, started by stubs/servidor: http on 127.0.0.1:80, https on
// 127.0.0.1:443 with the key in args[1]. Recipes come from args[0]; users and saved recipes live
// while it runs.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Servidor {

    // id, titulo, ingredientes, site, url, imagem
    static List<String[]> receitas = new ArrayList<>();
    static Map<String, String> usuarios = new HashMap<>();
    static Map<String, Set<String>> salvas = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String linha : Files.readAllLines(Paths.get(args[0]))) {
            receitas.add(linha.split("\t"));
        }
        char[] senha = args[2].toCharArray();
        KeyStore chave = KeyStore.getInstance("PKCS12");
        chave.load(new FileInputStream(args[1]), senha);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(chave, senha);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/v1/", Servidor::atender);
        https.createContext("/v1/", Servidor::atender);
        http.start();
        https.start();
    }

    static synchronized void atender(HttpExchange troca) throws IOException {
        Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
        p.putAll(parametros(new String(troca.getRequestBody().readAllBytes(), UTF_8)));
        int status = 200;
        String resposta;
        switch (troca.getRequestURI().getPath()) {
            case "/v1/buscar":
                resposta = buscar(p.getOrDefault("b", ""), p.get("u"),
                        Integer.parseInt(p.get("o")), Integer.parseInt(p.get("l")));
                break;
            case "/v1/receitas_salvas":
                List<String> itens = new ArrayList<>();
                for (String[] r : receitas) {
                    if (salvas(p.get("u")).contains(r[0])) itens.add(objeto(r, "", true));
                }
                resposta = resultado(itens);
                break;
            case "/v1/salvar":
                resposta = salvar(p.get("id_usuario"), p.get("id_receita"));
                if (resposta == null) {
                    status = 404;
                    resposta = "Receita desconhecida";
                }
                break;
            case "/v1/gravar":
                resposta = usuarios.computeIfAbsent(p.get("email"), k -> "" + (usuarios.size() + 1));
                break;
            default:
                status = 404;
                resposta = "";
        }
        byte[] corpo = resposta.getBytes(UTF_8);
        troca.getResponseHeaders().set("Content-Type",
                (resposta.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        troca.getResponseBody().write(corpo);
        troca.close();
    }

    /** Recipes whose title or ingredients hold any word of busca, the page [o, o + l). */
    static String buscar(String busca, String usuario, int o, int l) {
        List<String> achadas = new ArrayList<>();
        for (String[] r : receitas) {
            String texto = (r[1] + " " + r[2]).toLowerCase();
            StringJoiner termos = new StringJoiner(", ");
            for (String palavra : busca.toLowerCase().split("\\s+")) {
                if (!palavra.isEmpty() && texto.contains(palavra)) termos.add(palavra);
            }
            if (termos.length() > 0) {
                achadas.add(objeto(r, termos.toString(), salvas(usuario).contains(r[0])));
            }
        }
        int n = achadas.size();
        return resultado(achadas.subList(Math.min(o, n), Math.min(o + l, n)));
    }

    /** Saves the recipe for the user, or removes it when saved already; null if unknown. */
    static String salvar(String usuario, String id) {
        for (String[] r : receitas) {
            if (r[0].equals(id)) {
                if (salvas(usuario).add(id)) return "Receita salva!";
                salvas(usuario).remove(id);
                return "Receita removida das salvas.";
            }
        }
        return null;
    }

    static Set<String> salvas(String usuario) {
        return salvas.computeIfAbsent(usuario, k -> new LinkedHashSet<>());
    }

    static String resultado(List<String> itens) {
        return "{\"total\":" + itens.size() + ",\"resultado\":[" + String.join(",", itens) + "]}";
    }

    static String objeto(String[] r, String termos, boolean salvo) {
        return "{\"id\":" + r[0] + ",\"titulo\":" + texto(r[1]) + ",\"ingredientes\":" + texto(r[2])
                + ",\"termos\":" + texto(termos) + ",\"site\":" + texto(r[3]) + ",\"url\":" + texto(r[4])
                + ",\"imagem\":" + texto(r[5]) + ",\"salvo\":" + salvo + "}";
    }

    static String texto(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> parametros(String s) {
        Map<String, String> p = new HashMap<>();
        for (String par : (s == null ? "" : s).split("&")) {
            String[] kv = par.split("=", 2);
            if (kv.length == 2) p.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return p;
    }
}
