/*
 * Opens DetalhesActivity as a user does, from the first row of a bolo search. The tests check the
 * shown fields and the page button that starts WebActivity. They check that the contact button
 * sends mail only when some app takes a mailto intent, and that saving first needs a login and
 * then toggles on each click. The last test builds the screen straight from an intent carrying a
 * Receita the server doesn't know, to see the failure path.
 */
package br.com.calvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetalhesActivityTest {

    @Test
    public void detalhesMostramAReceita() throws Exception {
        DetalhesActivity detalhes = Telas.abrirDetalhes(Telas.buscar("bolo"));
        View tela = detalhes.findViewById(R.id.coordinator_layout);
        assertEquals("bolo de fubá", Telas.texto(tela, R.id.receita_nome));
        assertEquals("encontrada em sabor de casa", Telas.texto(tela, R.id.receita_site));
        assertEquals("farinha de trigo, ovos, fubá", Telas.texto(tela, R.id.receita_ingredientes));
        // ic_fav is the unsaved look; ic_fav_cheio shows after a save.
        assertEquals(R.drawable.ic_fav, Telas.desenho(detalhes.btnSalvar));
    }

    @Test
    public void verPreparoAbreAPaginaDaReceita() throws Exception {
        DetalhesActivity detalhes = Telas.abrirDetalhes(Telas.buscar("bolo"));
        detalhes.findViewById(R.id.btn_ver_preparo).performClick();

        WebActivity web = Telas.seguir(detalhes, WebActivity.class);
        assertEquals("bolo de fubá", web.getSupportActionBar().getTitle());
        assertEquals("Sabor de Casa", web.getSupportActionBar().getSubtitle());
        WebView pagina = web.findViewById(R.id.web_view);
        assertEquals("http://sabordecasa.example/1", shadowOf(pagina).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
    }

    @Test
    public void contatoEnviaEmailSeHaAppDeEmail() throws Exception {
        DetalhesActivity detalhes = Telas.abrirDetalhes(Telas.buscar("bolo"));
        detalhes.findViewById(R.id.btn_contato).performClick();
        // With no app registered for the mailto intent, nothing is started.
        assertNull(shadowOf(detalhes).getNextStartedActivity());

        ResolveInfo email = new ResolveInfo();
        email.activityInfo = new ActivityInfo();
        email.activityInfo.packageName = "app.email";
        email.activityInfo.name = "app.email.Escrever";
        // Registers an app for this exact intent, so the next click finds it and starts it.
        shadowOf(detalhes.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example")), email);
        detalhes.findViewById(R.id.btn_contato).performClick();
        Intent intent = shadowOf(detalhes).getNextStartedActivity();
        assertEquals("mailto:feedback@app.example", intent.getDataString());
        assertEquals("[1] Feedback App", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void salvarPedeLoginSalvaERemove() throws Exception {
        BuscaActivity busca = Telas.buscar("bolo");
        DetalhesActivity detalhes = Telas.abrirDetalhes(busca);
        // Not logged in yet, the click starts FacebookLoginActivity for a result; Telas.entrar
        // completes it and hands the result back, after which the save goes ahead.
        detalhes.btnSalvar.performClick();
        Telas.entrar(detalhes, "bia@example.com");
        Telas.esperar(() -> detalhes.receita.isSalvo());
        Telas.esperar(() -> "Receita salva!".equals(snackbar(detalhes)));
        assertEquals(R.drawable.ic_fav_cheio, Telas.desenho(detalhes.btnSalvar));

        // Hands the details screen's result to the search screen, which marks the first row as
        // saved.
        shadowOf(busca).receiveResult(detalhes.getIntent(), Activity.RESULT_OK,
                shadowOf(detalhes).getResultIntent());
        assertTrue(busca.receitas.get(0).isSalvo());

        // The snackbar's action opens the saved-recipes list.
        detalhes.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(ReceitasSalvasActivity.class.getName(),
                shadowOf(detalhes).getNextStartedActivity().getComponent().getClassName());

        detalhes.btnSalvar.performClick();
        Telas.esperar(() -> !detalhes.receita.isSalvo());
        assertEquals(R.drawable.ic_fav, Telas.desenho(detalhes.btnSalvar));
        // The default true makes this check fail unless the extra is really set to false.
        assertFalse(shadowOf(detalhes).getResultIntent().getBooleanExtra(DetalhesActivity.RECEITA_SALVA, true));
    }

    @Test
    public void falhaAoSalvarAvisa() throws Exception {
        Receita receita = new Receita();
        // Id 999 is not among the test server's recipes, so it answers 404 to the save.
        receita.setId(999);
        receita.setNome("Receita apagada");
        receita.setSite("Sabor de Casa");
        receita.setIngredientes("");
        Intent intent = new Intent().putExtra(DetalhesActivity.RECEITA, receita);
        DetalhesActivity detalhes = Robolectric.buildActivity(DetalhesActivity.class, intent).setup().get();
        // A login id written straight to preferences lets the click go to the server without the
        // login screen.
        detalhes.getSharedPreferences("CAMPO_LOGIN_ID", Activity.MODE_PRIVATE).edit()
                .putString("CAMPO_LOGIN_ID", "7").commit();

        detalhes.btnSalvar.performClick();
        Telas.esperar(() -> "Não foi possível salvar a receita.".equals(snackbar(detalhes)));
        assertFalse(detalhes.receita.isSalvo());
        assertEquals(R.drawable.ic_fav, Telas.desenho(detalhes.btnSalvar));
    }

    private static String snackbar(DetalhesActivity detalhes) {
        TextView texto = detalhes.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar view is absent until one shows, so null keeps esperar polling.
        return texto == null ? null : texto.getText().toString();
    }
}
