/*
 * Drives BuscaActivity through Telas.buscar against the test server and checks the first page of
 * 20 rows, the empty-result and offline paths, later pages loading as the list scrolls, and that a
 * page of an older query is dropped. Every wait goes through Telas.esperar, which lets background
 * work and the main looper finish before the check. Page offsets are read back from the log lines
 * the app writes under the tag teste.
 */
package br.com.calvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuscaActivityTest {

    @Test
    public void buscaMostraAsReceitasEUpVolta() throws Exception {
        BuscaActivity busca = Telas.buscar("bolo");
        Telas.esperar(() -> busca.receitas.size() == 20);

        // The wait above is what makes this holder exist; before the rows are laid out it would be
        // null.
        View linha = busca.rv_receitas.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("bolo de fubá", Telas.texto(linha, R.id.receita_nome));
        assertEquals("contém: bolo", Telas.texto(linha, R.id.receita_termos));
        assertEquals("Sabor de Casa", Telas.texto(linha, R.id.receita_site));
        assertNotNull(((ImageView) linha.findViewById(R.id.receita_imagem)).getDrawable());

        // Up goes through super to the parent that the manifest gives.
        assertTrue((busca.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(PrincipalActivity.class.getName(), NavUtils.getParentActivityName(busca));
    }

    @Test
    public void semResultadoReabreOCampoESemConexaoVoltaAoInicio() throws Exception {
        BuscaActivity busca = Telas.buscar("caviar");
        Telas.esperar(() -> "Nenhum resultado encontrado".equals(ShadowToast.getTextOfLatestToast()));
        // After an empty result the search field is expected open again, so a new word can be
        // typed at once.
        assertTrue(busca.menuItemBusca.isActionViewExpanded());

        ConnectivityManager cm = (ConnectivityManager) busca.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app is expected to see no connection; the next search
        // then toasts and starts PrincipalActivity instead of querying.
        shadowOf(cm).setActiveNetworkInfo(null);
        BuscaActivity semConexao = Telas.buscar("bolo");
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());
        assertEquals(PrincipalActivity.class.getName(),
                shadowOf(semConexao).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rolarCarregaAsProximasPaginasAteUmaVazia() throws Exception {
        BuscaActivity busca = Telas.buscar("bolo");
        Telas.esperar(() -> busca.receitas.size() == 20);
        rolarAteOFim(busca);
        rolarAteOFim(busca);
        rolarAteOFim(busca);
        // Pages hold 20: offsets 0 and 20 give 20 rows each and offset 40 gives 2, so 42 rows in
        // all.
        assertEquals(42, busca.receitas.size());

        busca.rv_receitas.scrollToPosition(0);
        rolarAteOFim(busca);
        // Scrolling to the end again asks for nothing more: offset 60 gave an empty page, and the
        // log holds just the four requests.
        assertEquals("[0, 20, 40, 60]", offsets().toString());
    }

    @Test
    public void saltoAoFimCarregaAPaginaSeguinteTambemDepoisDeFicarSemConexao() throws Exception {
        BuscaActivity busca = Telas.buscar("bolo");
        Telas.esperar(() -> busca.receitas.size() == 20);
        ConnectivityManager cm = (ConnectivityManager) busca.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A jump of 100000 px reaches the end in one step; offline, the page load only toasts.
        busca.rv_receitas.scrollBy(0, 100000);
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(rede);
        // Moving up and back to the end reaches the end again with the network back, and the page
        // at offset 20 then brings the list to 40.
        busca.rv_receitas.scrollBy(0, -100);
        busca.rv_receitas.scrollBy(0, 100000);
        Telas.esperar(() -> busca.receitas.size() == 40);
    }

    @Test
    public void novaBuscaDescartaAPaginaDaBuscaAnterior() throws Exception {
        BuscaActivity busca = Telas.buscar("bolo");
        Telas.esperar(() -> busca.receitas.size() == 20);
        // Starts loading bolo's second page, and the new query goes out before that page lands.
        busca.rv_receitas.scrollBy(0, 100000);
        ((SearchView) busca.menuItemBusca.getActionView()).setQuery("pudim", true);
        Telas.esperar(() -> !busca.receitas.isEmpty());
        // One more round gives a late bolo page the chance to arrive; it must not join the pudim
        // list.
        Telas.esperar(() -> true);
        assertEquals(1, busca.receitas.size());
        assertEquals("pudim de leite", busca.receitas.get(0).getNome());
    }

    private static void rolarAteOFim(BuscaActivity busca) throws InterruptedException {
        while (busca.rv_receitas.canScrollVertically(1)) {
            // Small steps with a wait after each let every page load before the next check; the
            // loop ends only when the list can't move further down.
            busca.rv_receitas.scrollBy(0, 10);
            Telas.esperar(() -> true);
        }
    }

    private static List<String> offsets() {
        List<String> offsets = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("teste")) {
            // Keeps only the digits between &o= and the next &; a message without that pattern is
            // kept whole.
            offsets.add(log.msg.replaceAll(".*&o=(\\d+)&.*", "$1"));
        }
        return offsets;
    }
}
