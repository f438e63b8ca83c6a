package br.com.obletor.pessoal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Helpers that drive the app's screens as a person does: the lists load in AsyncTasks, run
 * inline here so that idling the main looper finishes them.
 */
public abstract class TelaTest {

    protected Context ctx;

    @Before
    public void inline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ctx = RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> ActivityController<T> abrir(Class<T> tela, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(tela, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    protected static <T extends Activity> T abrir(Class<T> tela) {
        return abrir(tela, new Intent(RuntimeEnvironment.getApplication(), tela)).get();
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T seguir(Activity de) throws ClassNotFoundException {
        Intent intent = shadowOf(de).getNextStartedActivity();
        return abrir((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).get();
    }

    /** Back on a screen that stayed below another: onResume runs again. */
    protected static void voltar(ActivityController<?> controller) {
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    protected static View linha(RecyclerView lista, int posicao) {
        lista.scrollToPosition(posicao);
        ShadowLooper.idleMainLooper();
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    protected static void clicar(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the first row of the list to show its actions, then taps the given action. */
    protected static void acaoDaPrimeiraLinha(Activity tela, int lista, int acao) {
        View linha = linha(tela.findViewById(lista), 0);
        clicar(linha);
        clicar(linha.findViewById(acao));
    }

    protected static void digitar(Activity tela, int id, String texto) {
        ((TextView) tela.findViewById(id)).setText(texto);
        ShadowLooper.idleMainLooper();
    }

    protected static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    protected static void confirmar() {
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    protected static int itens(Activity tela, int lista) {
        return ((RecyclerView) tela.findViewById(lista)).getAdapter().getItemCount();
    }
}
