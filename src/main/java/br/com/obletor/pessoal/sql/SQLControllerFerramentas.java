/*
 * Reads and writes app-wide settings: the currency symbol, the password and the recovery e-mail.
 * Each update has no where clause, so it rewrites those columns in every settings row. Each read
 * takes the first row only. As with the other controllers, open() must come before any call.
 */
package br.com.obletor.pessoal.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.obletor.pessoal.dbHelpler.DBhelper;

public class SQLControllerFerramentas {
	private SQLiteDatabase database;
	private DBhelper dbhelper;
	private final Context ourcontext;

	public SQLControllerFerramentas(Context c) {
		ourcontext = c;
	}

	public SQLControllerFerramentas open() throws SQLException {
		dbhelper = new DBhelper(ourcontext);
		database = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbhelper.close();
	}

	public boolean atualizarSimboloMoeda(String simbolo) {

		try {
			ContentValues cvs = new ContentValues();
			cvs.put("cifra", simbolo);
			// A null where clause applies the new symbol to all rows of settings.
			database.update("settings", cvs, null, null);
			return true;
		} catch (SQLException e) {
		}
		return false;
	}

	public boolean atualizarSenhaEmailDeSeguranca(String password, String email) {

		try {
			ContentValues cvs = new ContentValues();
			cvs.put("passwd", password);
			cvs.put("emailwd", email);
			database.update("settings", cvs, null, null);
			return true;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return false;
	}

	/*
	 * Senha do sistema
	 */
	public String listaSenhaDoSistema() {
		// Returns an empty string when settings is empty or the query fails. Callers cannot tell
		// that apart from a stored empty password.
		String query = "SELECT passwd FROM settings";
		String resultado = "";

		try (Cursor c1 = database.rawQuery(query, null)) {
			c1.moveToFirst();

			resultado = c1.getString(0);
		} catch (SQLException | CursorIndexOutOfBoundsException e) {
		}

		return resultado;
	}

	public String listaEmail() {
		String emailRecuperacao = "";
		String selectQuery = "SELECT emailwd FROM settings";

		try (Cursor cursor = database.rawQuery(selectQuery, null)) {
			cursor.moveToFirst();
			emailRecuperacao = cursor.getString(0);

		} catch (CursorIndexOutOfBoundsException e) {
			// On failure the result carries the exception's text instead of an address, so callers
			// receive that message as the returned string.
			emailRecuperacao += e;
		} catch (SQLException e) {
			emailRecuperacao += e;
		}
		return emailRecuperacao;
	}

	/*
	 * Simbolo moeda do sistema
	 * 
	 */

	public String listaSimboloMoeda() {
		String resultado = "";
		final String querySimbolo = "SELECT cifra FROM settings";
		try (Cursor c1 = database.rawQuery(querySimbolo, null)) {
			c1.moveToFirst();

			resultado = c1.getString(0);
		} catch (SQLException | CursorIndexOutOfBoundsException e) {
		}

		return resultado;
	}

}
