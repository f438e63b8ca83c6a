/*
 * Edits one existing entry whose current values arrive as intent extras: the fields are filled
 * from the extras, a category spinner is loaded from CategoriasDAO and preselected by name, and
 * the save button gathers the fields into the lancamentos object and passes it to
 * LancamentosDAO.update before closing. State moves through the screen rather than through return
 * values. The radio group listener writes the flag into lancamentos, and the spinner listener
 * writes the chosen category id into a TextView that the save handler parses. The extras must be
 * read before listarCategorias runs, since it looks up the preselected category in them.
 */
package br.com.obletor.pessoal;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import java.util.ArrayList;
import java.util.Date;

public class EditarLancamentosAct extends AppCompatActivity {

    private static final String TAG = "planilhaTag";

    /**
     * Filled piecewise: the radio group listener sets its flag as soon as a button is checked, and
     * the save handler sets every other field just before the update.
     */
    private Lancamentos lancamentos = new Lancamentos();
    /**
     * Same pattern the save handler splits on '-', so a default date written with it yields day,
     * month and year in that order.
     */
    private SimpleDateFormat dataformat = new SimpleDateFormat("dd-MM-yyyy");

    private Bundle b;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_lancamentos);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must be assigned before listarCategorias below, which reads the category name from these
        // extras; every later read also assumes the screen was opened with extras.
        b = getIntent().getExtras();

        listarCategorias();

        RadioGroup rgDR = findViewById(R.id.rgDR);
        // Registered before the buttons are checked below, so the initial check taken from the
        // extras changes the group's selection and copies the flag into lancamentos even if the
        // user never touches the radio buttons.
        rgDR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_credito:
                        lancamentos.setFlag("CREDITO");
                        Log.i(TAG, "receita selecionada");
                        break;
                    case R.id.rb_debito:
                        lancamentos.setFlag("DEBITO");
                        Log.i(TAG, "despesa selecionada");
                        break;
                }
            }
        });

        TextView tvCodLanc = findViewById(R.id.tvCodLanc);
        tvCodLanc.setText(String.valueOf(b.getInt("id")));

        EditText edtDescricaoLanc = findViewById(R.id.edtDescricaoLanc);
        edtDescricaoLanc.setText(b.getString("descricao"));

        TextView tvDataLanc = findViewById(R.id.tvDataLanc);
        tvDataLanc.setText(b.getString("data"));

        EditText edtValorLanc = findViewById(R.id.edtValorLanc);
        edtValorLanc.setText(b.getString("valor"));

        // Any flag other than exactly CREDITO selects the debit button.
        if (b.getString("flag").equals("CREDITO")) {
            RadioButton radioButton = findViewById(R.id.rb_credito);
            radioButton.setChecked(true);
        } else {
            RadioButton radioButton = findViewById(R.id.rb_debito);
            radioButton.setChecked(true);
        }

        // usa a data de hoje apenas quando o lançamento não trouxe data
        if (b.getString("data") == null) {
            tvDataLanc.setText(dataformat.format(new Date()));
        }

        findViewById(R.id.tvAbreDialogDataLanc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown with the platform fragment manager, not the support one.
                new DatePicker().show(getFragmentManager(), TAG);
            }
        });

        Button btnSalvarLanc = findViewById(R.id.btnSalvarLanc);

        btnSalvarLanc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Id and account id are not editable here; they are copied unchanged from the
                // extras that opened the screen.
                lancamentos.setIdLancamento(b.getInt("id"));
                lancamentos.setIdContaFK(b.getInt("idc"));


                TextView id_categoria = findViewById(R.id.id_categoria_selecionado);
                // The category id is not read from the spinner directly but parsed from the hidden
                // text the spinner listener writes, so that text must hold a number by the time
                // the user saves.
                lancamentos.setIdCategoriaFK(Integer.parseInt(id_categoria.getText().toString()));

                EditText descricao = findViewById(R.id.edtDescricaoLanc);
                lancamentos.setDescricao(descricao.getText().toString());

                TextView data = findViewById(R.id.tvDataLanc);
                lancamentos.setData(data.getText().toString());

                EditText valor = findViewById(R.id.edtValorLanc);
                lancamentos.setValor(valor.getText().toString());

                // The date text is expected as dd-MM-yyyy, matching dataformat: splitting on '-'
                // gives index 0 day, 1 month, 2 year, each kept as text, so the text needs at
                // least three parts.
                String[] datasplit = lancamentos.getData().split("-");
                lancamentos.setDia(datasplit[0]);
                lancamentos.setMes(datasplit[1]);
                lancamentos.setAno(datasplit[2]);

                LancamentosDAO lancamentosDAO = new LancamentosDAO(EditarLancamentosAct.this);

                // The DAO is opened for just this update and closed right after, before finish
                // leaves the screen.
                lancamentosDAO.open();

                lancamentosDAO.update(lancamentos);

                lancamentosDAO.close();

                finish();
            }
        });
    }

    /**
     * The up arrow only closes the screen; every item, including that one, is still passed to the
     * superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item){
        // roda conforme id do item clicado
        if(item.getItemId() == android.R.id.home ){
            finish();
        } return super.onOptionsItemSelected(item);
    }

    /**
     * Loads every category into the spinner, selects the one named in the nomeCateg extra, and
     * keeps id_categoria_selecionado in step with the selection.
     */
    public void listarCategorias(){

        CategoriasDAO categoriasDAO = new CategoriasDAO(this);

        categoriasDAO.open();

        ArrayList<Categorias> categoriasArrayList = categoriasDAO.getList();

        // The DAO is closed once the list is fetched; the adapter works on the in-memory list from
        // then on.
        categoriasDAO.close();

        final Spinner spCategorias = findViewById(R.id.spCategorias);

        final AdapterSpinnerCategorias adapter = new AdapterSpinnerCategorias(EditarLancamentosAct.this, R.layout.spinner_categorias, categoriasArrayList);

        spCategorias.setAdapter(adapter);

        // The index comes from a name match; an unknown or missing name falls back to position 0,
        // the first category.
        spCategorias.setSelection(getItemIndexByName(b.getString("nomeCateg"),categoriasArrayList));

        // Android also reports the initial selection to this listener, which is what first fills
        // id_categoria_selecionado before any user action.
        spCategorias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                Categorias item = adapter.getItem(position);

                TextView id_categoria_selecionado = findViewById(R.id.id_categoria_selecionado);
                // Stored as text because the save handler reads it back with Integer.parseInt.
                id_categoria_selecionado.setText(String.valueOf(item.getIdCategoria()));


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }

    /**
     * Linear search by descricao: returns the position of the first matching category, for example
     * 2 when the third entry matches, and 0 when none matches, when the list is empty, or when
     * name is null.
     */
    public int getItemIndexByName(String name, ArrayList<Categorias> categorias) {
        for (Categorias categoria : categorias) {
            if (categoria.getDescricao().equals(name)) {
                return categorias.indexOf(categoria);
            }
        }
        return 0;
    }
}
