/*
 * Lists the entries for the id passed in the extras, reloading them in onResume through
 * ThreadLancamentos so the list is refreshed whenever the screen comes back to the front, for
 * example after AddLancamentosAct closes. The menu's novolanc item opens AddLancamentosAct with
 * the same id.
 */
package br.com.obletor.pessoal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obletor.pessoal.Threads.ThreadLancamentos;

public class LancamentosAct extends AppCompatActivity {

    private static final String TAG = "planilhaTag";
    private Bundle b;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lancamentos);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        b = getIntent().getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the extras read there
        // are already available; getInt yields 0 when the id extra is absent.
        listarLancamentos(b.getInt("id"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_lancamentos, menu);

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item){

        // roda conforme id do item clicado
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.novolanc: {
                Intent i = new Intent(LancamentosAct.this, AddLancamentosAct.class);
                // Forwards the same id this screen received.
                i.putExtra("id", b.getInt("id"));
                startActivity(i);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void listarLancamentos(Integer id) {
        // A new ThreadLancamentos is built on each call and given the id through execute.
        ThreadLancamentos threadLancamentos = new ThreadLancamentos(this, this);
        threadLancamentos.execute(id);
    }
}
