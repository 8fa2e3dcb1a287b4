/*
 * Dialog whose Exit button calls onExit on the hosting MainActivity and whose Cancel button closes
 * it.
 */
package com.zalrolor.fotobook.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrolor.fotobook.MainActivity;
import com.zalrolor.fotobook.R;

public class ExitDialog extends DialogFragment {

    private Button cancel;
    private Button exit;

    public static ExitDialog newInstance() {
        return new ExitDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.exit_dialog, null);
        builder.setView(v);
        // Back presses and outside taps are disabled, so only the buttons act on the dialog.
        builder.setCancelable(false);

        cancel = v.findViewById(R.id.btn_cancel);
        exit = v.findViewById(R.id.btn_exit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Unlike the Cancel handler, this one does not call dismiss, so whether the dialog closes
        // depends on what onExit does.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onExit();
            }
        });
        return builder.create();
    }
}
