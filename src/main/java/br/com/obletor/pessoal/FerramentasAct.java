/*
 * Settings screen for the stored e-mail and PIN, and the entry point for database backup and
 * restore. The two values are read from FerramentasDAO when the screen opens and written back as a
 * new Ferramentas object when the save button is pressed. Backup and restore go through the same
 * chain. A click stores the chosen action in flagBackup and permissaoAndGO checks storage
 * permissions; either the direct path or onRequestPermissionsResult then ends in
 * startBackupOrRestore, which reads the flag. A restore copies a file chosen with the DB extension
 * over the app's CAIXA.DB database, and a backup is handed to GerarBackup.
 */
package br.com.obletor.pessoal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.obletor.pessoal.DAO.FerramentasDAO;
import br.com.obletor.pessoal.Entidades.Ferramentas;
import br.com.obletor.pessoal.uteis.FileChooser;
import br.com.obletor.pessoal.uteis.GerarBackup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FerramentasAct extends AppCompatActivity {

    private static final String TAG = "planilhaTag";

    private ActionBar actionBar;

    /**
     * Loaded once in onCreate; the backup click checks this copy against the empty string, so text
     * typed into the field does not count until it is saved and the screen reopened.
     */
    private String email;
    private String pin;
    /**
     * 1 means generate a backup and 0 means restore. It is set just before permissaoAndGO because
     * startBackupOrRestore reads it.
     */
    private Integer flagBackup;


    /**
     * Ties the request made in requestPermissionAndContinue to the case handled in
     * onRequestPermissionsResult; other codes go to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ferramentas);
        if (savedInstanceState != null) {
            // Reads the action saved in onSaveInstanceState; on a first start the field stays null
            // until one of the two clicks sets it.
            flagBackup = (Integer) savedInstanceState.getSerializable("flagBackup");
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The DAO is opened only long enough to read both values, then closed.
        FerramentasDAO ferramentasDAO = new FerramentasDAO(this);
        ferramentasDAO.open();
        email = ferramentasDAO.getEmail();
        pin = ferramentasDAO.getPIN();
        ferramentasDAO.close();

        EditText edtPin = findViewById(R.id.edtPinAcesso);
        edtPin.setText(pin);

        EditText edtEmail = findViewById(R.id.edtEmail);
        edtEmail.setText(email);

        Button btnConfirmar = findViewById(R.id.btnSalvarConfig);

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText edtPinAcesso = findViewById(R.id.edtPinAcesso);
                EditText edtEmail = findViewById(R.id.edtEmail);

                // A fresh object holding just the two edited values is passed to update; no other
                // field is set on it here.
                Ferramentas ferramentas = new Ferramentas();

                ferramentas.setEmail(edtEmail.getText().toString());
                ferramentas.setSenha(edtPinAcesso.getText().toString());

                FerramentasDAO ferramentasDAO = new FerramentasDAO(FerramentasAct.this);
                ferramentasDAO.open();
                ferramentasDAO.update(ferramentas);
                ferramentasDAO.close();

                Toast.makeText(FerramentasAct.this, "Dados alterados com sucesso!", Toast.LENGTH_SHORT).show();

                finish();
            }
        });

        TextView tvGerarBackup = findViewById(R.id.tvGerarBackup);
        tvGerarBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only backup is blocked without an e-mail; restore below has no such check.
                if(email.equals("")){
                    Toast.makeText(FerramentasAct.this, "Para realizar backup, você deve ter um email cadastrado!", Toast.LENGTH_SHORT).show();
                }

                else {
                    flagBackup = 1;
                    permissaoAndGO();
                }
            }
        });

        TextView tvRestaurarbackup = findViewById(R.id.tvRestaurarbackup);
        tvRestaurarbackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restore goes straight to the permission chain with the action set to 0.
                flagBackup = 0;
                permissaoAndGO();
            }
        });
    }

    /** Keeps the chosen action for a permission result that arrives after the screen is recreated. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("flagBackup", flagBackup);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item){
        // roda conforme id do item clicado
        if(item.getItemId() == android.R.id.home ){
            finish();
        } return super.onOptionsItemSelected(item);
    }

    /**
     * Starts at once when permissionsMissing reports nothing missing; otherwise hands over to
     * requestPermissionAndContinue, where the action resumes only after the user's answer.
     */
    private void permissaoAndGO(){

        if (!permissionsMissing()) {
            startBackupOrRestore();
        } else {
            if (permissionsMissing()) {
                requestPermissionAndContinue();
            } else {
                startBackupOrRestore();
            }
        }
    }

    /**
     * True only when both storage permissions are denied: if either one is granted, the result is
     * false and the action runs without a request.
     */
    private boolean permissionsMissing() {
        return (ContextCompat.checkSelfPermission(FerramentasAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(FerramentasAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermissionAndContinue() {
        if (ContextCompat.checkSelfPermission(FerramentasAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(FerramentasAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale is due for both permissions, the request waits
            // behind a dialog explaining why; cancelling the dialog sends no request, so nothing
            // further happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(FerramentasAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(FerramentasAct.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(FerramentasAct.this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getString(R.string.permission_necessary));
                alertBuilder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same permissions and code as the direct request below, so both paths end
                        // in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(FerramentasAct.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
                Log.e(TAG, "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(FerramentasAct.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        } else {
            // Reached when at least one of the two permissions is already granted.
            startBackupOrRestore();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Empty arrays mean the request ended without an answer, which is treated like a
                // denial and closes the screen.
                if (permissions.length > 0 && grantResults.length > 0) {
                    boolean allGranted = true;
                    // Every entry must be granted; for example, results GRANTED and DENIED leave
                    // allGranted false, and the screen closes instead of continuing.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                        }
                    }
                    if (allGranted) {
                        startBackupOrRestore();
                    } else {
                        finish();
                    }

                } else {
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void startBackupOrRestore() {
        // Comparing with 0 unboxes flagBackup, so it must have been set by a click or by the saved
        // state before this runs; 0 restores and any other value backs up.
        if (flagBackup == 0){
            selectFileAndChange();
        }else {
            GerarBackup gerarBackup = new GerarBackup(FerramentasAct.this);
            gerarBackup.iniciarProcesso();
        }
    }

    private void selectFileAndChange() {

        // The listener is attached before showDialog so that a pick reaches the copy code, and the
        // chooser is limited to the DB extension.
        FileChooser fileChooser = new FileChooser(this);
        fileChooser.setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(final File file) {

                String filePath = file.getAbsolutePath();
                Toast.makeText(FerramentasAct.this, "Selecionado: " + filePath, Toast.LENGTH_SHORT).show();

                // Copiar Database selecionada
                FileChannel src = null;
                FileChannel dst = null;
                try {
                    src = new FileInputStream(filePath).getChannel();
                    // getDatabasePath resolves the app's own database file, and opening it for
                    // output replaces its contents with the copied bytes.
                    dst = new FileOutputStream(getDatabasePath("CAIXA.DB")).getChannel();
                    // Copies the source from position 0 for src.size() bytes into the database
                    // file.
                    src.transferTo(0, src.size(), dst);
                    Toast.makeText(FerramentasAct.this, "TUDO CERTO - Backup realizado!!!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Log.e(TAG, "erro " + e);
                    Toast.makeText(FerramentasAct.this, "Não foi possível restaurar o backup!", Toast.LENGTH_SHORT).show();
                } finally {
                    // Each channel is closed only if it was opened, so when opening the source
                    // fails, dst is still null and is skipped; errors while closing are only
                    // logged.
                    try{
                        if (src != null) {
                            if (src.isOpen()){
                                src.close();
                            }
                        }
                        if (dst != null) {
                            if (dst.isOpen()){
                                dst.close();
                            }
                        }
                    }catch (IOException e){
                        Log.e(TAG, "erro " + e);
                    }
                }
            }
        });
        fileChooser.setExtension("DB");
        fileChooser.showDialog();
    }
}
