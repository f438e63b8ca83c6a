/*
 * Drives the categories screens under Robolectric through TelaTest's helpers, starting from the
 * six seeded categories. The launcher menu opens the list and a search narrows it. The add, rename
 * and hide actions must show up after the list reloads on return. Row 0 holds the newest category:
 * Outros at first, and Lazer once it is added.
 */
package br.com.obletor.pessoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 13 to 16: the categories, reached from the launcher's menu. */
@RunWith(RobolectricTestRunner.class)
public class CategoriasTest extends TelaTest {

    /**
     * Opens the list directly from an Intent and returns the controller, which voltar later takes.
     */
    private ActivityController<CategoriasAct> categorias() {
        return abrir(CategoriasAct.class, new Intent(ctx, CategoriasAct.class));
    }

    @Test
    public void menuListaAsSeisCategoriasEFiltra() throws Exception {
        MainActivity main = abrir(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.categorias);
        CategoriasAct tela = seguir(main);
        assertEquals(6, itens(tela, R.id.recycleViewCategorias));
        // Filtering ignores case: MERC matches only Supermercado among the six.
        digitar(tela, R.id.edtPesquisar, "MERC");
        assertEquals(1, itens(tela, R.id.recycleViewCategorias));
        assertEquals("Supermercado", texto(linha(tela.findViewById(R.id.recycleViewCategorias), 0), R.id.tvTituloCateg));
    }

    @Test
    public void adicionarCategoria() throws Exception {
        ActivityController<CategoriasAct> tela = categorias();
        shadowOf(tela.get()).clickMenuItem(R.id.novacateg);
        AddCategoriaAct add = seguir(tela.get());
        digitar(add, R.id.edtNomeCateg, "Lazer");
        clicar(add.findViewById(R.id.btnSalvarCategoria));
        // Save must finish the add screen. The count is checked only after voltar, because the
        // list loads in onResume.
        assertTrue(add.isFinishing());

        voltar(tela);
        assertEquals(7, itens(tela.get(), R.id.recycleViewCategorias));
        assertEquals("Lazer", texto(linha(tela.get().findViewById(R.id.recycleViewCategorias), 0), R.id.tvTituloCateg));
    }

    @Test
    public void renomearCategoria() throws Exception {
        ActivityController<CategoriasAct> tela = categorias();
        acaoDaPrimeiraLinha(tela.get(), R.id.recycleViewCategorias, R.id.tvEditar);
        EditarCategoriasAct editar = seguir(tela.get());
        // The edit screen opens prefilled with the row's current name.
        assertEquals("Outros", texto(editar.getWindow().getDecorView(), R.id.edtNomeCateg));
        digitar(editar, R.id.edtNomeCateg, "Diversos");
        clicar(editar.findViewById(R.id.btnSalvarCategoria));

        voltar(tela);
        RecyclerView lista = tela.get().findViewById(R.id.recycleViewCategorias);
        assertEquals(6, lista.getAdapter().getItemCount());
        assertEquals("Diversos", texto(linha(lista, 0), R.id.tvTituloCateg));
    }

    @Test
    public void ocultarCategoriaDepoisDoSim() {
        ActivityController<CategoriasAct> tela = categorias();
        acaoDaPrimeiraLinha(tela.get(), R.id.recycleViewCategorias, R.id.tvDeletar);
        confirmar();
        // The count drops right after confirming and stays at five after a reload, so the hiding
        // reached the database, not just the adapter.
        assertEquals(5, itens(tela.get(), R.id.recycleViewCategorias));
        voltar(tela);
        assertEquals(5, itens(tela.get(), R.id.recycleViewCategorias));
    }
}
