/*
 * Runs the tools screen and the access PIN against a local SMTP server and real files. Once per
 * class, a key pair made by keytool becomes an SSL context that is both the server's STARTTLS key
 * and the client's trust. Before each test, that context becomes the JVM default, a Wiser server
 * starts on loopback, the mail system properties point at it, and the cached mail session is
 * dropped. The tests then check the outcomes: saved settings, the PIN prompt, the PIN mail, backup
 * copies and their mails, send failures, and restore through the file dialog.
 */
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obletor.pessoal.DAO.ContasDAO;
import br.com.obletor.pessoal.DAO.FerramentasDAO;
import br.com.obletor.pessoal.Entidades.Contas;
import br.com.obletor.pessoal.Entidades.Ferramentas;

import jakarta.mail.Multipart;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;

import javax.mail.Session;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Jobs 17 to 19 and the access PIN of job 1. Wiser stands in for the SMTP server, on a free
 * loopback port that the mail settings point at; like a submission port, it takes mail only after
 * STARTTLS, with a key that keytool makes for the run.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FerramentasTest extends TelaTest {

    private static final String EMAIL = "eu@exemplo.com";

    private static final char[] SENHA = "segredo".toCharArray();
    /** Both sides of the STARTTLS session: the server's key, and the client's trust in it. */
    private static SSLContext ssl;

    private Wiser servidor;
    private SSLContext sslAnterior;

    @BeforeClass
    public static void gerarChaveETls() throws Exception {
        File arquivo = File.createTempFile("smtp", ".p12");
        // The empty temp file is removed so that keytool writes a new keystore at that path.
        arquivo.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", arquivo.getPath(),
                "-storepass", new String(SENHA)).inheritIO().start();
        // A non-zero exit from keytool fails the whole class before any server starts.
        assertEquals(0, keytool.waitFor());
        KeyStore chave = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(arquivo)) {
            chave.load(in, SENHA);
        }
        // From here on the key exists only in memory.
        arquivo.delete();

        KeyManagerFactory chaves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        chaves.init(chave, SENHA);
        TrustManagerFactory confianca = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust is built from the same store, so the client accepts the self-signed certificate
        // whose CN matches the mail host set in servidorDeEmail.
        confianca.init(chave);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(chaves.getKeyManagers(), confianca.getTrustManagers(), null);
    }

    @Before
    public void servidorDeEmail() throws Exception {
        // Kept so that pararServidor can put the previous default back after the test.
        sslAnterior = SSLContext.getDefault();
        // Any TLS connection built from the default context now trusts the generated key.
        SSLContext.setDefault(ssl);

        // Port 0 takes any free port. requireTLS makes the server refuse mail until STARTTLS has
        // run.
        servidor = Wiser.create(SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress())
                .startTlsSocketFactory(ssl).requireTLS());
        servidor.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        // The real port is known only once the server has started, so this must follow start().
        System.setProperty("mail.smtp.port", String.valueOf(servidor.getServer().getPortAllocated()));
        // javax.mail caches the session from the first Session.getDefaultInstance. Clearing that
        // static field makes the next call read these properties, rather than the port of a
        // previous test.
        Field sessao = Session.class.getDeclaredField("defaultSession");
        sessao.setAccessible(true);
        sessao.set(null, null);
    }

    @After
    public void pararServidor() {
        // Undoes each step of servidorDeEmail, so that no port, properties or default context leak
        // into the next test.
        servidor.stop();
        SSLContext.setDefault(sslAnterior);
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    /**
     * Writes the PIN and email through FerramentasDAO.update, which is how the tests set the app's
     * stored settings.
     */
    private void guardar(String pin, String email) {
        Ferramentas f = new Ferramentas();
        f.setSenha(pin);
        f.setEmail(email);
        FerramentasDAO dao = new FerramentasDAO(ctx).open();
        dao.update(f);
        dao.close();
    }

    private void permitirArmazenamento() {
        // Granted on the shadow application, so the backup and restore actions go ahead without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The parts of the one message that the server took, sent to EMAIL. */
    private Multipart unicoEmail() throws Exception {
        List<WiserMessage> recebidos = servidor.getMessages();
        // Exactly one message, with the envelope addressed to EMAIL. Part 0 is read as the text
        // and part 1 as the attachment.
        assertEquals(1, recebidos.size());
        assertEquals(EMAIL, recebidos.get(0).getEnvelopeReceiver());
        return (Multipart) recebidos.get(0).getMimeMessage().getContent();
    }

    @Test
    public void salvarEmailEPinEReverAoReabrir() throws Exception {
        MainActivity main = abrir(MainActivity.class);
        // The tools menu item starts FerramentasAct, which seguir then opens.
        shadowOf(main).clickMenuItem(R.id.ferramentas);
        FerramentasAct tela = seguir(main);
        digitar(tela, R.id.edtPinAcesso, "1234");
        digitar(tela, R.id.edtEmail, EMAIL);
        clicar(tela.findViewById(R.id.btnSalvarConfig));
        // Saving closes the screen.
        assertTrue(tela.isFinishing());

        // A fresh instance must load both values from the database, which proves they were stored.
        tela = abrir(FerramentasAct.class);
        assertEquals("1234", texto(tela.getWindow().getDecorView(), R.id.edtPinAcesso));
        assertEquals(EMAIL, texto(tela.getWindow().getDecorView(), R.id.edtEmail));
    }

    private static void responderPin(String pin) {
        // The dialog's custom view is the PIN field. The positive button submits it.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(pin);
        clicar(dialogo.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void pinPedidoAntesDasContas() {
        guardar("4321", EMAIL);
        MainActivity main = abrir(MainActivity.class);
        AlertDialog primeiro = ShadowAlertDialog.getLatestAlertDialog();
        // With a PIN stored, the prompt appears at launch.
        assertTrue(primeiro.isShowing());
        // A null adapter shows the accounts were not loaded yet.
        assertNull(((RecyclerView) main.findViewById(R.id.recycleViewContas)).getAdapter());

        responderPin("0000");
        assertEquals("PIN incorreto!", ShadowToast.getTextOfLatestToast());
        // A wrong PIN shows a new dialog instance, and the accounts stay unloaded.
        assertNotSame(primeiro, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(((RecyclerView) main.findViewById(R.id.recycleViewContas)).getAdapter());

        responderPin("4321");
        // With the right PIN the list loads with its one account.
        assertEquals(1, itens(main, R.id.recycleViewContas));
    }

    @Test
    public void esqueciOPinEnviaOPinAoEmail() throws Exception {
        guardar("4321", EMAIL);
        abrir(MainActivity.class);
        // The neutral button of the PIN prompt is the forgotten-PIN action. It mails the stored
        // PIN.
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        assertTrue(((String) unicoEmail().getBodyPart(0).getContent()).contains("PIN: 4321"));
        assertEquals("Seu PIN foi enviado para o email cadastrado nas ferramentas.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupSemEmailRecusado() {
        // Storage is allowed but no email is stored. The refusal must come before any copy or
        // mail.
        permitirArmazenamento();
        clicar(abrir(FerramentasAct.class).findViewById(R.id.tvGerarBackup));
        assertEquals("Para realizar backup, você deve ter um email cadastrado!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CAIXA.DB").exists());
        assertTrue(servidor.getMessages().isEmpty());
    }

    @Test
    public void backupCopiaParaDownloadsEEnviaPorEmail() throws Exception {
        // Only the email matters here, so the PIN is left empty.
        guardar("", EMAIL);
        permitirArmazenamento();
        clicar(abrir(FerramentasAct.class).findViewById(R.id.tvGerarBackup));

        File copia = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CAIXA.DB");
        // The copy in Downloads must match the database byte for byte.
        assertArrayEquals(Files.readAllBytes(ctx.getDatabasePath("CAIXA.DB").toPath()), Files.readAllBytes(copia.toPath()));
        Multipart partes = unicoEmail();
        // The attachment keeps the database file name and the same length as the copy.
        assertEquals("CAIXA.DB", partes.getBodyPart(1).getFileName());
        assertEquals(copia.length(), partes.getBodyPart(1).getInputStream().readAllBytes().length);
        assertEquals("Backup realizado com sucesso. Confira sua caixa de entrada.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void envioQueFalhaNaoEDadoComoFeito() {
        // With the server stopped the connection fails. Both the PIN and the backup must report
        // failure, not success.
        servidor.stop();
        guardar("4321", EMAIL);
        permitirArmazenamento();
        abrir(MainActivity.class);
        clicar(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals("Não foi possível enviar o PIN ao email cadastrado nas ferramentas.", ShadowToast.getTextOfLatestToast());
        clicar(abrir(FerramentasAct.class).findViewById(R.id.tvGerarBackup));
        assertEquals("Não foi possível enviar o backup ao email cadastrado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restaurarArquivoEscolhidoNoDialogo() throws Exception {
        Contas conta = new Contas();
        conta.setNomeConta("Restaurada");
        conta.setTipoConta("CORRENTE");
        ContasDAO dao = new ContasDAO(ctx).open();
        // The new account gets id 2 next to the account with id 1.
        dao.add(conta);
        dao.close();
        File pasta = new File(Environment.getExternalStorageDirectory(), "backups");
        pasta.mkdirs();
        // The copy taken here holds both accounts.
        Files.copy(ctx.getDatabasePath("CAIXA.DB").toPath(), new File(pasta, "copia.db").toPath());
        dao = new ContasDAO(ctx).open();
        // Removing the new account from the live database leaves one, so the two-account result
        // below can only come from the restore.
        dao.delete(2);
        dao.close();
        assertEquals(1, itens(abrir(MainActivity.class), R.id.recycleViewContas));

        permitirArmazenamento();
        clicar(abrir(FerramentasAct.class).findViewById(R.id.tvRestaurarbackup));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The dialog lists folders and files. Choosing the folder lists its content, then choosing
        // the file restores it and closes the dialog.
        escolher(dialogo, "backups");
        escolher(dialogo, "copia.db");
        assertFalse(dialogo.isShowing());
        assertEquals("TUDO CERTO - Backup realizado!!!", ShadowToast.getTextOfLatestToast());

        MainActivity main = abrir(MainActivity.class);
        // The restored database has two accounts again, with the restored one in the first row.
        assertEquals(2, itens(main, R.id.recycleViewContas));
        assertEquals("Restaurada", texto(linha(main.findViewById(R.id.recycleViewContas), 0), R.id.tvNomeConta));
    }

    @Test
    public void restaurarDepoisDeGirarATelaEAvisarArquivoQueSumiu() throws Exception {
        File arquivo = new File(Environment.getExternalStorageDirectory(), "sumiu.db");
        // Any one-byte file will do, because the restore must fail before it ever reads this file.
        Files.write(arquivo.toPath(), new byte[] {1});
        ActivityController<FerramentasAct> tela = abrir(FerramentasAct.class, new Intent(ctx, FerramentasAct.class));
        clicar(tela.get().findViewById(R.id.tvRestaurarbackup));
        // The request code from the tap, needed to answer the request by hand after recreation.
        int pedido = shadowOf(tela.get()).getLastRequestedPermission().requestCode;
        // Recreating between the request and its result checks that the new instance still runs
        // the restore when permission is granted.
        tela.recreate();
        permitirArmazenamento();
        tela.get().onRequestPermissionsResult(pedido,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The file vanishes after the dialog could list it but before it is chosen, so the restore
        // must report failure.
        arquivo.delete();
        escolher(ShadowDialog.getLatestDialog(), "sumiu.db");
        assertEquals("Não foi possível restaurar o backup!", ShadowToast.getTextOfLatestToast());
    }

    private static void escolher(Dialog dialogo, String nome) {
        // The list is taken as the first child of the dialog's content view. Items are compared as
        // strings.
        ListView lista = (ListView) ((ViewGroup) dialogo.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < lista.getCount(); i++) {
            if (lista.getItemAtPosition(i).equals(nome)) {
                lista.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the name is not listed, rather than clicking nothing.
        throw new AssertionError(nome + " não está na lista");
    }
}
