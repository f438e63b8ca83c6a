/*
 * Shows financial entries in a RecyclerView, with each row showing its description, account,
 * category, date, debit or credit flag, and a value in Brazilian real. Debits are drawn in red and
 * everything else in blue. The edit action copies every field of the entry into intent extras for
 * EditarLancamentosAct. Delete asks for confirmation, removes the entry through LancamentosDAO and
 * drops the row from the list. Tapping a row expands its hidden panel, with at most one row
 * expanded at a time, tracked in mExpandedPosition. The list is held by reference and can be
 * replaced through filterList.
 */
package br.com.obletor.pessoal.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.DAO.LancamentosDAO;
import br.com.obletor.pessoal.EditarLancamentosAct;
import br.com.obletor.pessoal.Entidades.Lancamentos;
import br.com.obletor.pessoal.Holder.HolderLancamentos;
import br.com.obletor.pessoal.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterRecyclerViewLancamentos extends RecyclerView.Adapter<HolderLancamentos> {

    private final static String TAG = "planilhaTag";

    /**
     * Not copied, so removeAt mutates whichever list the adapter currently holds.
     */
    private List<Lancamentos> lancamentos;
    /**
     * Position of the expanded row; NO_POSITION means no row is expanded.
     */
    private int mExpandedPosition = RecyclerView.NO_POSITION;

    public AdapterRecyclerViewLancamentos(List<Lancamentos> lancamentos) {
        this.lancamentos = lancamentos;
    }

    @NonNull
    @Override
    public HolderLancamentos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolderLancamentos(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_lancamentos, parent, false));
    }

    @Override
    public void onBindViewHolder(final HolderLancamentos holder, final int position) {

        holder.descricaoLancamento.setText(lancamentos.get(position).getDescricao());
        holder.nomeContaLancamento.setText(lancamentos.get(position).getNomeConta());
        holder.categoriaLancamento.setText(lancamentos.get(position).getNomeCategoria());

        // The value is stored as a string and parsed with Float.parseFloat, which accepts "1234.5"
        // but throws NumberFormatException on "1234,5". The pt-BR format then shows 1234.5 as "R$
        // 1.234,50".
        String vlLancamento = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(Float.parseFloat(lancamentos.get(position).getValor()));
        holder.valorLancamento.setText(vlLancamento);

        // Only the exact, case-sensitive flag "DEBITO" turns the value red. Any other flag falls
        // to blue, and a null flag throws NullPointerException here.
        if (lancamentos.get(position).getFlag().equals("DEBITO")) {
            holder.valorLancamento.setTextColor(Color.RED);
        } else {
            holder.valorLancamento.setTextColor(Color.BLUE);
        }

        holder.dataLancamento.setText(lancamentos.get(position).getData());
        holder.debCredLancamento.setText(lancamentos.get(position).getFlag());


        // charAt(0) requires a non-empty description, and an empty one throws
        // StringIndexOutOfBoundsException.
        char letraDescricao = lancamentos.get(position).getDescricao().charAt(0);
        holder.imagemLancamento.setText(String.valueOf(letraDescricao).toUpperCase());
        holder.imagemLancamento.setTextColor(Color.WHITE);
        holder.imagemLancamento.setTextSize(30);
        holder.imagemLancamento.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


        holder.tvEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every field the edit screen needs travels as an extra: entry id, account id,
                // category id and name, description, date, flag and value. The value is still a
                // string, so the receiver has to read the keys exactly as written here.
                Intent intent = new Intent(view.getContext(), EditarLancamentosAct.class);
                intent.putExtra("id", lancamentos.get(position).getIdLancamento());
                intent.putExtra("idc", lancamentos.get(position).getIdContaFK());
                intent.putExtra("idcat", lancamentos.get(position).getIdCategoriaFK());
                intent.putExtra("nomeCateg", lancamentos.get(position).getNomeCategoria());
                intent.putExtra("descricao", lancamentos.get(position).getDescricao());
                intent.putExtra("data",  lancamentos.get(position).getData());
                intent.putExtra("flag",  lancamentos.get(position).getFlag());
                intent.putExtra("valor",  lancamentos.get(position).getValor());

                view.getContext().startActivity(intent);
            }
        });

        holder.tvDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
                alertDialog.setTitle(v.getContext().getString(R.string.txt_aviso));
                alertDialog.setMessage(v.getContext().getString(R.string.txt_msg_deletar));
                alertDialog.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Runs only on the Yes button; a fresh DAO on the dialog's context
                                // deletes the entry before the row leaves the list, so an
                                // exception in delete leaves the list unchanged.
                                LancamentosDAO lancamentosDAO = new LancamentosDAO(v.getContext());

                                lancamentosDAO.open();
                                lancamentosDAO.delete(lancamentos.get(position).getIdLancamento());
                                lancamentosDAO.close();
                                removeAt(position);
                            }
                        });

                alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            }
        });

        // Fixed at bind time, so the click handler below toggles against the state this row was
        // drawn with.
        final boolean isExpanded = position == mExpandedPosition;
        holder.HideLayoutLanc.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.itemView.setActivated(isExpanded);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

               // With row 1 expanded, tapping row 4 sets 4, and tapping row 4 again sets
               // NO_POSITION.
               mExpandedPosition = isExpanded ? RecyclerView.NO_POSITION:position;
               // A full rebind is what collapses the old row and expands the tapped one.
               notifyDataSetChanged();
            }
        });
    }

    public void filterList(ArrayList<Lancamentos> filteredList)
    {
        // Afterwards removeAt acts on the filtered list, not on the list given to the constructor.
        lancamentos = filteredList;
        notifyDataSetChanged();
    }

    /**
     * notifyItemRemoved animates the removal, and the range change rebinds the rows that moved up
     * so their listeners capture their new indices.
     */
    public void removeAt(int position) {
        lancamentos.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, lancamentos.size());
    }

    @Override
    public int getItemCount() {

        // A null list shows no rows rather than throwing.
        return lancamentos != null ? lancamentos.size(): 0;
    }
}
