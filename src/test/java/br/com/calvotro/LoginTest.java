/*
 * Opens the login from PrincipalActivity's menu twice with different emails. It checks that the
 * first login ends the screen with RESULT_OK and stores a numeric login id, which the second
 * account doesn't replace.
 */
package br.com.calvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.login.FacebookLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginRegistraOUsuarioEGuardaOPrimeiroId() throws Exception {
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        shadowOf(principal).clickMenuItem(R.id.action_login);
        FacebookLoginActivity login = Telas.seguir(principal, FacebookLoginActivity.class);
        entrar(login, "caio@example.com");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String id = new Login(principal).getLoginID();
        assertTrue(id, id.matches("\\d+"));

        // Another account answers another ID; the first one stays.
        shadowOf(principal).clickMenuItem(R.id.action_login);
        entrar(Telas.seguir(principal, FacebookLoginActivity.class), "davi@example.com");
        assertEquals(id, new Login(principal).getLoginID());
    }

    private static void entrar(FacebookLoginActivity login, String email) throws InterruptedException {
        // The account must be queued before the click, since the stub's logIn takes it and cancels
        // when none is queued.
        FacebookLogin.contaDeTeste("Nome", email, "10");
        login.findViewById(R.id.btn_login).performClick();
        // Finishing is the sign that registration got its answer.
        Telas.esperar(login::isFinishing);
    }
}
