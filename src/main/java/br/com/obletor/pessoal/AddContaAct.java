/*
 * Builds the new-account form. The type spinner is filled from the array_tipos resource. The save
 * button copies the selected type text and the typed name into a Contas, then inserts it through a
 * ContasDAO that is opened and closed around that one call, and finishes. The up arrow also
 * finishes, but saves nothing; the calling list reloads on its own resume.
 */
package br.com.obletor.pessoal;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.Entidades.Contas;

/**
 * Form that inserts one account from the typed name and the chosen type, then closes itself.
 */
public class AddContaAct extends AppCompatActivity {

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_conta);

        actionBar = getSupportActionBar();
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_tipos, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(R.id.spTipo)).setAdapter(adapter);

        ((Button) findViewById(R.id.btnSalvarConta)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contas c = new Contas();
                // The type is stored as the spinner's displayed text, not its position; for
                // example, the second array entry is saved as POUPANÇA, as ContasTest expects.
                c.setTipoConta(((Spinner) findViewById(R.id.spTipo)).getSelectedItem().toString());
                c.setNomeConta(((EditText) findViewById(R.id.edtNome)).getText().toString());

                ContasDAO dao = new ContasDAO(AddContaAct.this);
                dao.open();
                dao.add(c);
                dao.close();

                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
