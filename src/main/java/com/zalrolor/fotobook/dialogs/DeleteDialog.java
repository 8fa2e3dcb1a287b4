/*
 * Asks the user to confirm deleting the album at a list position. On confirmation it asks the
 * hosting MainActivity to delete it.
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

public class DeleteDialog extends DialogFragment {

    private Button cancel;
    private Button delete;

    /**
     * The position goes into the fragment arguments, which the framework keeps when it re-creates
     * the dialog, so build the dialog through this method.
     */
    public static DeleteDialog newInstance(int position) {
        DeleteDialog dialog = new DeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int position = getArguments().getInt("position");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog, null);
        builder.setView(v);
        // Not cancelable: back presses and outside touches do nothing, so only the two buttons
        // close it.
        builder.setCancelable(false);

        cancel = v.findViewById(R.id.btn_cancel);
        delete = v.findViewById(R.id.btn_delete);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The host must be MainActivity or the cast in this handler fails. The delete is requested
        // before the dialog is dismissed.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onDeleteAlbum(position);
                dismiss();
            }
        });
        return builder.create();
    }
}
