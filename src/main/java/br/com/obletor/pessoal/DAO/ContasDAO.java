/*
 * Manages the contas table and computes an account balance from the lancamentos table. It follows
 * an open, work, close sequence: open creates the DBhelper and the writable database that every
 * other method needs. add and update write the name and type, and always store "0" in numeroconta,
 * numeroagencia and nomebanco. delete hides a row by setting show to 0. getList and saldoConta
 * consider only rows whose show is 1.
 */
package br.com.obletor.pessoal.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.obletor.pessoal.Entidades.Contas;
import br.com.obletor.pessoal.dbHelpler.DBhelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ContasDAO implements Serializable {

    private static final String TAG = "planilhaTag";

    private ArrayList<Contas> list;

    private SQLiteDatabase database;
    private DBhelper dbhelper;

    private final Context ourcontext;

    public ContasDAO(Context c){
        ourcontext = c;
    }

    public ContasDAO open() throws SQLException {
        dbhelper = new DBhelper(ourcontext);
        database = dbhelper.getWritableDatabase();
        return this;
    }

    public void close(){
        dbhelper.close();
    }

    public boolean add(Contas conta){
        try {
            ContentValues content1 = new ContentValues();
            content1.put("nomeconta", conta.getNomeConta());
            content1.put("tipoconta", conta.getTipoConta());
            // These three columns get the fixed text "0" on both insert and update, so update
            // overwrites any other value stored in them.
            content1.put("numeroconta", "0");
            content1.put("numeroagencia", "0");
            content1.put("nomebanco", "0");

            this.database.insert("contas", null, content1);

        } catch(SQLException e) {
            Log.e(TAG, "erro: " +e);
            return false;
        }
        return true;
    }

    public boolean update(Contas conta){
        try {
            ContentValues content1 = new ContentValues();
            content1.put("nomeconta", conta.getNomeConta());
            content1.put("tipoconta", conta.getTipoConta());
            content1.put("numeroconta", "0");
            content1.put("numeroagencia", "0");
            content1.put("nomebanco", "0");

            // Rewrites every listed column of the row whose _id matches getIdConta; show is not
            // written, so a hidden account stays hidden.
            this.database.update("contas", content1, "_id = "+conta.getIdConta(), null);
        } catch(SQLException e) {
            Log.e(TAG, "erro: " +e);
            return false;
        }
        return true;
    }

    // Soft delete: the row is only hidden
    public boolean delete(Integer idConta){
        try {
            ContentValues cv = new ContentValues();
            cv.put("show", 0);
            this.database.update("contas", cv ,"_id = " + idConta ,null);
            return true;
        } catch(SQLException e) {
            System.err.println("Erro: " + e);
            return false;
        }
    }

    // Balance = sum of visible credits minus sum of visible debits of the account
    public Float saldoConta(Integer idConta) {
        // Stays 0.0 if the cursor is null, while an SQLException makes the method return null
        // instead, so callers can tell the two cases apart.
        Float somaConta = 0.0f;
        try {
            // IFNULL turns an empty SUM into 0, so an account with no visible entries gives 0.
            // Example: visible CREDITO values 150 and 30 and one DEBITO of 50 give 180 - 50 = 130.
            // Entries with any other flag are ignored.
            String query = "SELECT  ("+
                    "(select IFNULL(SUM(valor),0)  from lancamentos where id_conta = "
                    + idConta + " and flag = 'CREDITO' AND show = 1" +")"
                    + "  - (select IFNULL(SUM(valor),0)  from lancamentos where id_conta = "
                    + idConta + " and flag = 'DEBITO' AND show = 1" +")"
                    +") as somaconta" ;

            Cursor cursor = this.database.rawQuery(query,null);
            if (cursor != null) {
                // A SELECT of a single expression with no FROM yields exactly one row, so column 0
                // of the first row holds the balance.
                cursor.moveToFirst();
                somaConta = cursor.getFloat(0);
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            return null;
        }
        return somaConta;
    }

    public ArrayList<Contas> getList() {
        try {
            String query = "SELECT "+
                    "_id, "+
                    "nomeconta, " +
                    "tipoconta"+
                    " FROM contas WHERE show = 1 "
                    +" ORDER BY _id DESC ";

            // Returns only visible accounts, highest _id first; if rawQuery throws, list keeps its
            // previous value.
            Cursor cursor = this.database.rawQuery(query,null);

            list = new ArrayList<>();

            if (cursor != null) {
                while(cursor.moveToNext()){
                    Contas conta = new Contas();
                    conta.setIdConta(cursor.getInt(cursor.getColumnIndex("_id")));
                    conta.setNomeConta(cursor.getString(cursor.getColumnIndex("nomeconta")));
                    conta.setTipoConta(cursor.getString(cursor.getColumnIndex("tipoconta")));
                    list.add(conta);
                }
                cursor.close();
            }
        } catch (SQLException e)
        {
            Log.e(TAG, e.toString());
        }
        return list;
    }

    public void setList(ArrayList<Contas> contasArrayList) {
        this.list = contasArrayList;
    }

}
