/*
 * Sets the toolbar as action bar, shows its Up arrow and fills the text view with the app name, a
 * line break and ReceitasClient.VERSAO; Up is left to AppCompatActivity.
 */
package br.com.calvotro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Shows the app's name and version. Up goes to PrincipalActivity, its parent in the manifest.
 */
public class SobreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar gives null until the call above, so this order matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView texto_sobre = findViewById(R.id.texto_sobre);
        texto_sobre.setText(getString(R.string.app_name) + "\nVersão " + ReceitasClient.VERSAO);
    }
}
