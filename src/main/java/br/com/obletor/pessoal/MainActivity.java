/*
 * Reads the stored PIN once in onCreate, through a FerramentasDAO opened only for that call. A
 * non-empty PIN clears liberado and opens a dialog that cannot be cancelled. Each wrong entry or
 * help request brings up a fresh dialog, and the right PIN sets liberado and loads the list
 * directly. From then on, onResume loads the list through ThreadContas, and the menu opens the
 * new-account, categories and tools screens.
 */
package br.com.obletor.pessoal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obletor.pessoal.DAO.FerramentasDAO;
import br.com.obletor.pessoal.Threads.TSendPasswordToEmail;
import br.com.obletor.pessoal.Threads.ThreadContas;

/**
 * Launcher: asks for the access PIN when one is stored, then lists the visible accounts with their
 * balances. The list is reloaded on every resume, so it follows the other screens' changes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * False while a stored PIN has not been typed; the accounts stay hidden until then.
     */
    private boolean liberado = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FerramentasDAO ferramentasDAO = new FerramentasDAO(this);
        ferramentasDAO.open();
        String pin = ferramentasDAO.getPIN();
        ferramentasDAO.close();

        // With a PIN, liberado turns false before the first onResume, so that resume skips the
        // load until the dialog's OK handler does it.
        if (!pin.isEmpty()) {
            liberado = false;
            pedirPIN(pin);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (liberado) {
            new ThreadContas(this, this).execute();
        }
    }

    private void pedirPIN(final String pin) {
        final EditText edtPin = new EditText(this);
        // Numeric keypad with password masking. The typed text is compared with the stored PIN as
        // a plain string, so leading zeros count.
        edtPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        new AlertDialog.Builder(this)
                .setTitle("PIN de acesso")
                .setView(edtPin)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog buttons close the dialog once their handler returns. Each
                        // branch that must keep asking therefore calls pedirPIN again; otherwise
                        // the screen would be left with no list and no prompt.
                        if (edtPin.getText().toString().equals(pin)) {
                            liberado = true;
                            // onResume already ran while the screen was locked, so the list is
                            // loaded here; later resumes load it themselves.
                            new ThreadContas(MainActivity.this, MainActivity.this).execute();
                        } else {
                            Toast.makeText(MainActivity.this, "PIN incorreto!", Toast.LENGTH_SHORT).show();
                            pedirPIN(pin);
                        }
                    }
                })
                .setNeutralButton("Esqueci o PIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the send call the prompt comes back, because the PIN still has to
                        // be typed to get in.
                        new TSendPasswordToEmail().enviarAgora(MainActivity.this);
                        pedirPIN(pin);
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.novaconta:
                startActivity(new Intent(this, AddContaAct.class));
                break;
            case R.id.categorias:
                startActivity(new Intent(this, CategoriasAct.class));
                break;
            case R.id.ferramentas:
                startActivity(new Intent(this, FerramentasAct.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
