/*
 * Shows the categories screen and its menu: the up arrow finishes the screen and novacateg opens
 * AddCategoriaAct. Loading is left to ThreadCategorias, which is started from onResume rather than
 * onCreate.
 */
package br.com.obletor.pessoal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obletor.pessoal.Threads.ThreadCategorias;

/**
 * Lists the visible categories; the list is reloaded on every resume, after adding, renaming or
 * hiding one.
 */
public class CategoriasAct extends AppCompatActivity {

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorias);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume, it also covers the first display, which comes right after
        // onCreate.
        new ThreadCategorias(this, this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categorias, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.novacateg:
                startActivity(new Intent(this, AddCategoriaAct.class));
                break;
        }
        // Handled items still fall through to super, so the return value is whatever the
        // superclass reports.
        return super.onOptionsItemSelected(item);
    }
}
