/*
 * Stores, edits, hides and lists rows of the categorias table through an SQLiteDatabase obtained
 * from DBhelper. A caller builds it with a Context, calls open to get the writable database, then
 * uses add, update, delete or getList, and finally close. Every data method uses the database
 * field, so open must come first. Only the nome column is written, taken from the object's
 * descricao. delete sets show to 0 instead of removing the row, and getList then leaves that row
 * out.
 */
package br.com.obletor.pessoal.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.obletor.pessoal.Entidades.Categorias;
import br.com.obletor.pessoal.dbHelpler.DBhelper;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoriasDAO implements Serializable {

    private static final String TAG = "planilhaTag";

    /**
     * Holds the result of the last getList, or the list given to setList; getList replaces it only
     * after its query runs.
     */
    private ArrayList<Categorias> list;

    private SQLiteDatabase database;
    private DBhelper dbhelper;

    private final Context ourcontext;

    public CategoriasDAO(Context c){
        ourcontext = c;
    }

    public CategoriasDAO open() throws SQLException {
        dbhelper = new DBhelper(ourcontext);
        database = dbhelper.getWritableDatabase();
        return this;
    }

    public void close(){
        dbhelper.close();
    }

    /**
     * Returns true unless an SQLException is caught here; the new row's id is not written back
     * into the passed object.
     */
    public boolean add(Categorias categoria){
        try {
            ContentValues content1 = new ContentValues();

            content1.put("nome", categoria.getDescricao());

            this.database.insert("categorias", null, content1);

        } catch(SQLException e) {
            Log.e(TAG, "erro: " +e);
            return false;
        }
        return true;
    }

    public boolean update(Categorias categorias){
        try {
            ContentValues content1 = new ContentValues();
            content1.put("nome", categorias.getDescricao());
            // The id is concatenated into the WHERE clause, so only the row whose _id equals
            // getIdCategoria changes; other columns, show included, keep their values.
            this.database.update("categorias", content1 ,"_id = " + categorias.getIdCategoria() ,null);
        }catch(SQLException e) {
            Log.e(TAG, "erro update categ: "+e);
            return false;
        }
        return true;
    }

    // Soft delete: the row is only hidden
    public boolean delete(Integer idCategoria){
        try {
            ContentValues cv = new ContentValues();
            cv.put("show", 0);
            this.database.update("categorias", cv ,"_id = " + idCategoria, null);
            return true;
        } catch(SQLException e) {
            System.err.println("Erro: " + e);
            return false;
        }
    }

    public ArrayList<Categorias> getList() {
        try {
            // Returns only rows with show = 1, highest _id first. If rawQuery throws, list is not
            // replaced and its previous value is returned, which is null before any getList or
            // setList.
            Cursor cursor = this.database.rawQuery("SELECT _id, nome FROM categorias WHERE show = 1 " +" ORDER BY _id DESC "  ,null);
            list = new ArrayList<>();

            if (cursor != null) {
                while(cursor.moveToNext()){
                    Categorias categoria = new Categorias();
                    categoria.setIdCategoria(cursor.getInt(cursor.getColumnIndex("_id")));
                    categoria.setDescricao(cursor.getString(cursor.getColumnIndex("nome")));
                    list.add(categoria);
                }
                cursor.close();
            }
        } catch(SQLException e)
        {
            Log.i(TAG, e.toString());
        }
        return list;
    }

    public void setList(ArrayList<Categorias> categoriasArrayList) {
        this.list = categoriasArrayList;
    }
}
