package br.com.calvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Joins the screens as the app does: each one opens from the intent that the one before started. */
class Telas {

    static <T extends Activity> T seguir(Activity de, Class<T> tipo) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /** Runs the main looper until the answer of the recipe server has arrived. */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicao.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("o servidor não respondeu");
    }
}
