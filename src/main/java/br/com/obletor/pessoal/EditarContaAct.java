package br.com.obletor.pessoal;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.Entidades.Contas;

/**
 * Edits name and type of the account given by the "id", "nome" and "tipo" extras.
 */
public class EditarContaAct extends AppCompatActivity {

    private ActionBar actionBar;
    private Bundle b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_conta);

        // configurar o botao voltar na action bar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must be set before listarTipo, which reads the "tipo" extra from it.
        b = getIntent().getExtras();

        listarTipo(); // metodo responsavel por atribuir os valores de R.array.array_tipos no spinner

        ((TextView) findViewById(R.id.tvCodConta)).setText(String.valueOf(b.getInt("id")));
        ((EditText) findViewById(R.id.edtNome)).setText(b.getString("nome"));

        ((Button) findViewById(R.id.btnEditarConta)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inicio metodo alterar conta
                Contas c = new Contas();
                // Same id as shown in tvCodConta; it picks the row that update changes, while type
                // and name come from the current screen values.
                c.setIdConta(b.getInt("id"));
                // capturar o conteudo selecionado no spinner e atribuir ao set
                c.setTipoConta(((Spinner)findViewById(R.id.spTipo)).getSelectedItem().toString());
                c.setNomeConta(((EditText)findViewById(R.id.edtNome)).getText().toString());

                ContasDAO dao = new ContasDAO(EditarContaAct.this);
                dao.open();
                dao.update(c);
                dao.close();

                finish();
                // final metodo alterar conta
            }
        });

    }

    // tratar o clique no botao voltar da action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen like Back; the event still goes on to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // metodo responsavel por atribuir os valores de R.array.array_tipos no spinner
    public void listarTipo(){
        // selecionara o Spinner depois irar atribuir ao ArrayAdapter e depois atribuir ao
        // spinner existente nessa tela
        Spinner spinner = findViewById(R.id.spTipo);
        // Entries come from R.array.array_tipos, so the "tipo" extra must equal one of these
        // strings to be preselected; getPosition gives -1 otherwise.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_tipos, android.R.layout.simple_spinner_item);
        // definir o layout que ira ser mostrado qundo o spinner estiver sendo mostrado
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // adicionar o adapter ao spinner existente na tela
        spinner.setAdapter(adapter);
        // selecionar no spinner o tipo recebido nos extras
        spinner.setSelection(adapter.getPosition(b.getString("tipo")));
    }
    // final metodo
}
