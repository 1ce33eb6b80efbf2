/*
 * Registers the user with a remote API and keeps the returned login id in private preferences.
 * registrar posts the name and the email, or the id when the email is null, as a form through an
 * OkHttp call queued in the background. On any HTTP response the callback stores the body as the
 * login id, sets RESULT_OK on the activity and finishes it; a failed status passes null, which
 * stores nothing, and a network failure only prints the stack trace. getLoginID reads the same
 * file and key that gravarLoginID writes and returns null until an id is stored.
 */
package br.com.calvotro;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Login {

    /**
     * Used as both the preference file name and the key.
     */
    private final String CAMPO_LOGIN_ID = "CAMPO_LOGIN_ID";
    private final String API_URL = "https://api.receitas.example/v1/gravar";

    private Activity activity;

    public Login(Activity mActivity) {
        activity = mActivity;
    }

    public void registrar(String nome, String email, String id) {
        Conexao conexao = new Conexao(API_URL, new ConexaoCallback() {
            @Override
            public void resposta(String r) {
                gravarLoginID(r);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });

        // When email is null the id goes into the email field instead.
        String s = (email == null) ? id : email;
        try {
            conexao.post(nome, s);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getLoginID() {
        SharedPreferences prefs = activity.getSharedPreferences(CAMPO_LOGIN_ID, Activity.MODE_PRIVATE);
        return prefs.getString(CAMPO_LOGIN_ID, null);
    }

    private void gravarLoginID(String r) {
        SharedPreferences prefs = activity.getSharedPreferences(CAMPO_LOGIN_ID, Activity.MODE_PRIVATE);
        String ID = prefs.getString(CAMPO_LOGIN_ID, null);

        // An id already stored is never overwritten, and a null reply stores nothing.
        if( ID == null && r != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(CAMPO_LOGIN_ID, r);
            editor.commit();
        }
    }

    private class Conexao {

        private OkHttpClient client;
        private String url;
        private ConexaoCallback callback;

        public Conexao(String mUrl, ConexaoCallback mCallback) {
            client = new OkHttpClient();
            url = mUrl;
            callback = mCallback;
        }

        public void post(String nome, String email) throws IOException {
            RequestBody body = new FormBody.Builder()
                    .add("nome", nome)
                    .add("email", email)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            // enqueue runs the call and this callback on OkHttp's background threads, not on the
            // main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // string() reads and closes the body; the error branch closes the response
                        // itself.
                        String resposta = response.body().string();
                        callback.resposta(resposta);
                    } else {
                        response.close();
                        callback.resposta(null);
                    }
                }
            });

        }
    }

    interface ConexaoCallback {
        void resposta(String resposta);
    }
}
