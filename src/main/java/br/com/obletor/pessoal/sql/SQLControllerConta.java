/*
 * Keeps bank accounts in the contas table and works out their balances from entries in
 * lancamentos. Each balance is the sum of CREDITO entries minus the sum of DEBITO entries,
 * counting only entries with show = 1. The show flag also hides accounts without deleting them.
 * Lists filter accounts on it, and a permanent delete removes an account together with its
 * entries. The database handle is set only by open(), so open() must run before any other call and
 * close() after the last one.
 */
package br.com.obletor.pessoal.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.obletor.pessoal.dbHelpler.DBhelper;

/**
 * Each controller owns one DBhelper and one writable handle, opened and released as a pair through
 * open() and close().
 */
public class SQLControllerConta {
	private SQLiteDatabase database;
	private DBhelper dbhelper;
	private final Context ourcontext;

	public SQLControllerConta(Context c) {
		ourcontext = c;
	}

	/**
	 * Returns this, so a caller can chain creation, opening and the first query in one expression.
	 */
	public SQLControllerConta open() throws SQLException {
		dbhelper = new DBhelper(ourcontext);
		database = dbhelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbhelper.close();
	}

	/**
	 * Inserts a new account row and leaves the show column to the table's default.
	 */
	public boolean adicionarConta(String tipoConta, String nomeConta,
			String numeroConta, String numeroAgencia, String nomeBanco) {

		try {
			ContentValues cvs = new ContentValues();
			cvs.put("nomeconta", nomeConta);
			cvs.put("numeroconta", numeroConta);
			cvs.put("numeroagencia", numeroAgencia);
			cvs.put("nomebanco", nomeBanco);
			cvs.put("tipoconta", tipoConta);
			database.insert("contas", null, cvs);
			return true;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return false;
	}

	public boolean atualizarConta(long idConta, String tipoConta,
			String nomeConta, String numeroConta, String numeroAgencia,
			String nomeBanco) {

		try {
			ContentValues cvs = new ContentValues();
			cvs.put("nomeconta", nomeConta);
			cvs.put("numeroconta", numeroConta);
			cvs.put("numeroagencia", numeroAgencia);
			cvs.put("nomebanco", nomeBanco);
			cvs.put("tipoconta", tipoConta);
			// The id is a long, so the where clause always compares _id with a number. An id that
			// matches nothing changes no row and still returns true.
			database.update("contas", cvs, "_id = " + idConta, null);
			return true;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return false;
	}

	/**
	 * Hides the account by setting show to 0, which drops it from contasEsaldos, listarDadosContas
	 * and saldoTotalContas. Its entries stay untouched.
	 */
	public boolean ocultarConta(long idConta) {

		try {
			ContentValues cvs = new ContentValues();
			cvs.put("show", 0);
			database.update("contas", cvs, "_id = " + idConta, null);
			return true;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return false;
	}

	/**
	 * Sets show back to 1, which undoes ocultarConta and returns the account to the visible lists.
	 */
	public boolean restauraConta(long idConta) {

		try {
			ContentValues cvs = new ContentValues();
			cvs.put("show", 1);
			database.update("contas", cvs, "_id = " + idConta, null);
			return true;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return false;
	}

	public boolean deletarContaDefinitivamente(long idConta) {

		try {
			// Entries go first, so no lancamentos row is left pointing at an account id that no
			// longer exists.
			database.delete("lancamentos", "id_conta = " + idConta, null);
			database.delete("contas", "_id = " + idConta, null);
			return true;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return false;
	}

	/**
	 * Records a transfer as two entries with the same value, category and date: a DEBITO on the
	 * origin and a CREDITO on the destination. With 50 moved from account 1 to account 2, account
	 * 1's balance falls by 50, account 2's rises by 50, and the total over both is unchanged.
	 */
	public boolean transferencias(long idcatdeb, long id_conta_origem,
			long id_conta_destino, String valor, String descricao_origem,
			String descricao_destino, String data, String day, String month,
			String year) {

		try {

			ContentValues values1 = new ContentValues();
			values1.put("id_categoria_fk", idcatdeb);
			values1.put("valor", valor);
			values1.put("id_conta", id_conta_origem);
			// Each side's description names the other account, so either entry shows where the
			// money went or came from.
			values1.put("descricao", "Transferido para: " + descricao_destino);
			values1.put("flag", "DEBITO");
			values1.put("show", "1");
			values1.put("data", data);
			values1.put("day", day);
			values1.put("month", month);
			values1.put("year", year);
			database.insert("lancamentos", null, values1);

			ContentValues values2 = new ContentValues();
			values2.put("id_categoria_fk", idcatdeb);
			values2.put("valor", valor);
			values2.put("id_conta", id_conta_destino);
			values2.put("descricao", "Transferência da conta: "
					+ descricao_origem);
			values2.put("flag", "CREDITO");
			values2.put("show", "1");
			values2.put("data", data);
			values2.put("day", day);
			values2.put("month", month);
			values2.put("year", year);
			database.insert("lancamentos", null, values2);

			return true;

		} catch (SQLException e) {
			System.out.println(e);
		}
		return false;
	}

	/**
	 * Returns one row per visible account with its balance as somaconta, and the cursor is already
	 * on the first row. IFNULL turns an empty sum into 0, so an account with no entries reads 0.
	 * Credits of 100 and 50 with a debit of 30 give 120. The caller must close the cursor.
	 */
	public Cursor contasEsaldos() {
		try {
			String query = "SELECT c._id,"
					+ "c.nomeconta,"
					+ "c.numeroconta,"
					+ "c.numeroagencia,"
					+ "c.nomebanco,"
					+ "c.tipoconta,"

					+ "((select IFNULL(SUM(l2.valor),0) "
					+ " from contas c2 left outer join lancamentos l2 on c2._id=l2.id_conta where l2.flag='CREDITO' and c2._id=c._id AND l2.show = 1) - "
					+ " (select IFNULL(SUM(l3.valor),0) "
					+ " from contas c3 left outer join lancamentos l3 on c3._id=l3.id_conta "
					+ " where l3.flag='DEBITO' and c3._id=c._id AND l3.show = 1)) as somaconta"
					+ " from contas c where c.show = 1 "
					+ " group by c._id";

			Cursor mCursor = database.rawQuery(query, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * Runs the same query as contasEsaldos and returns the same visible accounts and balances.
	 */
	public Cursor listarDadosContas() {
		try {
			String query = "SELECT c._id,"
					+ "c.nomeconta,"
					+ "c.numeroconta,"
					+ "c.numeroagencia,"
					+ "c.nomebanco,"
					+ "c.tipoconta,"

					+ "((select IFNULL(SUM(l2.valor),0) "
					+ " from contas c2 left outer join lancamentos l2 on c2._id=l2.id_conta where l2.flag='CREDITO' and c2._id=c._id AND l2.show = 1) - "
					+ " (select IFNULL(SUM(l3.valor),0) "
					+ " from contas c3 left outer join lancamentos l3 on c3._id=l3.id_conta "
					+ " where l3.flag='DEBITO' and c3._id=c._id AND l3.show = 1)) as somaconta"

					+ " from contas c where c.show = 1 "
					+ " group by c._id";

			final Cursor mCursor = database.rawQuery(query, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * Lists every account except the given one, hidden accounts included. A null id builds "_id !=
	 * null", which matches no rows in SQL.
	 */
	public Cursor listarContasSpinners(Long id_conta) {
		try {
			String query = "SELECT _id,nomeconta from contas where _id != "
					+ id_conta;

			final Cursor mCursor = database.rawQuery(query, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * Same balance query as the visible list but keeps accounts with show = 0. Only their visible
	 * entries count toward somaconta.
	 */
	public Cursor listarContasOcultadas() {

		try {
			String query = "SELECT c._id,"
					+ "c.nomeconta,"
					+ "c.numeroconta,"
					+ "c.numeroagencia,"
					+ "c.nomebanco,"
					+ "c.tipoconta,"

					+ "((select IFNULL(SUM(l2.valor),0) "
					+ " from contas c2 left outer join lancamentos l2 on c2._id=l2.id_conta where l2.flag='CREDITO' and c2._id=c._id AND l2.show = 1) - "
					+ " (select IFNULL(SUM(l3.valor),0) "
					+ " from contas c3 left outer join lancamentos l3 on c3._id=l3.id_conta "
					+ " where l3.flag='DEBITO' and c3._id=c._id AND l3.show = 1)) as somaconta"

					+ " from contas c  where c.show = 0 "
					+ " group by c._id";

			final Cursor mCursor = database.rawQuery(query, null);
			if (mCursor != null) {
				mCursor.moveToFirst();
			}

			return mCursor;
		} catch (SQLException e) {
			return null;
		}

	}

	/**
	 * Produces a single row: visible credits minus visible debits over all visible accounts.
	 * Entries of hidden accounts are left out. It returns null only when an SQLException is
	 * thrown.
	 */
	public String saldoTotalContas() {

		// IFNULL usado para trocar o NULL pelo zero
		try {
			String query = "SELECT "

					+ " ((select IFNULL(SUM(l.valor),0) "

					+ " FROM contas c "

					+ " LEFT JOIN lancamentos l ON c._id = l.id_conta WHERE l.flag ='CREDITO' AND l.show = 1 AND c.show = 1) "

					+ " - (select IFNULL(SUM(ll.valor),0) "

					+ " FROM contas cc "

					+ " LEFT JOIN lancamentos ll ON cc._id = ll.id_conta WHERE ll.flag ='DEBITO' AND ll.show = 1 AND cc.show = 1)) as somaconta";

			String saldo = "0";
			Cursor mCursor = database.rawQuery(query, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
				// The numeric result is read as text, so the caller gets the sum as SQLite renders
				// it, for example "120" or "120.5".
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
	 * Unlike saldoDaConta, this ignores the account's own show flag, so a hidden account still
	 * reports its balance.
	 */
	public String saldoDeUmaConta(Long id_conta) {
		// IFNULL usado para trocar o NULL pelo zero
		try {
			String query = "SELECT "

					+ " ((select IFNULL(SUM(valor),0) "

					+ " from lancamentos where id_conta = "
					+ id_conta
					+ " and flag = 'CREDITO' AND show = 1) "

					+ " - (select IFNULL(SUM(valor),0) "

					+ " from lancamentos where id_conta = "
					+ id_conta
					+ " and flag = 'DEBITO' AND show = 1)) as somaconta";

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
	 * Returns only the visible credit total, the first half of the saldoDeUmaConta subtraction.
	 */
	public String creditoDeUmaConta(Long id_conta) {
		// IFNULL usado para trocar o NULL pelo zero
		try {
			String query = "SELECT "

					+ "(select IFNULL(SUM(valor),0) "

					+ " from lancamentos where id_conta = "
					+ id_conta
					+ " and flag = 'CREDITO' AND show = 1) as somaconta";

			String credito = "0";
			Cursor mCursor = database.rawQuery(query, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
				credito = mCursor.getString(0);
				mCursor.close();
			}
			return credito;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return null;
	}

	/**
	 * Returns only the visible debit total, the half that saldoDeUmaConta subtracts.
	 */
	public String debitoDeUmaConta(Long id_conta) {
		// IFNULL usado para trocar o NULL pelo zero
		try {
			String query = "SELECT "

					+ "(select IFNULL(SUM(valor),0) "

					+ " from lancamentos where id_conta = "
					+ id_conta
					+ " and flag = 'DEBITO' AND show = 1) as somaconta";

			String debito = "0";
			Cursor mCursor = database.rawQuery(query, null);

			if (mCursor != null) {
				mCursor.moveToFirst();
				debito = mCursor.getString(0);
				mCursor.close();
			}
			return debito;
		} catch (SQLException e) {
			System.err.println("Erro: " + e);
		}
		return null;
	}

	/*
	 * Simbolo moeda do sistema
	 */
	public String listaSimboloMoeda() {
		// Falls back to an empty string when settings has no row, which makes moveToFirst fail and
		// getString throw CursorIndexOutOfBoundsException, or when the query fails.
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
