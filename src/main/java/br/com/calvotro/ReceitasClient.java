/*
 * Builds a GET query to the search endpoint from search text, limit and offset plus client,
 * version, user and installation ids, and returns the raw response body. The ids are static and
 * shared: the five-argument overload overwrites them, and later three-argument calls reuse the
 * last values. The call blocks, so it must run off the Android main thread.
 */
package br.com.calvotro;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReceitasClient {

    static final String URL_BASE ="http://api.appreceitas.example/v1/buscar";

    //versão atual do aplicativo
    static final String VERSAO = "1.6";

    //identificação do usuário (padrão: 0)
    static String ID_USUARIO = "0";

    //identificação da instalação do aplicativo
    static String ID_INSTALACAO = "12345";


    //versão do Android do aparelho
    static final String CLIENTE = Build.VERSION.RELEASE;


    public ReceitasClient() {
    }

    public static String buscar(String busca, int limite, int offset, String id_usuario, String id_instalacao)
    {
        ID_USUARIO = id_usuario;
        ID_INSTALACAO = id_instalacao;

        return buscar(busca,limite,offset);
    }


    public static String buscar(String busca, int limite, int offset){

        String resultado = null;

        //URL Encode
        try {
            // Encodes spaces and characters such as & so they cannot split the query, e.g. "arroz
            // doce" becomes "arroz+doce"; if encoding throws, busca keeps its raw value.
            busca = URLEncoder.encode(busca, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (busca == null) return null;

        // With limite 10 and offset 20 the query ends in "&l=10&o=20&b=" followed by the encoded
        // text.
        String url_montada = URL_BASE + "?c="+CLIENTE+
                "&v="+VERSAO +
                "&u="+ID_USUARIO+
                "&i="+ID_INSTALACAO+
                "&l="+limite+
                "&o="+offset+
                "&b="+busca;

        Log.v("teste", url_montada);

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url_montada)
                .build();

        try {
            Response response = client.newCall(request).execute();
            // Stays null when the call throws IOException, so a null return means the request
            // failed.
            resultado = response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultado;
    }
}
