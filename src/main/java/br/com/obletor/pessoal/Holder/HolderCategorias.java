/*
 * Caches the child views of one category row so an adapter can fill them on each bind without
 * searching the view tree again; every public field is set once in the constructor and then read
 * by callers.
 */
package br.com.obletor.pessoal.Holder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.R;

public class HolderCategorias extends RecyclerView.ViewHolder {

    public TextView imagemCategoria;
    public TextView tituloCategoria;
    public TextView idCategoria;
    public ConstraintLayout HideLayout;
    public TextView tvEditar;
    public TextView tvDeletar;

    /**
     * Each id must exist in the inflated row layout, otherwise findViewById leaves that field
     * null.
     */
    public HolderCategorias(View v) {
        super(v);
        imagemCategoria = v.findViewById(R.id.tvImagemCateg);
        tituloCategoria = v.findViewById(R.id.tvTituloCateg);
        idCategoria     = v.findViewById(R.id.tvIdCateg);
        HideLayout      = v.findViewById(R.id.hideLayout);
        tvEditar        = v.findViewById(R.id.tvEditar);
        tvDeletar       = v.findViewById(R.id.tvDeletar);
    }

}
