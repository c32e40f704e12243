/*
 * Login screen logic: on creation it passes the launching intent to
 * LocalCredentialsGenerator.handleDeepLink, then waits for the login button. A non-blank account
 * and password start a background task. The task opens a DataManager with the "GENERIC" company
 * credentials, fetches the account row and compares its stored key with the typed password. On
 * success it packs the user and that same DataManager into a Bundle under "USER" and "DATA" and
 * starts MainActivity with it as the "CREDENTIALS" extra; on failure the returned text is shown as
 * a message.
 */
package com.norvevo.inventoryapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvevo.inventoryapp.connection.DataManager;
import com.norvevo.inventoryapp.connection.DbRecord;
import com.norvevo.inventoryapp.database.LocalCredentialsGenerator;
import com.norvevo.inventoryapp.database.Usuarios;
import com.norvevo.inventoryapp.helpers.Functions;
import com.norvevo.inventoryapp.helpers.StringManager;

import java.util.ArrayList;

/**
 * Inicio de la aplicacion: guarda los datos de conexion del enlace y valida la cuenta del ERP.
 */
public class LoginActivity extends AppCompatActivity {
    private Activity mActivity;
    private EditText txtUsername;
    private EditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;

        // Runs before the button listener exists, so whatever the intent carries is handled before
        // any login attempt can ask for credentials.
        LocalCredentialsGenerator.handleDeepLink(this, getIntent());

        txtUsername = findViewById(R.id.txtLoginUsername);
        txtPassword = findViewById(R.id.txtLoginPassword);
        findViewById(R.id.btnLoginLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; the password is compared exactly as typed, spaces
                // included.
                String cuenta = txtUsername.getText().toString().trim();
                String clave = txtPassword.getText().toString();

                if (cuenta.equals("") || clave.equals("")) {
                    Functions.showMessage(mActivity, "Debe colocar el usuario y la clave");
                } else {
                    // Argument order matters: doInBackground reads the account from params[0] and
                    // the password from params[1].
                    new loginOnBackground().execute(cuenta, clave);
                }
            }
        });
    }

    private class loginOnBackground extends AsyncTask<String, Void, String> {
        /**
         * Written on the worker thread and read in onPostExecute; it is set only when the result
         * is the empty string.
         */
        private Bundle credenciales;

        @Override
        protected String doInBackground(String... params) {
            DataManager dataManager = new DataManager(LocalCredentialsGenerator.getCredentialByCompany("GENERIC", mActivity));
            ArrayList<DbRecord> records = dataManager.select(StringManager.getUserInfoByAccount(params[0]), false);

            // A null result and an empty result both end the attempt with the same message.
            if (records == null || records.size() == 0) {
                return "El usuario no existe o no esta activo";
            }

            DbRecord record = records.get(0);
            String clave = record.getString("CLAVE1");
            // When column EC holds "T" the stored CLAVE1 goes through Functions.decripta first;
            // any other value is compared as stored.
            if (record.getString("EC").equals("T")) {
                clave = Functions.decripta(clave);
            }
            if (!clave.equals(params[1])) {
                return "Clave incorrecta";
            }

            credenciales = new Bundle();
            credenciales.putSerializable("USER", new Usuarios(record));
            credenciales.putSerializable("DATA", dataManager);
            // The empty string is the success signal that onPostExecute checks; every other return
            // value is an error text to show.
            return "";
        }

        @Override
        protected void onPostExecute(String msj) {
            if (msj.equals("")) {
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("CREDENTIALS", credenciales);
                startActivity(intent);
            } else {
                Functions.showMessage(mActivity, msj);
            }
        }
    }
}
