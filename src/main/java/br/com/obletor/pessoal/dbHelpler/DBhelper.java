/*
 * Builds and opens the app's SQLite database of accounts, categories, entries and a settings row,
 * seeding each table on first creation. SQLiteOpenHelper calls onCreate for a new file and
 * onUpgrade when the stored version is below DB_VERSION; open() and getWritableDatabase trigger
 * these. getDatabase follows a second path: if no database file can be opened, it lets the helper
 * create one and then overwrites it with a copy from the assets folder before opening its own
 * read-write handle. Other classes use the public table and column constants to build their
 * queries.
 */
package br.com.obletor.pessoal.dbHelpler;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DBhelper extends SQLiteOpenHelper {
	// The Android's default system path of your application database.
	private String DB_PATH = "";

	static final String DB_NAME = "CAIXA.DB";

	/**
	 * Assigned only by open(), so close() checks it for null before closing it.
	 */
	private SQLiteDatabase myDataBase;

	private Context myContext;

	/**
	 * When a stored database has a lower version, SQLiteOpenHelper passes that version to
	 * onUpgrade as oldVersion.
	 */
	static final int DB_VERSION = 6;

	public static final String TABLE_LANCAMENTOS = "lancamentos";
	public static final String LANCAMENTO_ID = "_id";
	public static final String LANCAMENTO_FK_CONTA = "id_conta";
	public static final String LANCAMENTO_FK_CATEGORIA = "id_categoria_fk";
	public static final String LANCAMENTO_FLAG = "flag";
	public static final String LANCAMENTO_DATA = "data";
	public static final String LANCAMENTO_DESCRICAO = "descricao";
	public static final String LANCAMENTO_VALOR = "valor";
	public static final String LANCAMENTO_SHOW = "show";
	public static final String LANCAMENTO_SALDO = "saldo";
	// formatar datas
	public static final String LANCAMENTO_DAY = "day";
	public static final String LANCAMENTO_MONTH = "month";
	public static final String LANCAMENTO_YEAR = "year";

	public static final String TABLE_SETTINGS = "settings";

	public static final String CIFRA = "cifra";
	public static final String MAILPASSWD = "emailwd";
	public static final String PASSWD = "passwd";

	public static final String TABLE_CATEGORIAS = "categorias";
	public static final String CATEGORIA_ID = "_id";
	public static final String CATEGORIA_SHOW = "show";
	public static final String CATEGORIA_NOME = "nome";

	public static final String TABLE_CONTA = "contas";
	public static final String CONTA_ID = "_id";
	public static final String CONTA_NOME = "nomeconta";
	public static final String CONTA_NUMERO = "numeroconta";
	public static final String CONTA_AGENCIA = "numeroagencia";
	public static final String CONTA_BANCO = "nomebanco";
	public static final String CONTA_TIPO = "tipoconta";
	public static final String CONTA_SHOW = "show";
	public static final String CONTA_ORDENAR = "ordenar";
	public static final String CONTA_DATE_TIMESTAMP = "date";
	public static final String CONTA_SOMA = "somaconta";

	/**
	 * onCreate runs this after contas and categorias exist, so both tables named in the foreign
	 * keys are already there.
	 */
	private static final String CREATE_LANCAMENTOS = "CREATE TABLE "
			+ TABLE_LANCAMENTOS + "(" + LANCAMENTO_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + LANCAMENTO_FK_CONTA
			+ " INTEGER NOT NULL, " + LANCAMENTO_FK_CATEGORIA
			+ " INTEGER NOT NULL, " + LANCAMENTO_FLAG + " TEXT NOT NULL, "
			+ LANCAMENTO_DATA + " TEXT NOT NULL, " + LANCAMENTO_DESCRICAO
			+ " TEXT NOT NULL, " + LANCAMENTO_VALOR + " TEXT NOT NULL, "
			+ LANCAMENTO_SHOW + " BOOLEAN DEFAULT 1, " + LANCAMENTO_SALDO
			+ " BOOLEAN DEFAULT 0, " + LANCAMENTO_DAY + " TEXT NOT NULL, "
			+ LANCAMENTO_MONTH + " TEXT NOT NULL, " + LANCAMENTO_YEAR
			+ " TEXT NOT NULL, "
			+ " FOREIGN KEY(id_categoria_fk) REFERENCES " + TABLE_CATEGORIAS
			+ "(" + CATEGORIA_ID + "), " + " FOREIGN KEY(id_conta) "
			+ "REFERENCES " + TABLE_CONTA + "(" + CONTA_ID + "));";

	private static final String CREATE_SETTINGS = "CREATE TABLE "
			+ TABLE_SETTINGS + "(" + CIFRA + " TEXT, " + MAILPASSWD
			+ " TEXT, " + PASSWD + " TEXT);";

	private static final String CREATE_CATEGORIA = "CREATE TABLE "
			+ TABLE_CATEGORIAS + "(" + CATEGORIA_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + CATEGORIA_SHOW
			+ " BOOLEAN DEFAULT 1, " + CATEGORIA_NOME + " TEXT NOT NULL);";

	private static final String CREATE_CONTA = "CREATE TABLE " + TABLE_CONTA
			+ "(" + CONTA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ CONTA_NOME + " TEXT NOT NULL, " + CONTA_NUMERO + " TEXT, "
			+ CONTA_AGENCIA + " TEXT, " + CONTA_BANCO + " TEXT, " + CONTA_TIPO
			+ " TEXT," + CONTA_SHOW + " BOOLEAN DEFAULT 1, " + CONTA_ORDENAR
			+ " INTEGER DEFAULT 1, " +

			CONTA_DATE_TIMESTAMP + " datetime NOT NULL DEFAULT current_timestamp);";

	private static final String INSERT_SETTINGS = "INSERT INTO "
			+ TABLE_SETTINGS + "(" + CIFRA + ", " + MAILPASSWD + ", "
			+ PASSWD + ")  VALUES ('R$','','');";
	/**
	 * On a fresh contas table this row gets _id 1, which INSERT_LANCAMENTO_DEFAULT uses as its
	 * id_conta.
	 */
	private static final String INSERT_CONTA_DEFAULT = "INSERT INTO "
			+ TABLE_CONTA + "(" + CONTA_NOME + ", " + CONTA_NUMERO + ", "
			+ CONTA_AGENCIA + ", " + CONTA_BANCO + ", " + CONTA_TIPO
			+ ") VALUES ('Minha Carteira','0000001','0101-1','Carteira','CORRENTE');";
	/**
	 * These formatters run once, when the class loads, so dia, mes and ano keep the date of that
	 * first load for the rest of the process.
	 */
	private static SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
	private static SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
	private static SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
	private static String dia = sdfDay.format(new Date());
	private static String mes = sdfMonth.format(new Date());
	private static String ano = sdfYear.format(new Date());
	/**
	 * The data column gets dd-MM-yyyy in quotes. Day, month and year are unquoted, so SQLite reads
	 * them as numbers: a day of 07 is stored in the TEXT column as 7.
	 */
	private static final String INSERT_LANCAMENTO_DEFAULT = "INSERT INTO "
			+ TABLE_LANCAMENTOS + "(" + LANCAMENTO_FK_CONTA + ", "
			+ LANCAMENTO_FK_CATEGORIA + ", " + LANCAMENTO_FLAG + ", "
			+ LANCAMENTO_DATA + ", " + LANCAMENTO_DESCRICAO + ", "
			+ LANCAMENTO_DAY + ", " + LANCAMENTO_MONTH + ", " + LANCAMENTO_YEAR
			+ ", " + LANCAMENTO_VALOR + ") VALUES (1,1,'CREDITO','" + dia + "-"
			+ mes + "-" + ano + "','Meu saldo na carteira'," + dia + ","
			+ mes + "," + ano + ",'0.01');";

	/**
	 * Geral is inserted first, so on a fresh table it gets _id 1. The default entry and
	 * deletarUmaCat both rely on that id.
	 */
	private static final String INSERT_CATEGORIAS = "INSERT INTO "
			+ TABLE_CATEGORIAS + "(" + CATEGORIA_NOME + ") VALUES ('Geral'), "
			+ "('Alimentação'), ('Farmácia'), ('Salário'), "
			+ "('Supermercado'), ('Outros');";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DBhelper(Context context) {

		// No database is opened here; SQLiteOpenHelper waits for the first getReadableDatabase or
		// getWritableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;

		// getDatabasePath gives the full file path; its parent is the folder that will hold the
		// database.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

	}

	public DBhelper open() throws SQLException {
		// On first call this may run onCreate or onUpgrade before it returns.
		myDataBase = this.getWritableDatabase();
		Log.d("ContentValues", "DbHelper Opening Version: "
				+ myDataBase.getVersion());

		return this;

	}

	@Override
	public synchronized void close() {

		// Null when open() was never called, for example when a caller used getWritableDatabase
		// directly.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Tables are created in dependency order. Account 1 and category 1 must exist before the
		// default entry refers to them. An SQLException stops the remaining statements, is logged,
		// and onCreate still returns normally.
		try {

			db.execSQL(CREATE_CONTA);
			db.execSQL(INSERT_CONTA_DEFAULT);
			db.execSQL(CREATE_CATEGORIA);
			db.execSQL(INSERT_CATEGORIAS);
			db.execSQL(CREATE_LANCAMENTOS);
			db.execSQL(INSERT_LANCAMENTO_DEFAULT);
			db.execSQL(CREATE_SETTINGS);
			db.execSQL(INSERT_SETTINGS);

		} catch (SQLException e) {
			Log.e("ContentValues", "erro: " + e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions 1 to 4 fall through to 5: none of them has ordenar or saldo. The two columns
		// added here already exist in the CREATE statements for fresh installs.
		switch (oldVersion) {

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// ADD COLUMN fills existing rows with the default: 1 for ordenar, 0 for saldo.
			db.execSQL("ALTER TABLE " + TABLE_CONTA + " ADD COLUMN "
					+ CONTA_ORDENAR + " INTEGER DEFAULT 1; ");
			db.execSQL("ALTER TABLE " + TABLE_LANCAMENTOS + " ADD COLUMN "
					+ LANCAMENTO_SALDO + " BOOLEAN DEFAULT 0; ");

			break;
		}
	}

	// metodo para checar se o BD existe

	private boolean checkDataBase() {
		// Stays null when openDatabase throws, so the return value reports whether the file could
		// be opened.
		SQLiteDatabase checkDB = null;

		try {

			// Opened read-only so that the check does not create a file.
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
			checkDB.close();

		} catch (SQLiteException e) {

			// database does't exist yet.
			Log.i("ContentValues", e.toString());
		}
		return checkDB != null;
	}

	// metodo para copiar o BD para a pasta do app
	private void createDataBase() throws Exception {
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// nada a fazer - o banco existe
		} else {
			// cria um banco vazio no sistema
			// e poseriormente as copias antigas serao copiadas sobre ele
			this.getReadableDatabase();
			try {
				// getReadableDatabase on the line above has just created the file through
				// onCreate; this overwrites it with the DB_NAME asset.
				copyDatabase();

			} catch (IOException e) {

				// Error is not an Exception, so the catch in getDatabase does not intercept it and
				// it reaches the caller.
				throw new Error("Não foi possível copiar o arquivo");
			}
		}
	}

	public SQLiteDatabase getDatabase() {
		// Open the database

		try {
			// Each call returns a new handle that the caller must close. If createDataBase or
			// openDatabase throws an Exception, the helper's shared writable database is returned
			// instead, and close() on the helper closes that one.
			createDataBase();

			return SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
					null, SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception e) {

			return this.getWritableDatabase();
		}
	}

	private void copyDatabase() throws IOException {
		// Open your local db as the input stream
		String outFileName = DB_PATH + DB_NAME;
		// FileOutputStream truncates any existing file at this path before the copy writes into
		// it.
		OutputStream myOutput = new FileOutputStream(outFileName);
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream; the loop also stops on a read of 0 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();
	}

}
