/*
 * iniciarProcesso creates the Downloads folder if needed, then copies the database file in one
 * channel transfer, overwriting any earlier copy. Both channels close when the try block ends. Any
 * IOException is logged and returns before the mail step, so mail is sent only after the copy
 * completes without an exception.
 */
package br.com.obletor.pessoal.uteis;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import br.com.obletor.pessoal.Threads.TSendBackupToEmail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Copies the app's CAIXA.DB to CAIXA.DB in the public Downloads folder, then mails that copy to the
 * stored email through TSendBackupToEmail.
 */
public class GerarBackup {

    private static final String TAG = "planilhaTag";

    private final Context context;

    public GerarBackup(Context context) {
        this.context = context;
    }

    public void iniciarProcesso() {
        File pasta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The result of mkdirs is ignored: an existing folder is fine, and a folder that could not
        // be made surfaces as an IOException when the output file opens.
        pasta.mkdirs();
        try (FileChannel src = new FileInputStream(context.getDatabasePath("CAIXA.DB")).getChannel();
             FileChannel dst = new FileOutputStream(new File(pasta, "CAIXA.DB")).getChannel()) {
            src.transferTo(0, src.size(), dst);
        } catch (IOException e) {
            Log.e(TAG, "erro " + e);
            return;
        }
        new TSendBackupToEmail().enviarAgora(context);
    }
}
