/*
 * super.getView and super.getDropDownView build or reuse each row from the given layout and fill
 * it with ArrayAdapter's default text. Both overrides then overwrite that text with the item's
 * descricao, so a category's toString never reaches the screen.
 */
package br.com.obletor.pessoal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.obletor.pessoal.Entidades.Categorias;

import java.util.ArrayList;

/**
 * Spinner adapter whose rows, closed and dropped down, show each category's descricao in the given
 * layout, whose root is a TextView.
 */
public class AdapterSpinnerCategorias extends ArrayAdapter<Categorias> {

    public AdapterSpinnerCategorias(Context context, int layout, ArrayList<Categorias> categorias) {
        super(context, layout, categorias);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // getItem returns the Categorias at this position in the list given to the constructor.
        view.setText(getItem(position).getDescricao());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getDescricao());
        return view;
    }
}
