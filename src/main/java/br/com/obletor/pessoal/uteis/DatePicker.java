package br.com.obletor.pessoal.uteis;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import br.com.obletor.pessoal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date dialog of the entry screens: the chosen date is written as dd-MM-yyyy into the calling
 * screen's tvDataLanc, the shape that their save handlers split on "-".
 */
public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private SimpleDateFormat dataformat = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        ((TextView) getActivity().findViewById(R.id.tvDataLanc)).setText(dataformat.format(c.getTime()));
    }
}
