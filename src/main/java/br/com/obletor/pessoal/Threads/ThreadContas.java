/*
 * Loads every account from the database in the background and shows them in the activity's
 * RecyclerView, then hooks the search field so the list narrows by account name as the user types.
 * A progress dialog is shown in onPreExecute and closed in onPostExecute; the lista field keeps
 * the full result and is the source of every filter pass, while the adapter receives only filtered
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

import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.Entidades.Contas;
import br.com.obletor.pessoal.MainActivity;
import br.com.obletor.pessoal.R;
import br.com.obletor.pessoal.adapter.AdapterRecyclerViewContas;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadContas extends AsyncTask<String, Void, ArrayList> {

    private static final String TAG = "planilhaTag";
    /**
     * Starts empty so a failed load still yields an empty list; doInBackground replaces it with
     * the list from the DAO.
     */
    private ArrayList<Contas> lista = new ArrayList<Contas>();
    private ContasDAO db;
    private ProgressDialog load;
    private Context context;
    private Activity activity;
    private AdapterRecyclerViewContas adapter;

    public ThreadContas(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Needs a context able to host a dialog, and execute must be called on the UI thread.
        load = ProgressDialog.show(context, null, context.getString(R.string.txt_carregando));
    }

    @Override
    protected ArrayList doInBackground(String... strings) {

        try {
            //get lista de contas cadastradas na base de dados
            db = new ContasDAO(activity);
            // Any DAO exception is logged and the empty starting list is returned, so the screen
            // shows no accounts rather than failing.
            db.open();
            lista = db.getList();
            db.close();
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }

        return lista;
    }

    @Override
    protected void onPostExecute(ArrayList list) {
        // list is the same object as lista, so the else branch is reached only if getList returns
        // null.
        if (list != null){
                //preenche o recycle view com a lista de contas
                try{
                    RecyclerView recyclerView = activity.findViewById(R.id.recycleViewContas);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    // The adapter is built over the full lista; filter later hands it reduced
                    // lists without changing lista.
                    adapter = new AdapterRecyclerViewContas(lista);
                    recyclerView.setAdapter(adapter);
                    recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                    EditText edtPesquisar = activity.findViewById(R.id.edtPesquisar);
                    // After each edit the watcher calls filter with the whole text; empty text
                    // matches every account, since contains of an empty string is true.
                    edtPesquisar.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        @Override
                        public void afterTextChanged(Editable s) { filter(s.toString()); }
                    });

                }catch(Exception e){
                    // A missing view or other error here is logged, and the dialog is still
                    // dismissed below.
                    Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, e);
                }
        }else{
            load.dismiss();
        }
        load.dismiss();
    }

    /**
     * Builds a new list from the full lista on every call with a case-insensitive substring match
     * on the account name, lowered with the default locale: with Carteira and Poupança, text CART
     * keeps only Carteira. adapter must already be set, which holds once onPostExecute has run.
     */
    private void filter(String text) {
        ArrayList<Contas> filterlist = new ArrayList<>();
        for (Contas conta : lista) {
            if (conta.getNomeConta().toLowerCase().contains(text.toLowerCase())) {
                filterlist.add(conta);
            }
        }

        adapter.filterList(filterlist);
    }

}
