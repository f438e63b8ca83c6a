/*
 * Keeps one dialog and one ListView for its whole life, plus a current folder that starts at the
 * external storage root and follows each folder clicked. showDialog and every folder click call
 * refresh, which rebuilds the name list for that folder. A clicked name is turned back into a File
 * under currentPath. Extension and listener are read at each refresh and click, so changing them
 * takes effect from the next one.
 */
package br.com.obletor.pessoal.uteis;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog that browses folders from the external storage folder: ".." goes up, a folder opens, and
 * a file with the chosen extension (any case) is handed to the listener, closing the dialog.
 */
public class FileChooser {

    private static final String PARENT_DIR = "..";

    private final Activity activity;
    private final Dialog dialog;
    private final ListView list;
    private File currentPath;
    private String extension;
    private FileSelectedListener fileListener;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String nome = (String) list.getItemAtPosition(position);
                // Names are resolved against currentPath, which refresh set to the folder now
                // shown. ".." maps to that folder's parent and is offered only when the parent
                // exists.
                File escolhido = nome.equals(PARENT_DIR) ? currentPath.getParentFile() : new File(currentPath, nome);
                if (escolhido.isDirectory()) {
                    refresh(escolhido);
                } else {
                    if (fileListener != null) {
                        fileListener.fileSelected(escolhido);
                    }
                    // The dialog closes on any file click, even when no listener was set.
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(list);
        currentPath = Environment.getExternalStorageDirectory();
    }

    public void setExtension(String extension) {
        // Stored lower-case and without a dot. For example, setExtension("DB") accepts both
        // CAIXA.DB and caixa.db, because refresh lower-cases names and adds the dot itself.
        // Leaving it unset shows every file.
        this.extension = extension.toLowerCase();
    }

    public void setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
    }

    public void showDialog() {
        // Reopens at currentPath, so a second showDialog starts in the last folder browsed.
        refresh(currentPath);
        dialog.show();
    }

    private void refresh(File path) {
        currentPath = path;
        ArrayList<String> nomes = new ArrayList<>();
        if (path.getParentFile() != null) {
            nomes.add(PARENT_DIR);
        }
        File[] arquivos = path.listFiles();
        // listFiles gives null for a folder it cannot read; the list then holds only "..", if that
        // was added.
        if (arquivos != null) {
            Arrays.sort(arquivos);
            for (File f : arquivos) {
                if (f.isDirectory()) {
                    nomes.add(f.getName());
                }
            }
            for (File f : arquivos) {
                if (f.isFile() && (extension == null || f.getName().toLowerCase().endsWith("." + extension))) {
                    nomes.add(f.getName());
                }
            }
        }
        dialog.setTitle(path.getPath());
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, nomes));
    }
}
