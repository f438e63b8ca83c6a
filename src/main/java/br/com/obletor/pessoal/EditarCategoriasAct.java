/*
 * Screen that edits an existing category. The intent extras give its id ("id") and current name
 * ("nome"), which are shown on load; the save button writes the edited name back under the same id
 * through CategoriasDAO.update, shows a toast and finishes.
 */
package br.com.obletor.pessoal;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obletor.pessoal.DAO.CategoriasDAO;
import br.com.obletor.pessoal.Entidades.Categorias;

public class EditarCategoriasAct extends AppCompatActivity {

    private ActionBar actionBar;
    private Bundle b;
    private final static String TAG = "planilhaTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_categorias);

        // configurar o botao voltar na action bar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The extras must carry "id" and "nome"; for a missing key, Bundle.getInt returns 0 and
        // getString returns null.
        b = getIntent().getExtras();

        ((TextView) findViewById(R.id.tvCodigoCateg)).setText(
                String.valueOf(b.getInt("id"))
        );

        ((TextView) findViewById(R.id.edtNomeCateg)).setText(b.getString("nome"));

        ((Button) findViewById(R.id.btnSalvarCategoria)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inicio metodo alterar categoria
                // instanciar o modelo da classe categoria
                Categorias c = new Categorias();

                // The id is read again from the extras rather than from tvCodigoCateg, so only the
                // name can change and the update targets the category that was passed in.
                c.setIdCategoria(b.getInt("id"));
                c.setDescricao(
                        ((TextView) findViewById(R.id.edtNomeCateg)).getText().toString()
                );

                CategoriasDAO dao = new CategoriasDAO(EditarCategoriasAct.this);
                dao.open();
                // metodo responsavel em alterar no repositorio de dados
                dao.update(c);
                // The DAO is opened only around update; the toast and finish follow once it is
                // closed.
                dao.close();

                Toast.makeText(EditarCategoriasAct.this, "Categoria alterada com sucesso!", Toast.LENGTH_SHORT).show();

                // finalizar activity
                finish();
                // final metodo alterar categoria
            }
        });

    }

    // tratar o clique no botao voltar da action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Home finishes the activity; the item is still passed to the superclass and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
