/*
 * Asks the PackageManager which activity answers a MAIN/LAUNCHER intent for this package, gives
 * the intent that component and builds that activity through its full start-up, then prints its
 * class name and title. It asserts nothing, so it fails only when start-up throws or when no
 * launcher is found and resolveActivity gives null.
 */
package br.com.calvotro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app in Robolectric as a phone's launcher does: the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo tela = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        intent.setClassName(tela.packageName, tela.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(tela.name).asSubclass(Activity.class), intent).setup().get();
        System.out.println(tela.name + " aberta: " + activity.getTitle());
    }
}
