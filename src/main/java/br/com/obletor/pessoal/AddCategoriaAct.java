/*
 * Screen that creates a category from the typed name: the save button builds a Categorias, hands
 * it to CategoriasDAO between open and close, shows a confirmation toast and then ends the
 * activity.
 */
package br.com.obletor.pessoal;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obletor.pessoal.DAO.CategoriasDAO;
import br.com.obletor.pessoal.Entidades.Categorias;

public class AddCategoriaAct extends AppCompatActivity {

    private ActionBar actionBar;
    private final static String TAG = "planilhaTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_categoria);

        // configurar o botao voltar na action bar
        actionBar = getSupportActionBar();
        // Shows the up arrow; its clicks reach onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        Button btnSalvar = findViewById(R.id.btnSalvarCategoria);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inicio metodo salvar categoria

                Categorias c = new Categorias();
                // The name is read when the button is clicked, so whatever the field holds then is
                // what gets stored; an empty field gives an empty description.
                c.setDescricao(
                        ((EditText) findViewById(R.id.edtNomeCateg)).getText().toString()
                );

                CategoriasDAO dao = new CategoriasDAO(AddCategoriaAct.this);

                dao.open();

                dao.add(c);

                // Closed right after the single add, so the DAO stays open only for this one call.
                dao.close();

                Toast.makeText(AddCategoriaAct.this,
                        "Categoria adicionada com sucesso!",
                        Toast.LENGTH_SHORT).show();

                // finalizar activity
                finish();
                // final metodo salvar categoria
            }
        });

    }

    // tratar o clique no botao voltar da action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // The home item finishes the activity, but the item is still passed to the superclass and
        // its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
