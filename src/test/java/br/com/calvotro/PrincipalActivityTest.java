/*
 * Checks PrincipalActivity's first start and its About menu item. A second PrincipalActivity in
 * the same test shares the preferences, so it must keep the stored id and not show the dialog
 * again. ShadowDialog counts every dialog shown during the test.
 */
package br.com.calvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

    @Test
    public void primeiroInicioGravaIdEMostraNovidadesUmaVez() {
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        String id = principal.getSharedPreferences(Identificacao.ARQUIVO, Context.MODE_PRIVATE)
                .getString(Identificacao.CAMPO, null);
        assertNotNull(id);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView titulo = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // alertTitle is the appcompat AlertDialog's title view.
        assertEquals("Salvar receitas", titulo.getText().toString());

        Robolectric.buildActivity(PrincipalActivity.class).setup();
        assertEquals(id, principal.getSharedPreferences(Identificacao.ARQUIVO, Context.MODE_PRIVATE)
                .getString(Identificacao.CAMPO, null));
        // One dialog in all means the second start showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuSobreMostraNomeEVersao() {
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        shadowOf(principal).clickMenuItem(R.id.action_sobre);

        SobreActivity sobre = Telas.seguir(principal, SobreActivity.class);
        // With the test build, ReceitasClient.VERSAO reads 1.6.
        assertEquals("Receitas\nVersão 1.6",
                ((TextView) sobre.findViewById(R.id.texto_sobre)).getText().toString());
    }
}
