/*
 * Plain JUnit checks, without Robolectric, of two rules: ReceitaJSONParser.parser gives null for
 * an empty result, text that isn't JSON and an item missing keys, and Receita.getNome lowercases
 * the name and cuts it.
 */
package br.com.calvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RegrasTest {

    @Test
    public void parserDevolveNuloSemResultadosOuComJsonInvalido() {
        assertNull(ReceitaJSONParser.parser("{\"total\":0,\"resultado\":[]}"));
        assertNull(ReceitaJSONParser.parser("<html>erro</html>"));
        // One missing key loses the whole page.
        assertNull(ReceitaJSONParser.parser("{\"total\":1,\"resultado\":[{\"id\":1,\"titulo\":\"Bolo\"}]}"));
    }

    @Test
    public void nomeCortadoEm40CaracteresEMinusculo() {
        Receita receita = new Receita();
        receita.setNome("Bolo de Cenoura com cobertura de chocolate meio amargo");
        // 54 characters: the first 40 are kept and "..." is added.
        assertEquals("bolo de cenoura com cobertura de chocola...", receita.getNome());
        receita.setNome("Bolo de Cenoura com cobertura de chocola");
        // Exactly 40 characters stay whole, with no "...".
        assertEquals("bolo de cenoura com cobertura de chocola", receita.getNome());
    }
}
