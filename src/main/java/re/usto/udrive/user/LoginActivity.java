package re.usto.udrive.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import re.usto.udrive.R;
import re.usto.udrive.main.MainActivity;
import re.usto.udrive.utils.UserUtils;

/**
 * Sign-in screen, and the launcher: a stored auth code that the server still takes goes straight
 * to the main screen.
 */
public class LoginActivity extends AppCompatActivity implements UserServiceProtocol {

    private UserService service;
    private EditText login, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        service = new UserService(this);
        login = (EditText) findViewById(R.id.login_field);
        password = (EditText) findViewById(R.id.password_field);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.login(login.getText().toString(), password.getText().toString());
            }
        });

        if (UserUtils.getUserAuthCode() != null) {
            service.authCodeAvailability();
        }
    }

    @Override
    public void didLoginSuccess(boolean didSuccess, int userId) {
        if (didSuccess) {
            openMain();
        } else {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void didLogoutSuccess() {

    }

    @Override
    public void isAuthCodeValid(boolean isValid) {
        if (isValid) {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
