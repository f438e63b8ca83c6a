/*
 * Screen that records an entry for the account whose id arrives in the intent extras under "id".
 * onCreate fills the category spinner, wires the credit/debit radio group and the date picker, and
 * shows today's date; the save button then copies the form into the shared lancamentos field,
 * splits the date into day, month and year, and stores it through LancamentosDAO. The spinner
 * listener writes the chosen category id into a TextView that the save handler parses back, and
 * the radio listener sets the flag on the same Lancamentos object that the save handler fills.
 */
package br.com.obletor.pessoal;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obletor.pessoal.DAO.CategoriasDAO;
import br.com.obletor.pessoal.DAO.LancamentosDAO;
import br.com.obletor.pessoal.Entidades.Categorias;
import br.com.obletor.pessoal.Entidades.Lancamentos;
import br.com.obletor.pessoal.adapter.AdapterSpinnerCategorias;
import br.com.obletor.pessoal.uteis.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddLancamentosAct extends AppCompatActivity {

    private ActionBar actionBar;

    /**
     * One Lancamentos instance lives for the whole screen: the radio listener sets its flag early,
     * and the save handler fills in the rest just before adding it.
     */
    private Lancamentos lancamentos = new Lancamentos();
    private Bundle b;
    private final static String TAG = "planilhaTag";
    /**
     * The same pattern formats the date shown on screen and, on save, is undone by splitting on
     * "-" into day, month and year, so the two must stay in step.
     */
    private SimpleDateFormat dataformat = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lancamentos);

        // configurar o botao voltar na action bar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Extras from the launching intent; the save handler reads the account id from them under
        // key "id".
        b = getIntent().getExtras();

        // metodo para obter as categorias do banco de dados
        listarCategorias();

        ((RadioGroup) findViewById(R.id.rgDR)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only these two buttons set a flag; until one of them is checked, the
                        // flag keeps whatever value a new Lancamentos starts with.
                        switch (group.getCheckedRadioButtonId()){
                            case R.id.rb_credito:
                                lancamentos.setFlag("CREDITO");
                                Log.i(TAG,"receita selecionada");
                                break;

                            case R.id.rb_debito:
                                lancamentos.setFlag("DEBITO");
                                Log.i(TAG,"despesa selecionada");
                                break;
                        }
                    }
                }
        );

        // setar a data atual no TextView
        ((TextView) findViewById(R.id.tvDataLanc)).setText(dataformat.format(new Date()));
        // abrir o calendario e setar a data selecionada no text view
        findViewById(R.id.tvAbreDialogDataLanc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker newFragment = new DatePicker();
                // Shown on the platform fragment manager, with TAG as the fragment tag.
                newFragment.show(getFragmentManager(), TAG);
            }
        });

        // inicio metodo de salvar o lancamento

        ((Button) findViewById(R.id.btnSalvarLanc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lancamentos.setDescricao(
                        ((EditText) findViewById(R.id.edtDescricaoLanc)).getText().toString()
                );

                lancamentos.setIdContaFK(
                        b.getInt("id")
                );

                // The category id comes from the TextView that the spinner listener fills with
                // c.getIdCategoria(); parseInt turns that text back into an int.
                lancamentos.setIdCategoriaFK(
                        Integer.parseInt( // converter de string para int
                                ((TextView) findViewById(R.id.id_categoria_selecionado))
                                        .getText().toString()
                        )
                );

                lancamentos.setData(
                        ((TextView) findViewById(R.id.tvDataLanc)).getText().toString()
                );

                lancamentos.setValor(
                        ((EditText) findViewById(R.id.edtValorLanc)).getText().toString()
                );

                // Relies on the dd-MM-yyyy text, so s[0] is the day, s[1] the month and s[2] the
                // year, each stored as a string with any leading zero kept.
                String[] s = lancamentos.getData().split("-");
                lancamentos.setDia(s[0]);
                lancamentos.setMes(s[1]);
                lancamentos.setAno(s[2]);

                LancamentosDAO dao = new LancamentosDAO(AddLancamentosAct.this);
                dao.open();
                dao.add(lancamentos);
                dao.close();

                finish();
            }
        });

        // final metodo de salvar lancamento

    }

    // tratar o clique no botao voltar da action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // inicio metodo listar as categorias
    public void listarCategorias(){

        CategoriasDAO dao = new CategoriasDAO(this);
        dao.open();

        // selecionara o Spinner depois irar atribuir ao AdapterSpinner e depois atribuir ao
        // spinner existente nessa tela

        Spinner spinner = findViewById(R.id.spCategorias);
        // getList() is called here while the DAO is open; close runs only after the adapter and
        // the listener have been set.
        AdapterSpinnerCategorias adapter = new AdapterSpinnerCategorias(this,R.layout.spinner_categorias, dao.getList());
        spinner.setAdapter(adapter);

        // capturar o evento mudar categoria no spinner
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position maps to the adapter item at the same index; its id is
                // written as text into id_categoria_selecionado, where the save handler reads it
                // back.
                Categorias c = adapter.getItem(position); // obter a categoria selecionada no spinner
                ((TextView) findViewById(R.id.id_categoria_selecionado))
                        .setText( String.valueOf(c.getIdCategoria()) );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        dao.close();

    }
    // fim metodo listar as categorias

}
