/*
 * Sends a user id and recipe id as a form POST to the save endpoint and reports the outcome
 * through ResultadoCallBack. salvar builds a fresh Conexao per call, which enqueues the request,
 * so salvar returns at once and the callback fires later on an OkHttp worker thread, not the UI
 * thread. The callback gets the body text on a successful status and null on a network failure or
 * error status.
 */
package br.com.calvotro;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SalvarReceita {

    private ResultadoCallBack resultadoCallBack;
    private final String API_URL = "http://api.appreceitas.example/v1/salvar";

    public SalvarReceita(ResultadoCallBack resultadoCallBack) {
        this.resultadoCallBack = resultadoCallBack;
    }

    public void salvar(String idUsuario , String idReceita)
    {
        // A new Conexao, and so a new OkHttpClient, is created for every save.
        Conexao conexao = new Conexao(API_URL ,resultadoCallBack );

        try
        {
            conexao.post(idUsuario, idReceita);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class  Conexao
    {

        private OkHttpClient client = new OkHttpClient();
        private String url;
        private ResultadoCallBack callback;

        public Conexao(String mUrl, ResultadoCallBack mCallback)
        {
            this.url = mUrl;
            this.callback = mCallback;
        }


        public void post( String idUsuario, String idReceita) throws IOException
        {
            RequestBody body = new FormBody.Builder()
                    .add("id_usuario", idUsuario)
                    .add("id_receita", idReceita)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            // enqueue runs the request asynchronously; any UI work in the callback has to be moved
            // back to the main thread by the receiver.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    callback.onResultadoSalvarReceita(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only 2xx statuses count as success; reading the body with string() also
                    // closes the response.
                    if (response.isSuccessful())
                    {
                        String resposta = response.body().string();
                        callback.onResultadoSalvarReceita(resposta);

                    } else
                    {
                        // Closing here releases the connection, since the body is never read on
                        // this path.
                        response.close();
                        callback.onResultadoSalvarReceita(null);
                    }
                }
            });
        }

    }

    interface ResultadoCallBack
    {
        void onResultadoSalvarReceita(String resultado);
    }

}
