/*
 * Handles single entries in lancamentos: adding, editing, moving them between accounts and hiding
 * or restoring them through the show flag. The lists and balances it offers include only entries
 * with show = 1, except listarItensDeletados, which returns the hidden ones. Balances are credits
 * minus debits, read back as text. open() must be called first because it is the only place the
 * handle is set.
 */
package br.com.obletor.pessoal.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.obletor.pessoal.dbHelpler.DBhelper;

public class SQLControllerItem {
	private SQLiteDatabase database;
	private DBhelper dbhelper;
	private Context ourcontext;

	public SQLControllerItem(Context c) {
		ourcontext = c;
	}

	public SQLControllerItem open() throws SQLException {
		dbhelper = new DBhelper(ourcontext);
		database = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbhelper.close();
	}

	/**
	 * tipo is stored as the entry's flag, which balance queries expect to be "CREDITO" or
	 * "DEBITO". show is not set, so the row takes the table default, and that decides whether the
	 * show = 1 filters include it.
	 */
	public boolean adicionarUmItem(long id_conta, String tipo, String data,
			String descricao, String valor, long idcat, String day,
			String month, String year) {
		try {

			ContentValues values2 = new ContentValues();
			values2.put("id_categoria_fk", idcat);
			values2.put("flag", tipo);
			values2.put("data", data);
			values2.put("descricao", descricao);
			values2.put("valor", valor);
			values2.put("day", day);
			values2.put("month", month);
			values2.put("year", year);
			values2.put("id_conta", id_conta);
			database.insert("lancamentos", null, values2);
			return true;
		} catch (SQLException e) {
			System.out.println(e);
		}
		return false;

	}

	/**
	 * Gives an account's visible balance, but only while the account is visible. For a hidden
	 * account both subqueries find no rows and IFNULL gives 0 - 0.
	 */
	public String saldoDaConta(Long id_conta) {

		// IFNULL usado para trocar o NULL pelo zero
		try {

			String query = "SELECT "

					+ " ((select IFNULL(SUM(l.valor),0) "

					+ " FROM contas c "

					+ " LEFT JOIN lancamentos l ON c._id = l.id_conta WHERE l.flag ='CREDITO' AND l.show = 1 AND l.id_conta = "
					+ id_conta + " AND c.show = 1) "

					+ " - (select IFNULL(SUM(ll.valor),0) "

					+ " FROM contas cc "

					+ " LEFT JOIN lancamentos ll ON cc._id = ll.id_conta WHERE ll.flag ='DEBITO' AND ll.show = 1 AND ll.id_conta = "
					+ id_conta + " AND cc.show = 1)) as somaconta";

			String saldo = "0";
			Cursor mCursor = database.rawQuery(query, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
				saldo = mCursor.getString(0);
				mCursor.close();
			}
			return saldo;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return null;
	}

	/**
	 * Returns the account's visible entries, newest _id first, with the category name. The left
	 * join leaves the name null when no category matches. The result is null if the query throws,
	 * and the caller must close it.
	 */
	public Cursor ListaDeUmaConta(Long id_conta) {

		Cursor mCursor = null;
		try {
			String query = "SELECT l._id,l.flag,l.data,l.descricao,l.valor,ca.nome FROM contas c "

					+ " LEFT JOIN lancamentos l ON c._id =  l.id_conta LEFT JOIN categorias ca ON l.id_categoria_fk =  ca._id WHERE l.show = 1 AND c._id = "
					+ id_conta + " ORDER BY l._id DESC";

			mCursor = database.rawQuery(query, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		} catch (SQLException e) {
			System.out.println("error: " + e);
		}
		return mCursor;
	}

	public boolean atualizarItem(long idItem, String flag, String data,
			String descricao, String valor, long idCategoria) {

		try {
			ContentValues cvs = new ContentValues();
			cvs.put("id_categoria_fk", idCategoria);
			cvs.put("flag", flag);
			cvs.put("data", data);
			cvs.put("descricao", descricao);
			cvs.put("valor", valor);
			database.update("lancamentos", cvs, "_id = " + idItem, null);
			return true;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return false;
	}

	// restaura item que foi removido
	public boolean remostrarUmItem(long iditem) {
		try {
			ContentValues cvs = new ContentValues();
			cvs.put("show", 1);
			database.update("lancamentos", cvs, "_id = " + iditem, null);
			return true;
		} catch (SQLException e) {
		}
		return false;
	}

	/**
	 * Hides the entry rather than removing it, so remostrarUmItem can bring it back.
	 */
	public boolean deletarUmItem(long iditem) {
		try {
			ContentValues cvs = new ContentValues();
			cvs.put("show", 0);
			database.update("lancamentos", cvs, "_id = " + iditem, null);
			return true;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return false;
	}

	// listar os itens deletados
	public Cursor listarItensDeletados() {

		Cursor mCursor = null;
		try {
			String query = "SELECT l._id,"
					+ "l.flag,"
					+ "l.data,"
					+ "l.descricao,"
					+ "l.valor"

					+ " FROM contas c "

					+ " LEFT JOIN lancamentos l ON c._id =  l.id_conta WHERE l.show = 0 ORDER BY l._id DESC";

			mCursor = database.rawQuery(query, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}

		} catch (SQLException e) {
		}

		return mCursor;
	}

	// transferir item para outra conta
	public boolean transfereItemParaOutraConta(String iditem, Long contaVelha,
			String novaConta) {

		try {
			ContentValues cvs = new ContentValues();
			cvs.put("id_conta", novaConta);
			database.update("lancamentos", cvs, "_id = ?"
					+ " AND id_conta = " + contaVelha,
					new String[] { iditem });

			return true;
		} catch (SQLException e) {
			System.out.println(e);
		}
		return false;
	}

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
