/*
 * Loads entries from the database in the background, passing the first Integer given to execute on
 * to the DAO, and shows them in the activity's RecyclerView with a search field that narrows the
 * list by description. A progress dialog spans onPreExecute to onPostExecute; the lista field
 * keeps the full result and feeds every filter pass, while the adapter receives only filtered
 * copies.
 */
package br.com.obletor.pessoal.Threads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.DAO.LancamentosDAO;
import br.com.obletor.pessoal.Entidades.Lancamentos;
import br.com.obletor.pessoal.MainActivity;
import br.com.obletor.pessoal.R;
import br.com.obletor.pessoal.adapter.AdapterRecyclerViewLancamentos;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadLancamentos extends AsyncTask<Integer, Void, ArrayList> {
    private static final String TAG = "planilhaTag";
    /**
     * Starts empty so a failed load still yields an empty list; doInBackground replaces it with
     * the DAO result.
     */
    private ArrayList<Lancamentos> lista = new ArrayList<Lancamentos>();
    private LancamentosDAO db;
    private ProgressDialog load;
    private AdapterRecyclerViewLancamentos adapter;
    private Context context;
    private Activity activity;

    public ThreadLancamentos(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Needs a context able to host a dialog, and execute must be called on the UI thread.
        load = ProgressDialog.show(context, null, context.getString(R.string.txt_carregando));

    }

    @Override
    protected ArrayList doInBackground(Integer... integers) {

        try {
            //get lista de lancamentos cadastradas na base de dados
            db = new LancamentosDAO(activity);
            db.open();
            // execute must be given at least one Integer; without it integers[0] throws, the catch
            // logs it and the empty starting list is shown.
            lista = db.getList(integers[0]);
            db.close();
        }catch(Exception e){
            Log.e(TAG, "erro: "+e.toString());
        }

        return lista;
    }

    @Override
    protected void onPostExecute(ArrayList list) {
        // list is the same object as lista, so the else branch is reached only if getList returns
        // null.
        if (list != null){

            // onPostExecute runs on the UI thread, so this logs the main thread's name.
            Log.i(TAG, "Executa o carregamento de dados: " + Thread.currentThread().getName());

            //preenche o recycle view com a lista de lancamentos
            try{
                RecyclerView recyclerView = activity.findViewById(R.id.recycleViewLancamentos);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                // The adapter is built over the full lista; filter later hands it reduced lists
                // without changing lista.
                adapter = new AdapterRecyclerViewLancamentos(lista);
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                EditText edtPesquisar = activity.findViewById(R.id.edtPesquisar);
                // After each edit the watcher calls filter with the whole text; empty text matches
                // every entry, since contains of an empty string is true.
                edtPesquisar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }

                    @Override
                    public void afterTextChanged(Editable s) { filter(s.toString()); }
                });

            }catch(Exception e){
                // A missing view or other error here is logged, and the dialog is still dismissed
                // below.
                Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, e);
            }
        } else{
            load.dismiss();
        }
        load.dismiss();
    }

    /**
     * Builds a new list from the full lista on every call with a case-insensitive substring match
     * on the description, lowered with the default locale: with Aluguel and Mercado, text MERC
     * keeps only Mercado. adapter must already be set, which holds once onPostExecute has run.
     */
    private void filter(String text) {
        ArrayList<Lancamentos> filterlist = new ArrayList<>();
        for (Lancamentos lancamento : lista) {
            if (lancamento.getDescricao().toLowerCase().contains(text.toLowerCase())) {
                filterlist.add(lancamento);
            }
        }

        adapter.filterList(filterlist);
    }

}
