/*
 * Shows accounts in a RecyclerView, each row with a capital-initial badge, the account type and a
 * balance formatted as Brazilian real. The balance is read from ContasDAO on every bind. Four
 * actions act on a row: open LancamentosAct for the account, add an entry through
 * AddLancamentosAct, edit through EditarContaAct, or delete after confirmation. Each action passes
 * the account id, plus the name and type where needed, as intent extras. Tapping a row expands its
 * hidden panel, with at most one row expanded at a time, tracked in mExpandedPosition. The list is
 * kept by reference and can be swapped by filterList.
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

import br.com.obletor.pessoal.AddLancamentosAct;
import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.EditarContaAct;
import br.com.obletor.pessoal.Entidades.Contas;
import br.com.obletor.pessoal.Holder.HolderContas;
import br.com.obletor.pessoal.LancamentosAct;
import br.com.obletor.pessoal.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterRecyclerViewContas extends RecyclerView.Adapter<HolderContas> {

    /**
     * Not copied, so removeAt changes the caller's list directly.
     */
    private List<Contas> contas;
    /**
     * Set in onCreateViewHolder and used in onBindViewHolder; RecyclerView always creates a holder
     * before binding one, so it is set by the first bind. Each new holder replaces it with another
     * DAO.
     */
    private ContasDAO db;
    /**
     * Position of the expanded row; NO_POSITION means no row is expanded.
     */
    private int mExpandedPosition = RecyclerView.NO_POSITION;

    public AdapterRecyclerViewContas(List<Contas> contas) {
        this.contas = contas;
    }

    @NonNull
    @Override
    public HolderContas onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Must happen here because onBindViewHolder opens this DAO without checking for null.
        db = new ContasDAO(parent.getContext());
        return new HolderContas(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_contas, parent, false));
    }

    @Override
    public void onBindViewHolder(final HolderContas holder, final int position) {

        holder.nomeConta.setText(contas.get(position).getNomeConta());
        holder.tipoConta.setText(contas.get(position).getTipoConta());

        // charAt(0) requires a non-empty account name, and an empty one throws
        // StringIndexOutOfBoundsException.
        char letraDescricao =  contas.get(position).getNomeConta().charAt(0);
        holder.imagemConta.setText(String.valueOf(letraDescricao).toUpperCase());
        holder.imagemConta.setTextColor(Color.WHITE);
        holder.imagemConta.setTextSize(30);
        holder.imagemConta.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // The database is opened and closed around each single balance query, so every bind,
        // including each scroll or notifyDataSetChanged, runs one query per visible row.
        db.open();
        Float fSaldoConta = db.saldoConta(contas.get(position).getIdConta());
        db.close();

        // A pt-BR currency format uses a comma as the decimal separator and a dot between
        // thousands, so 1234.5 is shown as "R$ 1.234,50".
        String vlSaldoConta = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(fSaldoConta);
        holder.saldoConta.setText(vlSaldoConta);

        holder.tvAbrir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the account id travels to the entries screen, under the key "id".
                Intent intent = new Intent(view.getContext(), LancamentosAct.class);
                intent.putExtra("id", contas.get(position).getIdConta());
                view.getContext().startActivity(intent);
            }
        });

        holder.tvLancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id and name go under "id" and "nome" so the new entry can be tied to this
                // account.
                Intent intent = new Intent(view.getContext(), AddLancamentosAct.class);
                intent.putExtra("id", contas.get(position).getIdConta());
                intent.putExtra("nome", contas.get(position).getNomeConta());
                view.getContext().startActivity(intent);
            }
        });

        holder.tvEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The edit screen gets the id, name and type under "id", "nome" and "tipo".
                Intent intent = new Intent(view.getContext(), EditarContaAct.class);
                intent.putExtra("id", contas.get(position).getIdConta());
                intent.putExtra("nome", contas.get(position).getNomeConta());
                intent.putExtra("tipo", contas.get(position).getTipoConta());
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

                        // Runs only on the Yes button; a fresh DAO on the dialog's context deletes
                        // the account before the row is removed from the list, so an exception in
                        // delete leaves the list as it was.
                        ContasDAO contasDAO = new ContasDAO(v.getContext());

                        contasDAO.open();
                        contasDAO.delete(contas.get(position).getIdConta());
                        contasDAO.close();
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

        // Captured at bind time; the click handler below toggles against the state the row was
        // drawn with.
        final boolean isExpanded = position == mExpandedPosition;
        holder.HideLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.itemView.setActivated(isExpanded);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With row 0 expanded, tapping row 3 sets 3, and tapping row 3 again sets
                // NO_POSITION.
                mExpandedPosition = isExpanded ? RecyclerView.NO_POSITION:position;
                // A full rebind collapses the old row and expands the new one, and it also
                // re-queries every visible balance.
                notifyDataSetChanged();
            }
        });
    }

    public void filterList(ArrayList<Contas> filteredList)
    {
        // Later removeAt calls act on this filtered list, not the constructor's list.
        contas = filteredList;
        notifyDataSetChanged();
    }

    /**
     * notifyItemRemoved animates the gap, and the range change rebinds the shifted rows so their
     * listeners use their new indices.
     */
    public void removeAt(int position) {
        contas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, contas.size());
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows instead of an exception.
        return contas != null ? contas.size() : 0;
    }
}
