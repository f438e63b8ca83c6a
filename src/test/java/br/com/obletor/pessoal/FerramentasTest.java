package br.com.obletor.pessoal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.DAO.FerramentasDAO;
import br.com.obletor.pessoal.Entidades.Contas;
import br.com.obletor.pessoal.Entidades.Ferramentas;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.DummyTrustManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.mail.Session;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Jobs 17 to 19 and the access PIN of job 1. GreenMail stands in for the SMTP server, on a free
 * loopback port that the mail settings point at.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FerramentasTest extends TelaTest {

    private static final String EMAIL = "eu@exemplo.com";

    private GreenMail greenMail;
    private SSLContext sslAnterior;

    @Before
    public void servidorDeEmail() throws Exception {
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        greenMail.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtps().getPort()));
        Field sessao = Session.class.getDeclaredField("defaultSession");
        sessao.setAccessible(true);
        sessao.set(null, null);

        sslAnterior = SSLContext.getDefault();
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[] {new DummyTrustManager()}, null);
        SSLContext.setDefault(ssl);
    }

    @After
    public void pararServidor() {
        greenMail.stop();
        SSLContext.setDefault(sslAnterior);
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    private void guardar(String pin, String email) {
        Ferramentas f = new Ferramentas();
        f.setSenha(pin);
        f.setEmail(email);
        FerramentasDAO dao = new FerramentasDAO(ctx).open();
        dao.update(f);
        dao.close();
    }

    private void permitirArmazenamento() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private MimeMessage unicoEmail() throws Exception {
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage[] recebidos = greenMail.getReceivedMessages();
        assertEquals(1, recebidos.length);
        assertEquals(EMAIL, GreenMailUtil.getAddressList(recebidos[0].getAllRecipients()));
        return recebidos[0];
    }

    @Test
    public void salvarEmailEPinEReverAoReabrir() throws Exception {
        MainActivity main = abrir(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.ferramentas);
        FerramentasAct tela = seguir(main);
        digitar(tela, R.id.edtPinAcesso, "1234");
        digitar(tela, R.id.edtEmail, EMAIL);
        clicar(tela.findViewById(R.id.btnSalvarConfig));
        assertTrue(tela.isFinishing());

        tela = abrir(FerramentasAct.class);
        assertEquals("1234", texto(tela.getWindow().getDecorView(), R.id.edtPinAcesso));
        assertEquals(EMAIL, texto(tela.getWindow().getDecorView(), R.id.edtEmail));
    }

    private static void responderPin(String pin) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(pin);
        clicar(dialogo.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void pinPedidoAntesDasContas() {
        guardar("4321", EMAIL);
        MainActivity main = abrir(MainActivity.class);
        AlertDialog primeiro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(primeiro.isShowing());
        assertNull(((RecyclerView) main.findViewById(R.id.recycleViewContas)).getAdapter());

        responderPin("0000");
        assertEquals("PIN incorreto!", ShadowToast.getTextOfLatestToast());
        assertNotSame(primeiro, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(((RecyclerView) main.findViewById(R.id.recycleViewContas)).getAdapter());

        responderPin("4321");
        assertEquals(1, itens(main, R.id.recycleViewContas));
    }

    @Test
    public void esqueciOPinEnviaOPinAoEmail() throws Exception {
        guardar("4321", EMAIL);
        abrir(MainActivity.class);
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(GreenMailUtil.getBody(unicoEmail()).contains("PIN: 4321"));
    }

    @Test
    public void backupSemEmailRecusado() {
        permitirArmazenamento();
        clicar(abrir(FerramentasAct.class).findViewById(R.id.tvGerarBackup));
        assertEquals("Para realizar backup, você deve ter um email cadastrado!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CAIXA.DB").exists());
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void backupCopiaParaDownloadsEEnviaPorEmail() throws Exception {
        guardar("", EMAIL);
        permitirArmazenamento();
        clicar(abrir(FerramentasAct.class).findViewById(R.id.tvGerarBackup));

        File copia = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CAIXA.DB");
        assertArrayEquals(Files.readAllBytes(ctx.getDatabasePath("CAIXA.DB").toPath()), Files.readAllBytes(copia.toPath()));
        Multipart partes = (Multipart) unicoEmail().getContent();
        assertEquals("CAIXA.DB", partes.getBodyPart(1).getFileName());
        assertEquals(copia.length(), partes.getBodyPart(1).getInputStream().readAllBytes().length);
    }

    @Test
    public void restaurarArquivoEscolhidoNoDialogo() throws Exception {
        Contas conta = new Contas();
        conta.setNomeConta("Restaurada");
        conta.setTipoConta("CORRENTE");
        ContasDAO dao = new ContasDAO(ctx).open();
        dao.add(conta);
        dao.close();
        File pasta = new File(Environment.getExternalStorageDirectory(), "backups");
        pasta.mkdirs();
        Files.copy(ctx.getDatabasePath("CAIXA.DB").toPath(), new File(pasta, "copia.db").toPath());
        dao = new ContasDAO(ctx).open();
        dao.delete(2);
        dao.close();
        assertEquals(1, itens(abrir(MainActivity.class), R.id.recycleViewContas));

        permitirArmazenamento();
        clicar(abrir(FerramentasAct.class).findViewById(R.id.tvRestaurarbackup));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        escolher(dialogo, "backups");
        escolher(dialogo, "copia.db");
        assertFalse(dialogo.isShowing());

        MainActivity main = abrir(MainActivity.class);
        assertEquals(2, itens(main, R.id.recycleViewContas));
        assertEquals("Restaurada", texto(linha(main.findViewById(R.id.recycleViewContas), 0), R.id.tvNomeConta));
    }

    private static void escolher(Dialog dialogo, String nome) {
        ListView lista = (ListView) ((ViewGroup) dialogo.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < lista.getCount(); i++) {
            if (lista.getItemAtPosition(i).equals(nome)) {
                lista.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(nome + " não está na lista");
    }
}
