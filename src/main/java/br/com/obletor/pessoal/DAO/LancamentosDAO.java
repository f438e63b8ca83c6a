/*
 * Stores and lists financial entries in the lancamentos table. Each entry is tied to an account
 * through id_conta and to a category through id_categoria_fk. open must run first to set the
 * writable database. add and update write the same nine columns, and delete hides an entry by
 * setting show to 0. getList returns the visible entries of one account, joined with their
 * category and account names. ContasDAO.saldoConta sums these rows by their CREDITO or DEBITO
 * flag, so visible rows written here change that account's balance.
 */
package br.com.obletor.pessoal.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.obletor.pessoal.Entidades.Lancamentos;
import br.com.obletor.pessoal.dbHelpler.DBhelper;

import java.io.Serializable;
import java.util.ArrayList;

public class LancamentosDAO implements Serializable {

    private static final String TAG = "planilhaTag";

    private ArrayList<Lancamentos> list;

    private SQLiteDatabase database;
    private DBhelper dbhelper;

    private final Context ourcontext;

    public LancamentosDAO(Context c){
        ourcontext = c;
    }

    public LancamentosDAO open() throws SQLException {
        dbhelper = new DBhelper(ourcontext);
        database = dbhelper.getWritableDatabase();
        return this;
    }

    public void close(){
        dbhelper.close();
    }

    public boolean add(Lancamentos lancamento){

        try {
            ContentValues content1 = new ContentValues();

            content1.put("id_conta", lancamento.getIdContaFK());
            content1.put("id_categoria_fk", lancamento.getIdCategoriaFK());

            content1.put("descricao", lancamento.getDescricao());
            content1.put("data", lancamento.getData());
            content1.put("flag", lancamento.getFlag());
            content1.put("valor", lancamento.getValor());

            // The date is also kept as separate day, month and year columns next to the data text;
            // getList orders only by data and does not read these three columns.
            content1.put("day", lancamento.getDia());
            content1.put("month", lancamento.getMes());
            content1.put("year", lancamento.getAno());

            this.database.insert("lancamentos", null, content1);

        } catch(SQLException e) {
            Log.e(TAG, "error: " +e);
            return false;
        }
        return true;
    }

    public boolean update(Lancamentos lancamento) {

        try {
            ContentValues content1 = new ContentValues();
            content1.put("id_conta", lancamento.getIdContaFK());
            content1.put("id_categoria_fk", lancamento.getIdCategoriaFK());

            content1.put("descricao", lancamento.getDescricao());
            content1.put("data", lancamento.getData());
            content1.put("flag", lancamento.getFlag());
            content1.put("valor", lancamento.getValor());

            content1.put("day", lancamento.getDia());
            content1.put("month", lancamento.getMes());
            content1.put("year", lancamento.getAno());

            // Replaces all nine columns of the row whose _id equals getIdLancamento; show is not
            // written, so a hidden entry stays hidden.
            this.database.update("lancamentos", content1 ,"_id = " + lancamento.getIdLancamento(), null);

        }catch(SQLException e) {
            Log.e(TAG, "erro update: " +e);
            return false;
        }
        return true;
    }

    // Soft delete: the row is only hidden
    public boolean delete(Integer idLancamento) {

        try {
            ContentValues cv = new ContentValues();
            cv.put("show", 0);
            // The row stays in the table. Because saldoConta also filters on show = 1, a hidden
            // entry no longer counts toward the account balance.
            this.database.update("lancamentos", cv ,"_id = " + idLancamento, null);
            return true;

        } catch(SQLException e) { System.err.println("Erro: " + e); return false; }

    }

    public ArrayList<Lancamentos> getList(Integer idConta) {

        try {
            // The LEFT JOINs keep entries whose category or account row is missing, with null
            // names. Only l.show is filtered, so hidden categories and accounts still supply their
            // names. Rows are ordered by data (dd-MM-yyyy read as yyyyMMdd), newest first.
            String query = "SELECT  l."+
                    "_id, l."+
                    "id_conta, l." +
                    "descricao, l." +
                    "data, l." +
                    "flag, l." +
                    "valor, ca." +
                    "nome, c." +
                    "nomeconta"+
                    " FROM lancamentos l " +
                    " LEFT JOIN categorias ca ON l.id_categoria_fk = ca._id"+
                    " LEFT JOIN contas c ON l.id_conta = c._id"+
                    " WHERE l.show = 1 AND l.id_conta = "+idConta
                    +" ORDER BY substr(l.data,7,4) || substr(l.data,4,2) || substr(l.data,1,2) DESC ";

            // With data in dd-MM-yyyy form, characters 7–10 are the year, 4–5 the month and 1–2
            // the day. The joined key therefore compares as text in year, month, day order, and
            // entries on the same date have no further ordering.
            Cursor cursor = this.database.rawQuery(query,null);

            // The list is replaced only after rawQuery succeeds. If rawQuery throws, the previous
            // list is returned, which is null before any getList or setList.
            list = new ArrayList<>();

            if (cursor != null) {

                while(cursor.moveToNext()){

                    Lancamentos lancamento = new Lancamentos( );

                    lancamento.setIdLancamento(cursor.getInt(cursor.getColumnIndex(
                            "_id")));

                    lancamento.setIdContaFK(cursor.getInt(cursor.getColumnIndex(
                            "id_conta")));

                    lancamento.setDescricao(cursor.getString(cursor.getColumnIndex(
                            "descricao")));
                    lancamento.setData(cursor.getString(cursor.getColumnIndex(
                            "data")));
                    lancamento.setFlag(cursor.getString(cursor.getColumnIndex(
                            "flag")));
                    lancamento.setValor(cursor.getString(cursor.getColumnIndex(
                            "valor")));
                    lancamento.setNomeConta(cursor.getString(cursor.getColumnIndex(
                            "nomeconta")));
                    // id_categoria_fk is not selected, so the returned objects carry the category
                    // name but no category id.
                    lancamento.setNomeCategoria(cursor.getString(cursor.getColumnIndex(
                            "nome")));
                    list.add(lancamento);
                }
                cursor.close();
            }
        } catch(SQLException e) {
            Log.i(TAG, e.toString());
        }
        return list;

    }

    public void setList(ArrayList<Lancamentos> lancamentosArrayList) {
        this.list = lancamentosArrayList;
    }
}
