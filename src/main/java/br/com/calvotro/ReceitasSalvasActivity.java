/*
 * Lists the signed-in user's saved recipes. onCreate reads the login id; without one it opens the
 * Facebook login screen and fetches only when that result returns with an id. Fetching runs in an
 * AsyncTask that appends parsed recipes to the shared list behind the adapter. Tapping a row opens
 * DetalhesActivity with the recipe and its position, and a returned "not saved" flag removes that
 * row.
 */
package br.com.calvotro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReceitasSalvasActivity extends AppCompatActivity implements ReceitasAdapter.Listener{

    static final String URL_BASE ="http://api.appreceitas.example/v1/receitas_salvas";

    ReceitasAdapter adapter;
    List<Receita> receitas = new ArrayList<>();

    ProgressBar pb ;
    TextView txtSemReceitas;

    String idUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Login login = new Login(this);
        idUsuario = login.getLoginID();

        // Layout setup below still runs in this case, so the screen is built while login is shown;
        // the fetch waits for onActivityResult.
        if(idUsuario == null)
        {
            Intent intent = new Intent(this, FacebookLoginActivity.class);
            startActivityForResult(intent, 1321);
        }

        setContentView(R.layout.activity_receitas_salvas);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        pb = findViewById(R.id.progressBar);
        txtSemReceitas = findViewById(R.id.texto_sem_receitas);

        RecyclerView rv_receitas = findViewById(R.id.rv_receitas);
        rv_receitas.setLayoutManager(new LinearLayoutManager(this));
        rv_receitas.setHasFixedSize(true);
        adapter = new ReceitasAdapter(receitas, this);
        rv_receitas.setAdapter(adapter);

        if (idUsuario != null)
            buscarReceitas();
    }

    private void buscarReceitas()
    {

        // When offline nothing is fetched and the progress bar never appears; only the toast
        // explains the empty list.
        if (isOnline()) {

            Tarefa tarefa = new Tarefa();
            tarefa.execute();

        } else {
            Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
        }

    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a connecting network as online, so the request may still fail and leave the list
        // empty.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void atualizarLista(List<Receita> resultado){

        // Old size marks where new items start: with 3 recipes and 5 fetched, the range is 3 to 7,
        // reported as start 3, count 5.
        int tamanho = receitas.size();

        receitas.addAll(resultado);

        adapter.notifyDataSetChanged();
        adapter.notifyItemRangeChanged(tamanho,receitas.size() - tamanho);
    }

    @Override
    public void onItemSelected(View view, int position) {

        Receita r = receitas.get(position);

        Intent intent = new Intent(this, DetalhesActivity.class);
        intent.putExtra(DetalhesActivity.RECEITA, r);
        // The position travels to DetalhesActivity and back so the result can name which row to
        // remove.
        intent.putExtra(DetalhesActivity.POSICAO_RECEITA, position);

        startActivityForResult(intent, DetalhesActivity.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //resposta do login: só agora há usuário para buscar
        if( (requestCode == 1321) && (resultCode == RESULT_OK) )
        {
            idUsuario = new Login(this).getLoginID();
            if (idUsuario != null)
                buscarReceitas();
        }

        //resposta de deletar uma receita da lista
        if( (requestCode == DetalhesActivity.REQUEST_CODE) && (resultCode == RESULT_OK) )
        {
            // Falls back to row 0 if the extra is missing.
            int posicao = data.getIntExtra(DetalhesActivity.POSICAO_RECEITA, 0);
            boolean salvo = data.getBooleanExtra(DetalhesActivity.RECEITA_SALVA, false);

            // Removes only when the detail screen reports the recipe is no longer saved; the
            // empty-list text appears once the last row is gone.
            if(!salvo)
            {
                receitas.remove(posicao);
                adapter.notifyDataSetChanged();

                if(receitas.size() == 0)
                    txtSemReceitas.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed;

        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * Inner class so it can read idUsuario and update the progress bar, empty text and list of
     * this activity.
     */
    private class Tarefa extends AsyncTask<String, String, List<Receita>>
    {

        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);
            txtSemReceitas.setVisibility(View.INVISIBLE);
        }

        @Override
        protected List<Receita> doInBackground(String... params) {

            String resultado = null;

            // Sends only the user id; the server decides which recipes are saved.
            String url_montada = URL_BASE + "?u="+idUsuario;

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url_montada)
                    .build();

            try
            {
                Response response = client.newCall(request).execute();
                resultado = response.body().string();

            } catch (IOException e)
            {
                e.printStackTrace();
            }

            // A failed request yields null instead of a list, which onPostExecute treats as having
            // no recipes.
            return (resultado != null) ? ReceitaJSONParser.parser(resultado) : null;
        }

        @Override
        protected void onPostExecute(List<Receita> resultado) {

            pb.setVisibility(View.INVISIBLE);

            // An empty but non-null list is appended without showing the empty-list text.
            if(resultado != null)
            {
                atualizarLista(resultado);
            } else {
                txtSemReceitas.setVisibility(View.VISIBLE);
            }
        }
    }
}
