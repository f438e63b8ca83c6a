/*
 * Emails the stored PIN to the stored address so the user can recover access. enviarAgora starts
 * an AsyncTask that shows a progress dialog, reads the address and PIN through FerramentasDAO on a
 * background thread, builds a one-part HTML message containing the PIN and sends it over
 * authenticated SMTP with STARTTLS, then dismisses the dialog and shows a toast chosen by the
 * enviado flag. All failures are caught and logged inside the task.
 */
package br.com.obletor.pessoal.Threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.obletor.pessoal.DAO.FerramentasDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class TSendPasswordToEmail {

    /**
     * Formats the send time as day, month and year joined by dashes for the body.
     */
    private SimpleDateFormat dataformat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Set by onPreExecute and dismissed by onPostExecute of the task started by enviarAgora.
     */
    private ProgressDialog load;
    private FerramentasDAO dbo;

    private static final String TAG = "planilhaTag";

    /**
     * Must be called on the UI thread, as AsyncTask.execute requires, with a context able to show
     * the progress dialog.
     */
    public void enviarAgora(Context context) {

        new AsyncTask<Void, Void, Void>() {

            // true only once the server has taken the message
            private boolean enviado;

            @Override
            protected void onPreExecute() {
                load = ProgressDialog.show(context, null, "Processando...");
            }

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    // Both values are read before the connection is closed and before any network
                    // work; an exception here goes to the outer catch and leaves enviado false.
                    dbo = new FerramentasDAO(context);

                    //abre conexao com o BD
                    dbo.open();
                    //ler email cadastrado
                    String mail = dbo.getEmail();
                    //ler PIN cadastrado
                    String pin = dbo.getPIN();
                    //fecha conexao com o BD
                    dbo.close();

                    Properties props = new Properties();
                    // Host and port can be overridden by JVM system properties; STARTTLS is
                    // required, so a server without it makes the send fail rather than go out
                    // unencrypted.
                    props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.weblink.com.br"));
                    // port 587 is the submission port: the session turns to TLS with STARTTLS
                    props.put("mail.smtp.starttls.enable", "true");
                    props.put("mail.smtp.starttls.required", "true");
                    props.put("mail.smtp.auth", "true");
                    props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));

                    // Montando objeto de email que usara oacesso
                    Session session = Session.getDefaultInstance(props,
                            new Authenticator() {
                                protected PasswordAuthentication getPasswordAuthentication() {
                                    // Called by JavaMail because mail.smtp.auth is true; the same
                                    // account is the From address.
                                    return new PasswordAuthentication("noreply@planilha.example", "YOUR_SMTP_PASSWORD");
                                }
                            });

                    // the message carries the PIN, so the protocol trace stays off
                    session.setDebug(false);

                    try {
                        Message message = new MimeMessage(session);
                        message.setFrom(new InternetAddress("noreply@planilha.example"));
                        // A comma-separated value sends the PIN to every listed address; a
                        // malformed one throws AddressException, handled by the inner catch.
                        InternetAddress[] toUser = InternetAddress.parse(mail);
                        message.setRecipients(Message.RecipientType.TO, toUser);
                        message.setSubject("Senha de acesso Planilha Pessoal - versão grátis");

                        // The multipart holds only the HTML part, since no attachment is sent
                        // here.
                        MimeMultipart multipart = new MimeMultipart("related");
                        BodyPart messageBodyPart = new MimeBodyPart();

                        // The PIN is concatenated into the HTML as read; a null PIN would appear
                        // as the text null.
                        String htmlText = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>"
                                + "<html xmlns='http://www.w3.org/1999/xhtml'>"
                                + "<head><?php @header('Content-Type: text/html; charset=UTF-8',true);?></head>"
                                + "<body style='border:1px solid #ccc;padding:15px;'>"
                                + "<div style='padding:10px;font-weight:bold'>Planilha Pessoal</div>"
                                + "<div style='padding:5px;'>Senha de acesso do Aplicativo Planilha Pessoal - versão grátis<br><br>Enviado em: "+dataformat.format(new Date())+" <br><br>Descrição<br>PIN: "+pin+"<br></div>"
                                + "</body>"
                                + "</html>";

                        messageBodyPart.setContent(htmlText, "text/html");
                        multipart.addBodyPart(messageBodyPart);


                        message.setContent(multipart);

                        // Blocks this background thread while connecting, authenticating and
                        // sending; it throws on failure, so enviado is set only when this returns.
                        Transport.send(message);
                        enviado = true;

                    } catch (MessagingException e) {
                        // The failure is printed rather than logged under TAG, and enviado stays
                        // false.
                        e.printStackTrace();
                    }

                }catch (Exception ex ){
                    // Catches database and other errors so the task always reaches onPostExecute.
                    Log.e(TAG,"erro: "+ex);
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread; AsyncTask makes the enviado value set in doInBackground
                // visible here.
                load.dismiss();
                Toast.makeText(context, enviado ? "Seu PIN foi enviado para o email cadastrado nas ferramentas." : "Não foi possível enviar o PIN ao email cadastrado nas ferramentas.", Toast.LENGTH_SHORT).show();
            }
        }.execute();

    }

}
