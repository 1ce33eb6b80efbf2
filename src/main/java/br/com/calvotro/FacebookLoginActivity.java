/*
 * Puts up the toolbar and wires the login button to FacebookLogin.logIn, with this activity as the
 * callback. A success hands name, email and id to a new Login's registrar. A cancel only shows a
 * long toast, so the screen stays open for another try.
 */
package br.com.calvotro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.login.FacebookLogin;

/**
 * Signs in with Facebook and registers the user through Login, which finishes this screen with
 * RESULT_OK once the server answers.
 */
public class FacebookLoginActivity extends AppCompatActivity implements FacebookLogin.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FacebookLoginActivity.this is needed because a bare this here is the anonymous
                // listener, which doesn't implement the callback.
                FacebookLogin.logIn(FacebookLoginActivity.this);
            }
        });
    }

    @Override
    public void onSuccess(String nome, String email, String id) {
        new Login(this).registrar(nome, email, id);
    }

    @Override
    public void onCancel() {
        Toast.makeText(this, R.string.login_cancelado, Toast.LENGTH_LONG).show();
    }
}
