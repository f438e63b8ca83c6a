/*
 * Drives the entry screens of account 1 through its list, menu and dialogs, and checks the rows,
 * the stored entries and the balance. Entries are written with LancamentosDAO and read back the
 * same way, and account 1 starts with one credit of 0.01 dated today. abrirConta reaches the
 * entries by the first account row's open action, so each test starts from MainActivity or opens
 * the screen directly with the id extra.
 */
package br.com.obletor.pessoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.DAO.LancamentosDAO;
import br.com.obletor.pessoal.Entidades.Categorias;
import br.com.obletor.pessoal.Entidades.Lancamentos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 7 to 12: the entries of an account. */
@RunWith(RobolectricTestRunner.class)
public class LancamentosTest extends TelaTest {

    /**
     * Adds an entry to account 1 with category 2. The date must be dd-MM-yyyy, since it is split
     * into day, month and year: "20-12-2098" gives "20", "12" and "2098". A date with fewer than
     * two dashes throws.
     */
    private void novoLancamento(String flag, String data, String descricao, String valor) {
        Lancamentos l = new Lancamentos();
        l.setIdContaFK(1);
        l.setIdCategoriaFK(2);
        l.setFlag(flag);
        l.setData(data);
        l.setDescricao(descricao);
        l.setValor(valor);
        String[] s = data.split("-");
        l.setDia(s[0]);
        l.setMes(s[1]);
        l.setAno(s[2]);
        LancamentosDAO dao = new LancamentosDAO(ctx).open();
        dao.add(l);
        dao.close();
    }

    private LancamentosAct abrirConta(MainActivity main) throws Exception {
        acaoDaPrimeiraLinha(main, R.id.recycleViewContas, R.id.tvAbrir);
        return seguir(main);
    }

    /**
     * Balance of account 1 as the DAO works it out, independent of the screens.
     */
    private float saldo() {
        ContasDAO dao = new ContasDAO(ctx).open();
        float saldo = dao.saldoConta(1);
        dao.close();
        return saldo;
    }

    @Test
    public void abrirContaListaSeusLancamentosMaisNovosPrimeiro() throws Exception {
        // Both dates lie after today, so they sort ahead of the seeded entry. Text order would put
        // "20-12-2098" first, but 05-01-2099 comes first, so rows are ordered by date.
        novoLancamento("DEBITO", "20-12-2098", "Mercado", "12.5");
        novoLancamento("CREDITO", "05-01-2099", "Salário", "100");
        LancamentosAct conta = abrirConta(abrir(MainActivity.class));
        RecyclerView lista = conta.findViewById(R.id.recycleViewLancamentos);
        // Two new entries plus the seeded one.
        assertEquals(3, lista.getAdapter().getItemCount());

        View credito = linha(lista, 0);
        assertEquals("05-01-2099", texto(credito, R.id.tvDataLanc));
        assertEquals("R$ 100,00", texto(credito, R.id.tvValorLanc));
        // Credits show in blue and debits in red.
        assertEquals(Color.BLUE, ((TextView) credito.findViewById(R.id.tvValorLanc)).getCurrentTextColor());
        assertEquals("Minha Carteira", texto(credito, R.id.tvNomeContaLanc));

        View debito = linha(lista, 1);
        assertEquals("Mercado", texto(debito, R.id.tvDescLanc));
        assertEquals("Alimentação", texto(debito, R.id.tvCategoria));
        assertEquals("R$ 12,50", texto(debito, R.id.tvValorLanc));
        assertEquals(Color.RED, ((TextView) debito.findViewById(R.id.tvValorLanc)).getCurrentTextColor());
        // The seeded entry is last, being the oldest.
        assertEquals("Meu saldo na carteira", texto(linha(lista, 2), R.id.tvDescLanc));
    }

    @Test
    public void filtroPorDescricao() throws Exception {
        novoLancamento("DEBITO", "01-02-2024", "Farmácia", "9");
        LancamentosAct conta = abrirConta(abrir(MainActivity.class));
        // Lower-case "farm" matches "Farmácia", so the filter ignores case and drops the seeded
        // row.
        digitar(conta, R.id.edtPesquisar, "farm");
        assertEquals(1, itens(conta, R.id.recycleViewLancamentos));
        assertEquals("Farmácia", texto(linha(conta.findViewById(R.id.recycleViewLancamentos), 0), R.id.tvDescLanc));
    }

    private void preencher(AddLancamentosAct add, int tipo, String valor, String descricao) {
        clicar(add.findViewById(tipo));
        digitar(add, R.id.edtValorLanc, valor);
        digitar(add, R.id.edtDescricaoLanc, descricao);
        clicar(add.findViewById(R.id.btnSalvarLanc));
        // Saving must close the add screen.
        assertTrue(add.isFinishing());
    }

    @Test
    public void novoCreditoPelaLinhaEDebitoPeloMenuMovemOSaldo() throws Exception {
        // The controller is kept so that voltar can resume MainActivity at the end.
        ActivityController<MainActivity> main = abrir(MainActivity.class, new Intent(ctx, MainActivity.class));
        acaoDaPrimeiraLinha(main.get(), R.id.recycleViewContas, R.id.tvLancar);
        preencher(seguir(main.get()), R.id.rb_credito, "10.50", "Salário");

        LancamentosAct conta = abrirConta(main.get());
        shadowOf(conta).clickMenuItem(R.id.novolanc);
        preencher(seguir(conta), R.id.rb_debito, "3", "Pão");

        voltar(main);
        // 0.01 + 10.50 − 3 = 7.51, shown as "R$ 7,51" once onResume reloads the list.
        assertEquals("R$ 7,51", texto(linha(main.get().findViewById(R.id.recycleViewContas), 0), R.id.tvSaldoConta));
        LancamentosDAO dao = new LancamentosDAO(ctx).open();
        assertEquals(3, dao.getList(1).size());
        dao.close();
    }

    @Test
    public void dataEscolhidaNoDialogo() {
        Intent intent = new Intent(ctx, AddLancamentosAct.class).putExtra("id", 1);
        AddLancamentosAct add = abrir(AddLancamentosAct.class, intent).get();
        // A new entry starts with today's date.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), texto(add.getWindow().getDecorView(), R.id.tvDataLanc));

        clicar(add.findViewById(R.id.tvAbreDialogDataLanc));
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the field reads "07-03-2025".
        dialogo.updateDate(2025, 2, 7);
        clicar(dialogo.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals("07-03-2025", texto(add.getWindow().getDecorView(), R.id.tvDataLanc));
    }

    @Test
    public void editarOLancamentoSemeadoMantemSuaConta() throws Exception {
        String hoje = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        LancamentosAct conta = abrirConta(abrir(MainActivity.class));
        acaoDaPrimeiraLinha(conta, R.id.recycleViewLancamentos, R.id.tvEditarLanc);
        EditarLancamentosAct editar = seguir(conta);
        View tela = editar.getWindow().getDecorView();
        // The edit screen loads the seeded entry: its text, value, date, credit flag and the
        // category "Geral".
        assertEquals("Meu saldo na carteira", texto(tela, R.id.edtDescricaoLanc));
        assertEquals("0.01", texto(tela, R.id.edtValorLanc));
        assertEquals(hoje, texto(tela, R.id.tvDataLanc));
        assertTrue(((RadioButton) editar.findViewById(R.id.rb_credito)).isChecked());
        assertEquals("Geral", ((Categorias) ((Spinner) editar.findViewById(R.id.spCategorias)).getSelectedItem()).getDescricao());

        ((Spinner) editar.findViewById(R.id.spCategorias)).setSelection(0);
        clicar(editar.findViewById(R.id.rb_debito));
        digitar(editar, R.id.edtValorLanc, "2");
        clicar(editar.findViewById(R.id.btnSalvarLanc));
        assertTrue(editar.isFinishing());

        LancamentosDAO dao = new LancamentosDAO(ctx).open();
        Lancamentos l = dao.getList(1).get(0);
        dao.close();
        assertEquals("DEBITO", l.getFlag());
        assertEquals("2", l.getValor());
        // Spinner position 0 is the category "Outros". The entry stays on account 1.
        assertEquals("Outros", l.getNomeCategoria());
        assertEquals("Minha Carteira", l.getNomeConta());
        // The only entry is now a debit of 2, so the balance goes from 0.01 to −2.
        assertEquals(-2f, saldo(), 0.001f);
    }

    @Test
    public void ocultarLancamentoDepoisDoSim() throws Exception {
        ActivityController<LancamentosAct> conta = abrir(LancamentosAct.class,
                new Intent(ctx, LancamentosAct.class).putExtra("id", 1));
        acaoDaPrimeiraLinha(conta.get(), R.id.recycleViewLancamentos, R.id.tvDeletarLanc);
        // Taps yes in the confirmation dialog.
        confirmar();
        assertEquals(0, itens(conta.get(), R.id.recycleViewLancamentos));
        voltar(conta);
        // The row stays gone after onResume reloads the list, and the balance drops from 0.01 to
        // 0.
        assertEquals(0, itens(conta.get(), R.id.recycleViewLancamentos));
        assertEquals(0f, saldo(), 0f);
    }
}
