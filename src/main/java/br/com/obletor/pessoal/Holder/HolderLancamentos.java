/*
 * Caches the child views of one entry row so an adapter can fill account name, description, date,
 * value, debit or credit mark and category and reach the edit and delete views on each bind; every
 * field is set once in the constructor and only read afterwards.
 */
package br.com.obletor.pessoal.Holder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.R;

public class HolderLancamentos extends RecyclerView.ViewHolder {

    public TextView imagemLancamento;
    public ConstraintLayout HideLayoutLanc;
    public TextView nomeContaLancamento;
    public TextView descricaoLancamento;
    public TextView dataLancamento;
    public TextView valorLancamento;
    public TextView debCredLancamento;
    public TextView categoriaLancamento;
    public TextView tvEditar;
    public TextView tvDeletar;

    /**
     * Most ids here carry the Lanc suffix, including the edit and delete views, while the category
     * view uses plain tvCategoria; the inflated layout must define every one of them or the
     * matching field is null.
     */
    public HolderLancamentos(View v) {
        super(v);
        imagemLancamento        = v.findViewById(R.id.tvImagemLanc);
        HideLayoutLanc          = v.findViewById(R.id.HideLayoutLanc);
        nomeContaLancamento     = v.findViewById(R.id.tvNomeContaLanc);
        descricaoLancamento     = v.findViewById(R.id.tvDescLanc);
        dataLancamento          = v.findViewById(R.id.tvDataLanc);
        valorLancamento         = v.findViewById(R.id.tvValorLanc);
        debCredLancamento       = v.findViewById(R.id.tvDebCredLanc);
        categoriaLancamento     = v.findViewById(R.id.tvCategoria);
        tvEditar                = v.findViewById(R.id.tvEditarLanc);
        tvDeletar               = v.findViewById(R.id.tvDeletarLanc);
    }

}
