/*
 * Dialog with Cancel and Continue buttons. Cancel only closes it, while Continue calls
 * onContinueClick on the hosting MainActivity and then closes it.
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

public class DownloadStopDialog extends DialogFragment {
    private Button cancel;
    private Button Continue;

    public static DownloadStopDialog newInstance() {
        return new DownloadStopDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.download_stop_dialog, null);
        builder.setView(v);
        // Back presses and outside touches are ignored, so the user must choose with a button.
        builder.setCancelable(false);

        cancel = v.findViewById(R.id.btn_cancel);
        Continue = v.findViewById(R.id.btn_continue);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // continue is a reserved word in Java, so it cannot be the field name. The host must be
        // MainActivity for the cast in this handler to succeed.
        Continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onContinueClick();
                dismiss();
            }
        });
        return builder.create();
    }
}
