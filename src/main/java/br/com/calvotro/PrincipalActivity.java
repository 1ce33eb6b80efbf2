/*
 * Main screen: a button opens the search, and the menu opens the about, login and saved recipes
 * screens. On each creation gerarID stores Identificacao.gerar() under the file and key that
 * BuscaActivity later reads, but only when none is stored yet. primeiroUso reads a flag from its
 * own preference file that defaults to true and is set false on that first read, so the notice
 * about saving recipes shows once per install.
 */
package br.com.calvotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class PrincipalActivity extends AppCompatActivity {

    /**
     * Both the file name and the key of the first-use flag; any other string gives a fresh flag
     * that reads true once more.
     */
    private static final String PRIMEIRO_USO = "PRIMEIRO USO1.6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Button btn_buscar = findViewById(R.id.btn_buscar);
        btn_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(PrincipalActivity.this, BuscaActivity.class) );
            }
        });

        // The id is written before the search button can be tapped, since clicks arrive only after
        // onCreate.
        gerarID();
        exibirNovidades();
    }

    private void exibirNovidades() {

        if (primeiroUso()) {
            new AlertDialog.Builder(this)
                .setTitle("Salvar receitas")
                .setMessage("Agora você pode salvar as receitas que mais gostar. \n\n" +
                            "Nos detalhes da receita, clique no \"coração\" para salvar. Simples assim =)")
                .setPositiveButton("Ok", null).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Three independent checks; an item matches at most one of them, and the call still falls
        // through to super.
        int id = item.getItemId();
        if(id == R.id.action_sobre) {
            startActivity( new Intent(this, SobreActivity.class) );
        }

        if(id == R.id.action_login) {
            startActivity( new Intent(this, FacebookLoginActivity.class) );
        }

        if(id == R.id.action_receitas_salvas) {
            startActivity( new Intent(this, ReceitasSalvasActivity.class) );
        }

        return super.onOptionsItemSelected(item);
    }

    private void gerarID() {
        SharedPreferences prefs = getSharedPreferences(Identificacao.ARQUIVO, MODE_PRIVATE);
        String ID = prefs.getString(Identificacao.CAMPO, null);
        if( ID == null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Identificacao.CAMPO, Identificacao.gerar());
            // commit writes synchronously, so BuscaActivity can read the id right away.
            editor.commit();
        }
    }

    private boolean primeiroUso()
    {
        SharedPreferences prefs = getSharedPreferences(PRIMEIRO_USO, MODE_PRIVATE);
        boolean primeiroUso = prefs.getBoolean(PRIMEIRO_USO, true);
        // Writing false at once shows the dialog on the first call only, even if the app closes
        // before it is dismissed.
        if (primeiroUso) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PRIMEIRO_USO, false);
            editor.commit();
        }

        return primeiroUso;
    }
}
