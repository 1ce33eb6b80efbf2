/*
 * Searches recipes by a typed term and shows them in a list that loads more pages as the user
 * scrolls down. Submitting a query resets the list, offset and end flag, then buscarReceitas
 * starts a Tarefa that fetches one page of limite items at the current offset in the background.
 * onPostExecute appends the page through atualizarLista, which advances offset, or marks the end
 * when the fetch or parse gives null. The flags carregandoMais and fimResultados are shared by the
 * scroll listener, the task and the submit handler, so only one page load runs at a time and none
 * runs after the end. Tapping a row opens the detail screen, and the saved flag it returns is
 * copied back into the list.
 */
package br.com.calvotro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class BuscaActivity extends AppCompatActivity implements ReceitasAdapter.Listener {

    MenuItem menuItemBusca;
    ProgressBar pb;
    RecyclerView rv_receitas;
    TextView pre_texto;
    Toolbar toolbar;

    ReceitasAdapter adapter;
    /**
     * Handed to the adapter once in initRV and afterwards only changed in place with clear and
     * addAll, never reassigned.
     */
    List<Receita> receitas = new ArrayList<>();
    private String termoBusca;
    private String idUsuario, idInstalacao;

    /**
     * Page size and start index sent with each request; offset grows by limite after every
     * non-null page, so requests go 0, 20, 40 and so on.
     */
    private int limite = 20;
    private int offset = 0;
    /**
     * True while a scroll-started page is loading; it stops the scroll listener from starting a
     * second request and tells the task to skip the progress bar and the no-results message.
     */
    private boolean carregandoMais = false;
    /**
     * Set by the first null result; scrolling then loads nothing until a new query clears it.
     */
    private boolean fimResultados = false;
    /**
     * Latest started task, kept so a new query can cancel it.
     */
    private Tarefa tarefa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pb = findViewById(R.id.progressBar);
        pb.setVisibility(View.INVISIBLE);

        pre_texto = findViewById(R.id.texto_pre_busca);

        // Both ids are read once here and sent with every search; either is null when nothing was
        // stored.
        idUsuario = getIdUsuario();
        idInstalacao = getIdInstalacao();

        initRV();
    }

    private void initRV() {
        rv_receitas = findViewById(R.id.rv_receitas);
        rv_receitas.setLayoutManager(new LinearLayoutManager(this));
        rv_receitas.setHasFixedSize(true);
        adapter = new ReceitasAdapter(receitas, this);
        rv_receitas.setAdapter(adapter);

        rv_receitas.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Without this early return, every scroll event near the bottom would start
                // another request for the same offset.
                if (fimResultados || carregandoMais) return;

                if(dy > 0) { //verificar se esta rolando para baixo
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    // A threshold, so a fling past position 15 of 20 items still loads the next page.
                    if(layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                        // Set before the task starts, so onPreExecute hides the progress bar and
                        // further scroll events are ignored until onPostExecute clears it.
                        carregandoMais = true;
                        buscarReceitas();
                    }
                }
            }
        });
    }

    /**
     * Reads the installation id that PrincipalActivity writes under Identificacao's file and key;
     * null if it was never written.
     */
    private String getIdInstalacao() {
        SharedPreferences prefs = getSharedPreferences(Identificacao.ARQUIVO, MODE_PRIVATE);
        return prefs.getString(Identificacao.CAMPO, null);
    }

    private String getIdUsuario() {
        Login login = new Login(this);
        return login.getLoginID();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_busca, menu);

        menuItemBusca = menu.findItem(R.id.action_buscar);
        // Expanded at once so the search field is open when the screen appears.
        menuItemBusca.expandActionView();

        SearchView mSearchView = (SearchView) menuItemBusca.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                pre_texto.setVisibility(View.INVISIBLE);
                menuItemBusca.collapseActionView();
                // A page still in flight belongs to the old query: its result is dropped.
                if (tarefa != null) tarefa.cancel(false);
                // Paging state goes back to a clean start before the first request of the new
                // query: empty list, offset 0, end flag cleared.
                carregandoMais = false;
                receitas.clear();
                adapter.notifyDataSetChanged();
                offset = 0;
                fimResultados = false;
                toolbar.setTitle("Resultado da pesquisa");
                termoBusca = query;
                buscarReceitas();
                // Returning false leaves the SearchView's own submit handling in place after this.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a new Tarefa for the current term and offset when a network is present; offline it
     * clears carregandoMais so a later scroll can retry, shows a toast and opens the main screen.
     */
    private void buscarReceitas() {
        if (isOnline()) {
            tarefa = new Tarefa();
            tarefa.execute();
        } else {
            carregandoMais = false;
            mensagemErro("Sem conexão com a internet", true);
        }
    }

    /**
     * A null active network means no connection; otherwise connected or connecting both count as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Offset advances by limite whatever the page size; after a first page of 20, the next request
     * asks for offset 20.
     */
    private void atualizarLista(List<Receita> resultado) {
        int tamanho = receitas.size();
        receitas.addAll(resultado);
        adapter.notifyDataSetChanged();
        adapter.notifyItemRangeChanged(tamanho, receitas.size() - tamanho);
        offset += limite;
    }

    /**
     * The list position travels with the recipe so DetalhesActivity can hand it back with the new
     * saved flag.
     */
    @Override
    public void onItemSelected(View view, int position) {
        Receita r = receitas.get(position);
        Intent intent = new Intent(this, DetalhesActivity.class);
        intent.putExtra(DetalhesActivity.RECEITA, r);
        intent.putExtra(DetalhesActivity.POSICAO_RECEITA, position);
        startActivityForResult(intent, DetalhesActivity.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies the saved flag into the recipe at the returned position; the position defaults to
        // 0 when the extra is absent.
        if (requestCode == DetalhesActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            int posicao = data.getIntExtra(DetalhesActivity.POSICAO_RECEITA, 0);
            boolean salvo = data.getBooleanExtra(DetalhesActivity.RECEITA_SALVA, false);
            receitas.get(posicao).setSalvo(salvo);
        }
    }

    private void mensagemErro(String string, boolean redirecionar) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
        if (redirecionar)
            startActivity( new Intent(this, PrincipalActivity.class) );
    }

    private class Tarefa extends AsyncTask<String, String, List<Receita>> {
        @Override
        protected void onPreExecute() {
            // The progress bar shows only for the first page of a query, because scroll loads set
            // carregandoMais beforehand.
            if (!carregandoMais) {
                pb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<Receita> doInBackground(String... params) {
            // termoBusca, limite and offset are read from the activity when the background work
            // runs.
            String resultado = ReceitasClient.buscar(termoBusca, limite, offset,
                    idUsuario, idInstalacao);
            // A null body from the client and a failed parse both come back as null.
            return (resultado != null) ? ReceitaJSONParser.parser(resultado) : null;
        }

        @Override
        protected void onPostExecute(List<Receita> resultado) {
            if (resultado != null) {
                atualizarLista(resultado);
            } else {
                // On a first page, null means nothing matched, so the user is told and the search
                // field reopens; on a later page paging just ends silently.
                if (!carregandoMais) {
                    mensagemErro("Nenhum resultado encontrado", false);
                    menuItemBusca.expandActionView();
                }

                // Any null result ends paging for this query, including a network or parse failure
                // on a later page.
                fimResultados = true;
            }
            pb.setVisibility(View.INVISIBLE);
            // Cleared last so the scroll listener may start the next page.
            carregandoMais = false;
        }
    }
}
