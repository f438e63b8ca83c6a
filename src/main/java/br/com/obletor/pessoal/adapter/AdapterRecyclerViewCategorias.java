/*
 * Shows categories in a RecyclerView, each row with a capital-initial badge, an edit action and a
 * delete action. Edit opens EditarCategoriasAct with the row's id and name. Delete asks for
 * confirmation, deletes the category through CategoriasDAO and then removes the row from the list.
 * Tapping a row expands its hidden panel. At most one row is expanded at a time, tracked in
 * mExpandedPosition and applied on every bind. The adapter keeps the list it is given by
 * reference, and filterList swaps in another list.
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

import br.com.obletor.pessoal.DAO.CategoriasDAO;
import br.com.obletor.pessoal.EditarCategoriasAct;
import br.com.obletor.pessoal.Entidades.Categorias;
import br.com.obletor.pessoal.Holder.HolderCategorias;
import br.com.obletor.pessoal.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerViewCategorias extends RecyclerView.Adapter<HolderCategorias> {

    /**
     * Assigned without copying, so removeAt changes the caller's list and filterList changes which
     * list the RecyclerView reads.
     */
    private List<Categorias> categorias;
    /**
     * Position of the expanded row; NO_POSITION means no row is expanded.
     */
    private int mExpandedPosition = RecyclerView.NO_POSITION;
    private CategoriasDAO db;


    public AdapterRecyclerViewCategorias(List<Categorias> categorias) {
        this.categorias = categorias;
    }

    @NonNull
    @Override
    public HolderCategorias onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        db = new CategoriasDAO(parent.getContext());
        return new HolderCategorias(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_categorias, parent, false));
    }

    @Override
    public void onBindViewHolder(final HolderCategorias holder, final int position) {

        holder.tituloCategoria.setText(categorias.get(position).getDescricao());
        holder.idCategoria.setText(String.valueOf(categorias.get(position).getIdCategoria()));

        // charAt(0) requires a non-empty description, and an empty one throws
        // StringIndexOutOfBoundsException; a description starting with "m" shows the badge "M".
        char letraDescricao = categorias.get(position).getDescricao().charAt(0);
        holder.imagemCategoria.setText(String.valueOf(letraDescricao).toUpperCase());
        holder.imagemCategoria.setTextColor(Color.WHITE);
        holder.imagemCategoria.setTextSize(30);
        holder.imagemCategoria.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        holder.tvEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row's id and name go as extras under the keys "id" and "nome".
                Intent intent = new Intent(view.getContext(), EditarCategoriasAct.class);
                intent.putExtra("id", categorias.get(position).getIdCategoria());
                intent.putExtra("nome", categorias.get(position).getDescricao());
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
                                // Runs only on the Yes button; a fresh DAO is opened on the
                                // dialog's context, and the database delete finishes before the
                                // row leaves the list, so an exception in delete leaves the list
                                // unchanged.
                                CategoriasDAO catDAO = new CategoriasDAO(v.getContext());

                                catDAO.open();
                                catDAO.delete(categorias.get(position).getIdCategoria());
                                catDAO.close();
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

        // isExpanded is fixed when the row is bound, so the click handler below toggles against
        // the state this row was drawn with.
        final boolean isExpanded = position == mExpandedPosition;
        holder.HideLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.itemView.setActivated(isExpanded);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // With row 2 expanded, tapping row 5 sets 5 and tapping row 5 again sets
                // NO_POSITION, collapsing everything.
                mExpandedPosition = isExpanded ? RecyclerView.NO_POSITION:position;
                // A full rebind redraws every row, which is what collapses the previously expanded
                // row as well as expanding the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    public void filterList(ArrayList<Categorias> filteredList)
    {
        // Later removeAt calls act on this filtered list, not on the list passed to the
        // constructor.
        categorias = filteredList;
        notifyDataSetChanged();
    }

    /**
     * notifyItemRemoved animates the removal, and the range change rebinds the rows that moved up
     * so their listeners capture their new indices.
     */
    public void removeAt(int position) {
        categorias.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, categorias.size());
    }

    @Override
    public int getItemCount() {

        // A null list shows no rows instead of throwing.
        return categorias != null ? categorias.size() : 0;
    }
}
