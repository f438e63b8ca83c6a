/*
 * Checks the launcher's account list and the add, edit and hide flows under Robolectric, using
 * TelaTest's helpers. Every test starts from the seeded account, Minha Carteira of type CORRENTE,
 * whose balance shows as R$ 0,01; some tests add more rows first through novaConta. The list must
 * reload on return from the form screens, filter by name regardless of case, and open only one
 * row's actions at a time.
 */
package br.com.obletor.pessoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.Entidades.Contas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 to 6: the launcher's account list and the account screens. */
@RunWith(RobolectricTestRunner.class)
public class ContasTest extends TelaTest {

    /**
     * Inserts straight through ContasDAO, bypassing the form, so the account exists before the
     * launcher is created. open() returns the DAO, which allows the chained call.
     */
    private void novaConta(String nome) {
        Contas c = new Contas();
        c.setNomeConta(nome);
        c.setTipoConta("POUPANÇA");
        ContasDAO dao = new ContasDAO(ctx).open();
        dao.add(c);
        dao.close();
    }

    @Test
    public void inicioListaContaSemeadaComSaldo() {
        MainActivity main = abrir(MainActivity.class);
        RecyclerView lista = main.findViewById(R.id.recycleViewContas);
        assertEquals(1, lista.getAdapter().getItemCount());
        View linha = linha(lista, 0);
        assertEquals("Minha Carteira", texto(linha, R.id.tvNomeConta));
        assertEquals("CORRENTE", texto(linha, R.id.tvTipoConta));
        // The balance uses the stored currency symbol and a decimal comma: the seed entry's 0.01
        // shows as R$ 0,01.
        assertEquals("R$ 0,01", texto(linha, R.id.tvSaldoConta));
    }

    @Test
    public void filtroPorNome() {
        novaConta("Banco do Povo");
        MainActivity main = abrir(MainActivity.class);
        assertEquals(2, itens(main, R.id.recycleViewContas));
        // CARTEIRA in capitals still matches Minha Carteira, and clearing the text brings both
        // accounts back.
        digitar(main, R.id.edtPesquisar, "CARTEIRA");
        assertEquals(1, itens(main, R.id.recycleViewContas));
        assertEquals("Minha Carteira", texto(linha(main.findViewById(R.id.recycleViewContas), 0), R.id.tvNomeConta));
        digitar(main, R.id.edtPesquisar, "");
        assertEquals(2, itens(main, R.id.recycleViewContas));
    }

    @Test
    public void novaContaPeloMenu() throws Exception {
        ActivityController<MainActivity> main = abrir(MainActivity.class, new Intent(ctx, MainActivity.class));
        shadowOf(main.get()).clickMenuItem(R.id.novaconta);
        AddContaAct add = seguir(main.get());
        digitar(add, R.id.edtNome, "Banco");
        ((Spinner) add.findViewById(R.id.spTipo)).setSelection(1);
        // Position 1 of the type spinner, chosen above, is POUPANÇA, as the assertions after the
        // reload show.
        clicar(add.findViewById(R.id.btnSalvarConta));
        assertTrue(add.isFinishing());

        voltar(main);
        // Row 0 holds the account just added, so the list puts the newest first.
        View linha = linha(main.get().findViewById(R.id.recycleViewContas), 0);
        assertEquals("Banco", texto(linha, R.id.tvNomeConta));
        assertEquals("POUPANÇA", texto(linha, R.id.tvTipoConta));
        // A new account with no entries shows a zero balance.
        assertEquals("R$ 0,00", texto(linha, R.id.tvSaldoConta));
    }

    @Test
    public void editarNomeETipo() throws Exception {
        ActivityController<MainActivity> main = abrir(MainActivity.class, new Intent(ctx, MainActivity.class));
        acaoDaPrimeiraLinha(main.get(), R.id.recycleViewContas, R.id.tvEditar);
        EditarContaAct editar = seguir(main.get());
        assertEquals("Minha Carteira", ((EditText) editar.findViewById(R.id.edtNome)).getText().toString());
        // The edit screen preselects the stored type text in its spinner.
        assertEquals("CORRENTE", ((Spinner) editar.findViewById(R.id.spTipo)).getSelectedItem());

        digitar(editar, R.id.edtNome, "Carteira");
        ((Spinner) editar.findViewById(R.id.spTipo)).setSelection(1);
        clicar(editar.findViewById(R.id.btnEditarConta));

        voltar(main);
        View linha = linha(main.get().findViewById(R.id.recycleViewContas), 0);
        assertEquals("Carteira", texto(linha, R.id.tvNomeConta));
        assertEquals("POUPANÇA", texto(linha, R.id.tvTipoConta));
    }

    @Test
    public void ocultarContaDepoisDoSim() {
        MainActivity main = abrir(MainActivity.class);
        acaoDaPrimeiraLinha(main, R.id.recycleViewContas, R.id.tvDeletar);
        confirmar();
        assertEquals(0, itens(main, R.id.recycleViewContas));
        // A second, freshly created launcher also shows no rows, so the hide was stored rather
        // than only removed from the adapter.
        assertEquals(0, itens(abrir(MainActivity.class), R.id.recycleViewContas));
    }

    @Test
    public void tocarLinhaAbreSuasAcoesUmaDeCadaVez() {
        novaConta("Banco");
        MainActivity main = abrir(MainActivity.class);
        RecyclerView lista = main.findViewById(R.id.recycleViewContas);
        // Each row's HideLayout starts collapsed.
        assertEquals(View.GONE, linha(lista, 0).findViewById(R.id.HideLayout).getVisibility());

        clicar(linha(lista, 0));
        assertEquals(View.VISIBLE, linha(lista, 0).findViewById(R.id.HideLayout).getVisibility());
        // Opening row 1 collapses row 0, so at most one row shows its actions; tapping the open
        // row again closes it.
        clicar(linha(lista, 1));
        assertEquals(View.GONE, linha(lista, 0).findViewById(R.id.HideLayout).getVisibility());
        assertEquals(View.VISIBLE, linha(lista, 1).findViewById(R.id.HideLayout).getVisibility());
        clicar(linha(lista, 1));
        assertEquals(View.GONE, linha(lista, 1).findViewById(R.id.HideLayout).getVisibility());
    }
}
