/*
 * Follows the saved-recipes screen from PrincipalActivity's menu. It first asks for a login and
 * then shows its empty text. After a recipe is saved on the server through SalvarReceita, a new
 * screen lists it. Unsaving it on the details screen takes it off the list once the result comes
 * back.
 */
package br.com.calvotro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceitasSalvasActivityTest {

    @Test
    public void receitasSalvasPedemLoginEMostramAsDoUsuario() throws Exception {
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        ReceitasSalvasActivity salvas = abrir(principal);
        // Nothing is asked of the server before the login.
        View texto = salvas.findViewById(R.id.texto_sem_receitas);
        Telas.esperar(() -> true);
        // The empty text is expected INVISIBLE at first; it shows only after the server answers an
        // empty list.
        assertEquals(View.INVISIBLE, texto.getVisibility());

        Telas.entrar(salvas, "eva@example.com");
        Telas.esperar(() -> texto.getVisibility() == View.VISIBLE);

        String[] resposta = new String[1];
        // Saves recipe 5 for the logged-in id straight on the server; the reply reaching the
        // callback is what the wait below looks for.
        new SalvarReceita(r -> resposta[0] = r).salvar(new Login(principal).getLoginID(), "5");
        Telas.esperar(() -> resposta[0] != null);
        // A fresh screen is needed to load the list again; abrir works twice because each follow
        // consumes the started intent.
        ReceitasSalvasActivity lista = abrir(principal);
        Telas.esperar(() -> lista.receitas.size() == 1);
        assertEquals("bolo de limão", lista.receitas.get(0).getNome());
        assertEquals(View.INVISIBLE, lista.findViewById(R.id.texto_sem_receitas).getVisibility());

        // Unsaved on the details screen: the row leaves the list.
        ((RecyclerView) lista.findViewById(R.id.rv_receitas)).findViewHolderForAdapterPosition(0).itemView.performClick();
        DetalhesActivity detalhes = Telas.seguir(lista, DetalhesActivity.class);
        detalhes.btnSalvar.performClick();
        Telas.esperar(() -> !detalhes.receita.isSalvo());
        // Handing the details screen's result back removes the row and shows the empty text again.
        shadowOf(lista).receiveResult(detalhes.getIntent(), Activity.RESULT_OK,
                shadowOf(detalhes).getResultIntent());
        assertEquals(0, lista.receitas.size());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.texto_sem_receitas).getVisibility());
    }

    private static ReceitasSalvasActivity abrir(PrincipalActivity principal) {
        shadowOf(principal).clickMenuItem(R.id.action_receitas_salvas);
        return Telas.seguir(principal, ReceitasSalvasActivity.class);
    }
}
