/*
 * Collects an album code from the user. A non-empty entry is trimmed and passed to
 * MainActivity.onGoClick. An empty one opens ErrorDialog, whose Retry brings back a new
 * LoadDialog, so the two can alternate until a code is entered or the user cancels. Both paths
 * hide the keyboard before this dialog dismisses.
 */
package com.zalrolor.fotobook.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrolor.fotobook.MainActivity;
import com.zalrolor.fotobook.R;

public class LoadDialog extends DialogFragment {
    private EditText et_albumCode;
    private Button cancel;
    private Button go;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public LoadDialog() {
    }

    public static LoadDialog newInstance() {
        return new LoadDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.load_album_dialog, null);
        builder.setView(v);
        builder.setCancelable(false);

        et_albumCode = v.findViewById(R.id.et_album_code);
        // AllCaps turns typed letters into upper case, so onGoClick gets the code in capitals.
        et_albumCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Limits the field to one visible line.
        et_albumCode.setMaxLines(1);
        cancel = v.findViewById(R.id.btn_cancel);
        go = v.findViewById(R.id.btn_go);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_albumCode.getText().toString().equals("")) {
                    // Hiding the keyboard uses the field's window token, so it runs before dismiss
                    // removes the dialog window.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_albumCode.getWindowToken(), 0);
                    ((MainActivity) getActivity()).onGoClick(et_albumCode.getText().toString().trim());
                    dismiss();
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_albumCode.getWindowToken(), 0);
                    // The error dialog is shown under the tag "error" before this dialog dismisses
                    // itself.
                    ErrorDialog.newInstance().show(getActivity().getSupportFragmentManager(), "error");
                    dismiss();
                }

            }
        });
        return builder.create();
    }
}
