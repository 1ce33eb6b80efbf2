/*
 * Turns a JSON search response into a list of Receita, or null. A total of zero or less gives null
 * rather than an empty list, which BuscaActivity reads as the end of results. A missing or
 * mistyped field throws JSONException, which is caught and also gives null, so one bad item drops
 * the whole page.
 */
package br.com.calvotro;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceitaJSONParser {

    public static List<Receita> parser(String content) {

        try {
            JSONObject json = new JSONObject(content);

            List<Receita> lista = new ArrayList<>();

            // total only chooses between parsing and null; the loop length comes from the array
            // itself.
            int total = json.getInt("total");
            if( total > 0 ) {
                JSONArray resultados = json.getJSONArray("resultado");
                for( int i = 0; i < resultados.length(); i++ ) {

                    JSONObject obj = resultados.getJSONObject(i);
                    Receita receita = new Receita();
                    receita.setId(obj.getInt("id"));
                    // JSON titulo maps to nome, and below imagem maps to url_imagem.
                    receita.setNome(obj.getString("titulo"));
                    receita.setIngredientes(obj.getString("ingredientes"));
                    receita.setTermos(obj.getString("termos"));
                    receita.setSite(obj.getString("site"));
                    receita.setUrl(obj.getString("url"));
                    receita.setUrlImagem(obj.getString("imagem"));
                    // The saved flag is taken from each item as received.
                    receita.setSalvo(obj.getBoolean("salvo"));
                    lista.add(receita);
                }
            } else {
                lista = null;
            }

            return lista;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
