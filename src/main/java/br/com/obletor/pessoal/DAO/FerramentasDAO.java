/*
 * Reads and writes the settings table, which this code treats as one record holding an e-mail in
 * emailwd and a PIN in passwd. update sets both values, while getPIN and getEmail each read one of
 * them back from the first row. open must be called first because it sets the database these
 * methods use.
 */
package br.com.obletor.pessoal.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.obletor.pessoal.Entidades.Ferramentas;
import br.com.obletor.pessoal.dbHelpler.DBhelper;

import java.io.Serializable;

public class FerramentasDAO implements Serializable {

    private static final String TAG = "planilhaTag";

    private SQLiteDatabase database;
    private DBhelper dbhelper;

    private final Context ourcontext;

    public FerramentasDAO(Context c){
        ourcontext = c;
    }

    public FerramentasDAO open() throws SQLException {
        dbhelper = new DBhelper(ourcontext);
        database = dbhelper.getWritableDatabase();
        return this;
    }

    public void close(){
        dbhelper.close();
    }

    public boolean update(Ferramentas ferramentas){
        try {
            ContentValues content1 = new ContentValues();
            content1.put("emailwd", ferramentas.getEmail());
            content1.put("passwd", ferramentas.getSenha());
            // The null WHERE clause applies both values to every row of settings.
            this.database.update("settings", content1 ,null,null);
        }catch(SQLException e) {
            Log.e(TAG, "erro update settings: "+e);
            return false;
        }
        return true;
    }

    /**
     * Returns the passwd column, the same value that update stores from getSenha.
     */
    public String getPIN() {

        Cursor cursor;

        try {
            cursor = this.database.rawQuery("SELECT "
                    + "passwd FROM settings" ,null);
            if (cursor != null) {

                // Only the first row is read; an SQLException makes the method return an empty
                // string.
                cursor.moveToFirst();
            }
            String pin = cursor.getString(cursor.getColumnIndex("passwd"));
            cursor.close();
            return pin;

        } catch(SQLException e) {
            Log.e(TAG, "erro: " +e);
            return "";
        }
    }
    public String getEmail() {

        Cursor cursor;

        try {
            cursor = this.database.rawQuery("SELECT "
                    + "emailwd FROM settings" ,null);
            if (cursor != null) {
                // Same single-row read as getPIN, returning the first row's emailwd, or an empty
                // string on SQLException.
                cursor.moveToFirst();
            }
            String email = cursor.getString(cursor.getColumnIndex("emailwd"));
            cursor.close();
            return email;

        } catch(SQLException e) {
            Log.e(TAG, "erro: " +e);
            return "";
        }
    }
}
