/*
 * Reports an error and offers two buttons. Retry opens a new LoadDialog so a code can be entered
 * again, and Cancel only closes.
 */
package com.zalrolor.fotobook.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrolor.fotobook.R;

public class ErrorDialog extends DialogFragment {
    private Button cancel;
    private Button retry;

    public static ErrorDialog newInstance() {
        return new ErrorDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.error_dialog, null);
        builder.setView(v);
        // With cancelable set to false, back presses and outside taps cannot close the dialog.
        builder.setCancelable(false);

        cancel = v.findViewById(R.id.btn_cancel);
        retry = v.findViewById(R.id.btn_retry);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new LoadDialog is shown under the tag "loadAlbum" before this one dismisses.
                // This needs only a FragmentActivity host, not MainActivity.
                LoadDialog.newInstance().show(getActivity().getSupportFragmentManager(), "loadAlbum");
                dismiss();
            }
        });
        return builder.create();
    }
}
