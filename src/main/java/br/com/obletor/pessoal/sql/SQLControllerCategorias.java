/*
 * Wraps one writable database connection to add, rename and hide categories and to run sum queries
 * over entries by account, by flag and by category name. open() must be called before any other
 * method, and close() releases the helper. Query methods return cursors already moved to their
 * first row, or null if the query threw; closing them is left to the caller. Deleting a category
 * hides it after moving its entries to category 1.
 */
package br.com.obletor.pessoal.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.obletor.pessoal.dbHelpler.DBhelper;

public class SQLControllerCategorias {
	private DBhelper dbhelper;
	private Context ourcontext;
	/**
	 * Null until open() runs; every query and update uses it.
	 */
	private SQLiteDatabase database;

	public SQLControllerCategorias(Context c) {
		ourcontext = c;
	}

	public SQLControllerCategorias open() throws SQLException {
		dbhelper = new DBhelper(ourcontext);
		// Uses getWritableDatabase rather than DBhelper.open(), so the helper's own myDataBase
		// stays null and close() relies on SQLiteOpenHelper's close.
		database = dbhelper.getWritableDatabase();

		return this;
	}

	public void close() {
		dbhelper.close();
	}

	public boolean adicionarCategoria(String categoria) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(DBhelper.CATEGORIA_NOME, categoria);
			// The row id returned by insert is discarded, so the result is true whenever no
			// SQLException escapes.
			database.insert(DBhelper.TABLE_CATEGORIAS, null, cv);

			return true;

		} catch (SQLException e) {
			System.out.println(e);

		}
		return false;
	}

	public Cursor Lista() {
		Cursor cursor = null;

		try {
			// Only rows with show = 1 appear, so categories hidden by deletarUmaCat drop out of
			// this list.
			cursor = database.rawQuery(
					"SELECT _id,nome FROM categorias where show = 1", null);

			if (cursor != null) {
				cursor.moveToFirst();

			}

		} catch (SQLException e) {
			System.out.println("error: " + e);
		}
		return cursor;
	}

	public Cursor DebitoCategoria(long id_conta) {

		Cursor cursor = null;

		try {

			// The LEFT JOIN keeps debit entries whose category id matches no row; they are grouped
			// under a null name. sum converts the TEXT valor values to numbers.
			cursor = database
					.rawQuery(
							"SELECT c.nome,sum(l.valor) AS totalDC  FROM lancamentos l  LEFT JOIN categorias c ON l.id_categoria_fk = c._id WHERE l.id_conta = "
									+ id_conta
									+ " AND l.flag = 'DEBITO'  GROUP BY c.nome",
							null);

			if (cursor != null) {
				cursor.moveToFirst();

			}

		} catch (SQLException e) {
			System.out.println("error: " + e);
		}

		return cursor;

	}

	public Cursor CreditoCategoria(long id_conta) {

		Cursor cursor = null;

		try {
			// Same grouping as DebitoCategoria, but for CREDITO entries.
			cursor = database
					.rawQuery(
							"SELECT c.nome,sum(l.valor) AS totalDC  FROM lancamentos l  LEFT JOIN categorias c ON l.id_categoria_fk = c._id WHERE l.id_conta = "
									+ id_conta
									+ " AND l.flag = 'CREDITO'  GROUP BY c.nome",
							null);

			if (cursor != null) {
				cursor.moveToFirst();

			}

		} catch (SQLException e) {
			System.out.println("error: " + e);
		}

		return cursor;

	}

	// método para a soma dos lançamentos POR CONTA
	public Cursor totalConta(long id_conta) {

		Cursor cursor = null;

		try {
			// Adds every entry of the account, whatever its flag, into one total.
			cursor = database
					.rawQuery(
							"SELECT sum(l.valor) AS totalDC  FROM lancamentos l  WHERE l.id_conta = "
									+ id_conta, null);

			if (cursor != null) {
				cursor.moveToFirst();

			}

		} catch (SQLException e) {
			System.out.println("error: " + e);
		}

		return cursor;

	}

	public Cursor totalGeral() {

		Cursor cursor = null;

		try {
			// Same sum as totalConta, but across all accounts.
			cursor = database
					.rawQuery(
							"SELECT sum(l.valor) AS totalDC  FROM lancamentos l ",
							null);

			if (cursor != null) {
				cursor.moveToFirst();

			}

		} catch (SQLException e) {
			System.out.println("error: " + e);
		}

		return cursor;

	}

	// método para a soma dos lançamentos POR CONTA do tipo C ou D
	public Cursor totalDebitoConta(long id_conta) {

		Cursor cursor = null;

		try {
			// Only DEBITO entries of the account; totalCreditoConta below does the same for
			// CREDITO.
			cursor = database
					.rawQuery(
							"SELECT sum(l.valor) AS totalDC  FROM lancamentos l  WHERE l.id_conta = "
									+ id_conta + " AND l.flag = 'DEBITO'", null);

			if (cursor != null) {
				cursor.moveToFirst();

			}

		} catch (SQLException e) {
			System.out.println("error: " + e);
		}

		return cursor;

	}

	public Cursor totalCreditoConta(long id_conta) {

		Cursor cursor = null;

		try {
			cursor = database
					.rawQuery(
							"SELECT sum(l.valor) AS totalDC  FROM lancamentos l  WHERE l.id_conta = "
									+ id_conta
									+ " AND l.flag = 'CREDITO'", null);

			if (cursor != null) {
				cursor.moveToFirst();

			}

		} catch (SQLException e) {
			System.out.println("error: " + e);
		}

		return cursor;

	}

	public boolean atualizar(long id_cat, String nome) {
		try {
			ContentValues cavalues = new ContentValues();
			cavalues.put("nome", nome);
			// Only the name changes; show keeps its value.
			String where = "_id = " + id_cat;
			database.update("categorias", cavalues, where, null);

			return true;

		} catch (SQLException e) {
			System.err.println("Erro: " + e);

		}
		return false;
	}

	public boolean deletarUmaCat(long id) {
		try {
			// tranferindo o id para a categoria Geral(1) antes de deletar
			ContentValues cvLancamentos = new ContentValues();
			// Entries move to category 1 first, so none keeps pointing at the hidden category. If
			// id is 1, its entries stay on 1 and Geral itself becomes hidden.
			cvLancamentos.put(DBhelper.LANCAMENTO_FK_CATEGORIA, 1);
			String whereLancamentos = DBhelper.LANCAMENTO_FK_CATEGORIA + " = " + id;
			database.update(DBhelper.TABLE_LANCAMENTOS, cvLancamentos, whereLancamentos, null);

			ContentValues cavalues = new ContentValues();
			// The row is kept with show = 0, so joins on existing ids still find a name while
			// Lista stops listing it.
			cavalues.put(DBhelper.CATEGORIA_SHOW, 0);
			String where = "_id = " + id;
			database.update(DBhelper.TABLE_CATEGORIAS, cavalues, where, null);

			return true;

		} catch (SQLException e) {
			System.err.println("Erro: " + e);

		}
		return false;
	}

}
