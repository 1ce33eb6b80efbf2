/*
 * Reads three string extras from the starting intent: NOME_RECEITA and NOME_SITE become the
 * toolbar's title and subtitle, and URL is loaded into the WebView; Up is caught in
 * onOptionsItemSelected and turned into back.
 */
package br.com.calvotro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the recipe's page (extra URL), titled with the recipe and site names sent by
 * DetalhesActivity.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("NOME_RECEITA"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("NOME_SITE"));
        // Both setters above and this call need setSupportActionBar first, since before it
        // getSupportActionBar gives null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.web_view);
        // Links open inside the WebView instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as back, returning to the recipe's details.
        if (item.getItemId() == android.R.id.home) {
            // No WebView history is checked, so this finishes the activity rather than stepping
            // back through visited links.
            onBackPressed();
            // True marks the item as handled, so super doesn't act on it too.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
