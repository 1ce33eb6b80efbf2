/*
 * Shared helpers for the Robolectric tests. seguir takes the next intent the given screen started
 * and builds that activity from it, and buscar, abrirDetalhes and entrar chain it from
 * PrincipalActivity to search, details and login. Each call consumes the started intent, so it
 * must follow right after the click that started the screen. esperar is how the tests wait for
 * server answers, running queued AsyncTasks and the main looper in turns.
 */
package br.com.calvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.facebook.login.FacebookLogin;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Joins the screens as the app does: each one opens from the intent that the one before started. */
class Telas {

    static <T extends Activity> T seguir(Activity de, Class<T> tipo) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        // Fails here when another screen was started, rather than building the wrong one.
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /** Opens the search from PrincipalActivity's button and sends the query. */
    static BuscaActivity buscar(String busca) {
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        principal.findViewById(R.id.btn_buscar).performClick();
        BuscaActivity tela = seguir(principal, BuscaActivity.class);
        ((SearchView) tela.menuItemBusca.getActionView()).setQuery(busca, true);
        return tela;
    }

    static DetalhesActivity abrirDetalhes(BuscaActivity busca) throws InterruptedException {
        // A full first page of 20 means the rows exist to click.
        esperar(() -> busca.receitas.size() == 20);
        busca.rv_receitas.findViewHolderForAdapterPosition(0).itemView.performClick();
        return seguir(busca, DetalhesActivity.class);
    }

    /** Signs in on the login screen that tela started for a result, and hands tela the result. */
    static void entrar(Activity tela, String email) throws InterruptedException {
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(FacebookLoginActivity.class.getName(), pedido.intent.getComponent().getClassName());
        assertEquals(1321, pedido.requestCode);
        // Queued before the click, since the stub's logIn reads and clears it.
        FacebookLogin.contaDeTeste("Nome", email, "10");
        FacebookLoginActivity login = Robolectric.buildActivity(FacebookLoginActivity.class, pedido.intent)
                .setup().get();
        login.findViewById(R.id.btn_login).performClick();
        esperar(login::isFinishing);
        // No data intent is passed; only the result code reaches tela.
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(login).getResultCode(), null);
    }

    static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    static int desenho(ImageView imagem) {
        // Gives the R.drawable id the image was made from, so tests compare it with ids such as
        // R.drawable.ic_fav.
        return shadowOf(imagem.getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the main looper until the answer of the recipe server has arrived. A task queued behind
     * the app's AsyncTasks runs once their work is done.
     */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // At most 250 rounds of at least 40 ms each, a little over 10 s, before failing.
        for (int i = 0; i < 250; i++) {
            CountDownLatch tarefas = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(tarefas::countDown);
            // Blocks this thread until the serial executor reaches the marker, after the work
            // queued ahead of it.
            tarefas.await();
            // Runs what the main looper has due within 20 ms, such as results those tasks posted
            // back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicao.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("o servidor não respondeu");
    }
}
