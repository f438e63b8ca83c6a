/*
 * Exercises the SQL controllers, the DAOs and DBhelper on a fresh database under Robolectric. Each
 * test starts from the seeded rows: one account, Minha Carteira, holding a single 0.01 entry in
 * Geral, plus six categories and the R$ symbol. @Before opens the account, category and entry
 * controllers, and @After closes them. Tests that delete or rebuild the file call fechar first and
 * abrir at the end, so that pairing still holds. The controllers take and return amounts as text,
 * which the tests parse and compare with a tolerance.
 */
package br.com.obletor.pessoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.DAO.FerramentasDAO;
import br.com.obletor.pessoal.dbHelpler.DBhelper;
import br.com.obletor.pessoal.sql.SQLControllerCategorias;
import br.com.obletor.pessoal.sql.SQLControllerConta;
import br.com.obletor.pessoal.sql.SQLControllerFerramentas;
import br.com.obletor.pessoal.sql.SQLControllerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Jobs 20 to 24: the data layer's public calls, on the database that DBhelper creates. */
@RunWith(RobolectricTestRunner.class)
public class DadosTest {

    private Context ctx;
    private SQLControllerConta contas;
    private SQLControllerCategorias categorias;
    private SQLControllerItem itens;

    @Before
    public void abrir() {
        ctx = RuntimeEnvironment.getApplication();
        contas = new SQLControllerConta(ctx).open();
        categorias = new SQLControllerCategorias(ctx).open();
        itens = new SQLControllerItem(ctx).open();
    }

    @After
    public void fechar() {
        contas.close();
        categorias.close();
        itens.close();
    }

    /** Every row's column, as text; an empty cursor gives an empty list. */
    private static List<String> coluna(Cursor c, String nome) {
        List<String> valores = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            valores.add(c.getString(c.getColumnIndexOrThrow(nome)));
        }
        // The cursor is closed here, so each call needs a fresh query, and the cursor passed in
        // must not be reused.
        c.close();
        return valores;
    }

    private void item(long conta, String flag, String valor, long categoria) {
        // Every entry is dated 10-03-2026, with its parts passed separately, and described as x.
        // The assertion fails the test at once if the insert reports false.
        assertTrue(itens.adicionarUmItem(conta, flag, "10-03-2026", "x", valor, categoria, "10", "03", "2026"));
    }

    private long novaConta(String nome) {
        // The new id is read back as the last _id of contasEsaldos. This assumes that query lists
        // the newest visible account last, and a new account that is hidden would not appear
        // there.
        contas.adicionarConta("CORRENTE", nome, "1", "2", "Banco");
        List<String> ids = coluna(contas.contasEsaldos(), "_id");
        return Long.parseLong(ids.get(ids.size() - 1));
    }

    // DBhelper

    @Test
    public void bancoNovoTrazAsLinhasSemeadas() {
        assertEquals(List.of("Minha Carteira"), coluna(contas.contasEsaldos(), "nomeconta"));
        assertEquals(List.of("Geral", "Alimentação", "Farmácia", "Salário", "Supermercado", "Outros"),
                coluna(categorias.Lista(), "nome"));
        // The cursor is read with no move call, so this check needs ListaDeUmaConta to return it
        // already on a row. Columns 2, 3 and 5 hold the date, the description and the category
        // name.
        Cursor seed = itens.ListaDeUmaConta(1L);
        assertEquals("Meu saldo na carteira", seed.getString(3));
        // The seed entry is dated when the database is created, so it matches today in the same
        // dd-MM-yyyy shape the date dialog writes.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), seed.getString(2));
        assertEquals("Geral", seed.getString(5));
        assertEquals("R$", contas.listaSimboloMoeda());
    }

    @Test
    public void getDatabaseNumaInstalacaoNovaAbreOBancoSemeado() {
        // The controllers are closed before the delete so the file is not held open; abrir at the
        // end restores them for @After.
        fechar();
        assertTrue(ctx.deleteDatabase("CAIXA.DB"));
        SQLiteDatabase db = new DBhelper(ctx).getDatabase();
        assertEquals(List.of("Minha Carteira"), coluna(db.rawQuery("SELECT nomeconta FROM contas", null), "nomeconta"));
        assertEquals(6, coluna(db.rawQuery("SELECT nome FROM categorias", null), "nome").size());
        // getDatabase must open the file at the app's standard database path.
        assertEquals(ctx.getDatabasePath("CAIXA.DB").getPath(), db.getPath());
        db.close();
        abrir();
    }

    @Test
    public void atualizarArquivoDasVersoes4e5AcrescentaOrdenarESaldo() {
        fechar();
        // Both older versions get the same schema, which lacks the ordenar and saldo columns, with
        // one account and one entry.
        for (int versao : new int[] {4, 5}) {
            ctx.deleteDatabase("CAIXA.DB");
            File arquivo = ctx.getDatabasePath("CAIXA.DB");
            arquivo.getParentFile().mkdirs();
            SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(arquivo, null);
            antigo.execSQL("CREATE TABLE contas(_id INTEGER PRIMARY KEY AUTOINCREMENT, nomeconta TEXT NOT NULL, "
                    + "numeroconta TEXT, numeroagencia TEXT, nomebanco TEXT, tipoconta TEXT, show BOOLEAN DEFAULT 1, "
                    + "date datetime NOT NULL DEFAULT current_timestamp)");
            antigo.execSQL("CREATE TABLE lancamentos(_id INTEGER PRIMARY KEY AUTOINCREMENT, id_conta INTEGER NOT NULL, "
                    + "id_categoria_fk INTEGER NOT NULL, flag TEXT NOT NULL, data TEXT NOT NULL, descricao TEXT NOT NULL, "
                    + "valor TEXT NOT NULL, show BOOLEAN DEFAULT 1, day TEXT NOT NULL, month TEXT NOT NULL, year TEXT NOT NULL)");
            antigo.execSQL("INSERT INTO contas(nomeconta) VALUES ('Antiga')");
            antigo.execSQL("INSERT INTO lancamentos(id_conta, id_categoria_fk, flag, data, descricao, valor, day, month, year) "
                    + "VALUES (1, 1, 'CREDITO', '01-01-2020', 'antigo', '5', '01', '01', '2020')");
            antigo.setVersion(versao);
            antigo.close();

            DBhelper helper = new DBhelper(ctx);
            SQLiteDatabase db = helper.getWritableDatabase();
            // Opening through DBhelper upgrades the file to version 6, and the upgrade fills the
            // existing rows with ordenar 1 and saldo 0.
            assertEquals(6, db.getVersion());
            assertEquals(List.of("1"), coluna(db.rawQuery("SELECT ordenar FROM contas", null), "ordenar"));
            assertEquals(List.of("0"), coluna(db.rawQuery("SELECT saldo FROM lancamentos", null), "saldo"));
            helper.close();
        }
        abrir();
    }

    // SQLControllerConta

    @Test
    public void saldoContaSoCreditoMenosDebitoVisiveis() {
        item(1, "CREDITO", "10", 1);
        item(1, "DEBITO", "4", 1);
        item(1, "TRANSF", "100", 1);
        item(1, "CREDITO", "50", 1);
        List<String> ids = coluna(itens.ListaDeUmaConta(1L), "_id");
        // ListaDeUmaConta lists the newest entry first, so this hides the CREDITO 50 just added.
        itens.deletarUmItem(Long.parseLong(ids.get(0)));

        // Balance: seed 0.01 + credit 10 − debit 4 = 6.01. The TRANSF 100 counts on neither side,
        // and the hidden 50 is left out. Credits alone give 10.01 and debits 4.
        assertEquals(6.01, Double.parseDouble(contas.saldoDeUmaConta(1L)), 1e-9);
        assertEquals(10.01, Double.parseDouble(contas.creditoDeUmaConta(1L)), 1e-9);
        assertEquals(4, Double.parseDouble(contas.debitoDeUmaConta(1L)), 1e-9);
        assertEquals(6.01, Double.parseDouble(itens.saldoDaConta(1L)), 1e-9);
        assertEquals(6.01, Double.parseDouble(coluna(contas.contasEsaldos(), "somaconta").get(0)), 1e-9);
        ContasDAO dao = new ContasDAO(ctx).open();
        // The DAO returns a float, hence the looser tolerance.
        assertEquals(6.01f, dao.saldoConta(1), 1e-5f);
        dao.close();
    }

    @Test
    public void transferenciaTiraDaOrigemEPoeNoDestino() {
        long banco = novaConta("Banco");
        assertTrue(contas.transferencias(1, 1, banco, "2.5", "Minha Carteira", "Banco",
                "10-03-2026", "10", "03", "2026"));
        // Moving 2.5 takes the origin from 0.01 to −2.49 and the destination from 0 to 2.5,
        // leaving the total at 0.01.
        assertEquals(-2.49, Double.parseDouble(contas.saldoDeUmaConta(1L)), 1e-9);
        assertEquals(2.5, Double.parseDouble(contas.saldoDeUmaConta(banco)), 1e-9);
        assertEquals(0.01, Double.parseDouble(contas.saldoTotalContas()), 1e-9);
        // The destination's only entry names the origin account in its description.
        assertEquals(List.of("Transferência da conta: Minha Carteira"), coluna(itens.ListaDeUmaConta(banco), "descricao"));
    }

    @Test
    public void ocultarERestaurarConta() {
        assertTrue(contas.ocultarConta(1));
        assertTrue(coluna(contas.contasEsaldos(), "_id").isEmpty());
        // A hidden account keeps its balance in the hidden list but drops out of the total and out
        // of saldoDaConta, both of which are now 0.
        assertEquals(List.of("0.01"), coluna(contas.listarContasOcultadas(), "somaconta"));
        assertEquals(0, Double.parseDouble(contas.saldoTotalContas()), 0);
        assertEquals(0, Double.parseDouble(itens.saldoDaConta(1L)), 0);

        assertTrue(contas.restauraConta(1));
        assertEquals(List.of("Minha Carteira"), coluna(contas.listarDadosContas(), "nomeconta"));
        assertTrue(coluna(contas.listarContasOcultadas(), "_id").isEmpty());
    }

    @Test
    public void deletarDefinitivamenteApagaAContaESeusLancamentos() {
        long banco = novaConta("Banco");
        item(banco, "CREDITO", "7", 1);
        assertTrue(contas.deletarContaDefinitivamente(1));
        assertEquals(List.of("Banco"), coluna(contas.contasEsaldos(), "nomeconta"));
        assertTrue(coluna(itens.ListaDeUmaConta(1L), "_id").isEmpty());
        // Only Banco's 7 remains in the grand total, so account 1's seed entry was deleted along
        // with the account.
        assertEquals(7, Double.parseDouble(coluna(categorias.totalGeral(), "totalDC").get(0)), 1e-9);
    }

    @Test
    public void contasDoSpinnerDeixamADadaDeFora() {
        long banco = novaConta("Banco");
        contas.ocultarConta(banco);
        long outra = novaConta("Outra");
        // listarContasSpinners lists every other account, hidden ones included. With account 1
        // left out, it gives Banco (hidden) and Outra; with Banco left out, it gives 1 and Outra.
        assertEquals(List.of(String.valueOf(banco), String.valueOf(outra)),
                coluna(contas.listarContasSpinners(1L), "_id"));
        assertEquals(List.of("1", String.valueOf(outra)), coluna(contas.listarContasSpinners(banco), "_id"));
    }

    // SQLControllerCategorias

    @Test
    public void deletarCategoriaMoveSeusLancamentosParaGeralEAOculta() {
        item(1, "DEBITO", "3", 3);
        assertTrue(categorias.deletarUmaCat(3));
        assertFalse(coluna(categorias.Lista(), "nome").contains("Farmácia"));
        // The moved entry joins the seed entry, which is already in Geral, so both rows name
        // Geral.
        assertEquals(List.of("Geral", "Geral"), coluna(itens.ListaDeUmaConta(1L), "nome"));
    }

    @Test
    public void totaisPorCategoriaEPorConta() {
        item(1, "DEBITO", "4", 2);
        item(1, "DEBITO", "6", 2);
        item(1, "CREDITO", "10", 3);
        assertTrue(categorias.adicionarCategoria("Lazer"));
        // Category 2 is renamed Comida before the totals are read, so the queries report the new
        // name.
        assertTrue(categorias.atualizar(2, "Comida"));

        assertEquals(List.of("Comida"), coluna(categorias.DebitoCategoria(1), "nome"));
        // Debits of 4 + 6 in category 2 give 10. Credits group as Farmácia 10 and Geral 0.01 from
        // the seed, so the credit total is 10.01. totalConta adds both sides to 20.01 rather than
        // netting them.
        assertEquals(10, Double.parseDouble(coluna(categorias.DebitoCategoria(1), "totalDC").get(0)), 1e-9);
        assertEquals(List.of("Farmácia", "Geral"), coluna(categorias.CreditoCategoria(1), "nome"));
        assertEquals(10, Double.parseDouble(coluna(categorias.totalDebitoConta(1), "totalDC").get(0)), 1e-9);
        assertEquals(10.01, Double.parseDouble(coluna(categorias.totalCreditoConta(1), "totalDC").get(0)), 1e-9);
        assertEquals(20.01, Double.parseDouble(coluna(categorias.totalConta(1), "totalDC").get(0)), 1e-9);
        // Six seeded categories plus Lazer.
        assertEquals(7, coluna(categorias.Lista(), "nome").size());
    }

    // SQLControllerItem

    @Test
    public void ocultarListarOcultosEMostrarDeNovo() {
        item(1, "DEBITO", "2", 1);
        long novo = Long.parseLong(coluna(itens.ListaDeUmaConta(1L), "_id").get(0));
        // The new entry becomes CREDITO 3 in category 2 with a new date and description, and the
        // listing shows it before the seed entry.
        assertTrue(itens.atualizarItem(novo, "CREDITO", "11-03-2026", "novo", "3", 2));
        assertEquals(List.of("novo", "Meu saldo na carteira"), coluna(itens.ListaDeUmaConta(1L), "descricao"));
        // 0.01 + 3 = 3.01. Hiding the entry drops the balance back to 0.01, and showing it again
        // returns 3.01.
        assertEquals(3.01, Double.parseDouble(itens.saldoDaConta(1L)), 1e-9);

        assertTrue(itens.deletarUmItem(novo));
        // The hidden entry appears in listarItensDeletados until remostrarUmItem brings it back.
        assertEquals(List.of(String.valueOf(novo)), coluna(itens.listarItensDeletados(), "_id"));
        assertEquals(0.01, Double.parseDouble(itens.saldoDaConta(1L)), 1e-9);

        assertTrue(itens.remostrarUmItem(novo));
        assertTrue(coluna(itens.listarItensDeletados(), "_id").isEmpty());
        assertEquals(3.01, Double.parseDouble(itens.saldoDaConta(1L)), 1e-9);
    }

    @Test
    public void moverItemSoDaContaNomeada() {
        long banco = novaConta("Banco");
        // Entry 1 sits in account 1, not in Banco, so naming Banco as its source moves nothing.
        itens.transfereItemParaOutraConta("1", banco, String.valueOf(banco + 1));
        assertEquals(List.of("1"), coluna(itens.ListaDeUmaConta(1L), "_id"));

        // With the right source account, the entry moves to Banco.
        assertTrue(itens.transfereItemParaOutraConta("1", 1L, String.valueOf(banco)));
        assertTrue(coluna(itens.ListaDeUmaConta(1L), "_id").isEmpty());
        assertEquals(List.of("1"), coluna(itens.ListaDeUmaConta(banco), "_id"));
    }

    // SQLControllerFerramentas

    @Test
    public void simboloPinEEmail() {
        SQLControllerFerramentas ferramentas = new SQLControllerFerramentas(ctx).open();
        // The symbol, PIN and email stored through this controller are read back here, through the
        // other two controllers and through FerramentasDAO, and all of them return the same stored
        // values.
        assertTrue(ferramentas.atualizarSimboloMoeda("US$"));
        assertTrue(ferramentas.atualizarSenhaEmailDeSeguranca("9876", "eu@exemplo.com"));
        assertEquals("US$", ferramentas.listaSimboloMoeda());
        assertEquals("9876", ferramentas.listaSenhaDoSistema());
        assertEquals("eu@exemplo.com", ferramentas.listaEmail());
        ferramentas.close();
        assertEquals("US$", contas.listaSimboloMoeda());
        assertEquals("US$", itens.listaSimboloMoeda());
        FerramentasDAO dao = new FerramentasDAO(ctx).open();
        assertEquals("9876", dao.getPIN());
        assertEquals("eu@exemplo.com", dao.getEmail());
        dao.close();
    }
}
