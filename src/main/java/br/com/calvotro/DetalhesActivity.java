/*
 * Shows one recipe received in the intent, with buttons to open its preparation page, send
 * feedback by email and toggle it as saved. Saving needs a stored login id: without one it starts
 * the login screen for a result and calls salvarReceita again when that returns OK. SalvarReceita
 * reports back through onResultadoSalvarReceita, which sets the activity result with the list
 * position and the new saved flag, flips the flag and heart icon on the UI thread and shows a
 * snackbar. The position received in the intent is only carried through to that result.
 */
package br.com.calvotro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class DetalhesActivity extends AppCompatActivity
        implements SalvarReceita.ResultadoCallBack {

    /**
     * Extra keys shared with the callers: RECEITA brings the serialized recipe in, POSICAO_RECEITA
     * goes in and comes back, RECEITA_SALVA only comes back.
     */
    public static final String RECEITA = "RECEITA";
    public static final String POSICAO_RECEITA = "POSICAO_RECEITA";
    public static final String RECEITA_SALVA = "RECEITA_SALVA";
    /**
     * BuscaActivity and ReceitasSalvasActivity match this code in onActivityResult.
     */
    public static final int REQUEST_CODE = 4853;

    Receita receita;
    /**
     * Position of the recipe in the caller's list, echoed back so the caller can update that row.
     */
    int posicao;
    FloatingActionButton btnSalvar;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("");
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        // Only resizes the app bar, before any content is filled in.
        alterarAlturaAppBar();

        // Callers must put a Receita under RECEITA; every step below dereferences it.
        receita = (Receita) getIntent().getSerializableExtra(RECEITA);
        posicao = getIntent().getIntExtra(POSICAO_RECEITA, 0);

        initTextos();

        ImageView receita_imagem = findViewById(R.id.receita_imagem);
        Glide.with(this).load(receita.getUrlImagem()).into(receita_imagem);

        initBtnPreparar(receita);
        initBtnContato(receita);

        btnSalvar = findViewById(R.id.btn_salvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarReceita();
            }
        });

        // The heart starts as the layout's default and is switched to the filled one only for an
        // already saved recipe.
        if (receita.isSalvo()) {
            btnSalvar.setImageResource(R.drawable.ic_fav_cheio);
        }
    }

    private void initTextos() {
        TextView receita_nome = findViewById(R.id.receita_nome);
        receita_nome.setText(receita.getNome());

        TextView receita_site = findViewById(R.id.receita_site);
        // Only the site is lowercased here; Receita's getters already lowercase the name and
        // ingredients.
        receita_site.setText("encontrada em " + receita.getSite().toLowerCase());

        TextView receita_ingr = findViewById(R.id.receita_ingredientes);
        receita_ingr.setText(receita.getIngredientes());
    }

    /**
     * Opens WebActivity with the recipe's url, name and site as extras.
     */
    private void initBtnPreparar(final Receita receita) {
        Button btnPreparar = findViewById(R.id.btn_ver_preparo);
        btnPreparar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetalhesActivity.this, WebActivity.class);
                intent.putExtra("URL", receita.getUrl());
                intent.putExtra("NOME_RECEITA", receita.getNome());
                intent.putExtra("NOME_SITE", receita.getSite());
                startActivity(intent);
            }
        });
    }

    /**
     * The subject carries the recipe id, and the intent is started only when some app can handle
     * it, since startActivity would throw if none can.
     */
    private void initBtnContato(final Receita receita) {
        Button btnContato = findViewById(R.id.btn_contato);
        btnContato.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:feedback@app.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "[" + receita.getId() + "] Feedback App");
                intent.putExtra(Intent.EXTRA_TEXT, "");

                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);
            }
        });
    }

    private void salvarReceita() {
        Login login = new Login(this);
        String ID = login.getLoginID();
        if (ID == null) {
            // 1321 is matched in onActivityResult to retry the save once login succeeds.
            startActivityForResult(
                    new Intent(this, FacebookLoginActivity.class),
                    1321
            );
        } else {
            SalvarReceita s = new SalvarReceita(this);
            // The recipe id is sent as a string.
            s.salvar(ID, "" + receita.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1321 && resultCode == RESULT_OK)
            salvarReceita();
    }

    @Override
    public void onResultadoSalvarReceita(String r) {

        // Any non-empty reply counts as success and is itself the snackbar text; null or empty
        // shows the failure message.
        if (r != null && r.length() > 0) {

            Intent intent = new Intent();
            intent.putExtra(POSICAO_RECEITA, posicao);
            // The flag after the toggle is computed here, before receita is flipped below; an
            // unsaved recipe gives true.
            intent.putExtra(RECEITA_SALVA, !receita.isSalvo());
            setResult(RESULT_OK, intent);

            // Flag and icon are changed through runOnUiThread, so this callback can be invoked off
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if( !receita.isSalvo() ) {
                        receita.setSalvo(true);
                        btnSalvar.setImageResource(R.drawable.ic_fav_cheio);
                    } else {
                        receita.setSalvo(false);
                        btnSalvar.setImageResource(R.drawable.ic_fav);
                    }
                }
            });


            // The Ver action opens the saved recipes screen.
            Snackbar.make(coordinatorLayout, r, Snackbar.LENGTH_LONG)
                .setAction("Ver", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity( new Intent(DetalhesActivity.this, ReceitasSalvasActivity.class) );
                    }
                })
                .show();

        } else {
            Snackbar.make(coordinatorLayout, "Não foi possível salvar a receita.", Snackbar.LENGTH_LONG)
                    .setAction("Ver", null).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts like back, so the caller receives whatever result setResult stored.
        boolean retorno = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            retorno = super.onOptionsItemSelected(item);
        }

        return retorno;
    }

    private void alterarAlturaAppBar() {
        // Setar altura do AppBarLayout com metade da altura da tela
        AppBarLayout appbar = findViewById(R.id.app_bar);
        // Half the screen height in pixels, e.g. 960 on a 1920-pixel-high display.
        int heightPx = getResources().getDisplayMetrics().heightPixels/2;
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        // Editing the height in place is enough because this runs in onCreate, before the first
        // layout pass reads these params.
        lp.height = heightPx;
    }
}
