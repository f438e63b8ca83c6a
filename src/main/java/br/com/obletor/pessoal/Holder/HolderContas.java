/*
 * Caches the child views of one account row so an adapter can fill the name, balance, type and
 * image and reach the action views on each bind without repeated lookups; all fields are set once
 * in the constructor.
 */
package br.com.obletor.pessoal.Holder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.R;

public class HolderContas extends RecyclerView.ViewHolder {

    public TextView imagemConta;
    public ConstraintLayout HideLayout;
    public TextView nomeConta;
    public TextView saldoConta;
    public TextView tipoConta;
    public TextView tvAbrir;
    public TextView tvEditar;
    public TextView tvDeletar;
    public TextView tvLancar;

    /**
     * Looks up nine children of v by id; the panel here is found under HideLayout with a capital
     * H, a different id from the category row's hideLayout, and any id missing from the layout
     * leaves its field null.
     */
    public HolderContas(View v) {
        super(v);
        imagemConta = v.findViewById(R.id.tvImagem);
        HideLayout  = v.findViewById(R.id.HideLayout);
        nomeConta   = v.findViewById(R.id.tvNomeConta);
        saldoConta  = v.findViewById(R.id.tvSaldoConta);
        tipoConta   = v.findViewById(R.id.tvTipoConta);
        tvAbrir     = v.findViewById(R.id.tvAbrir);
        tvEditar    = v.findViewById(R.id.tvEditar);
        tvDeletar   = v.findViewById(R.id.tvDeletar);
        tvLancar    = v.findViewById(R.id.tvLancar);
    }
}
