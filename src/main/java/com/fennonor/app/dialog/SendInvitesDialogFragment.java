/*
 * Shows an alert with one text field for the sender's name. OK passes the addresses set earlier
 * and the typed text to the listener, and Cancel only closes the dialog. Both setters should be
 * called before the dialog is shown; without a listener, OK does nothing.
 */
package com.fennonor.app.dialog;

import java.util.List;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * Asks the user for the name that the invitations are sent under, then hands the addresses and
 * the name on.
 */
public class SendInvitesDialogFragment extends DialogFragment {

    public interface OnOK {
        void onOK(List<String> addresses, String name);
    }

    private List<String> addresses;
    private OnOK onOkListener;

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public void setOnOkListener(OnOK onOkListener) {
        this.onOkListener = onOkListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the click listener can read the typed text when OK is pressed.
        final EditText fieldName = new EditText(getActivity());
        fieldName.setHint("Your name");
        return new AlertDialog.Builder(getActivity())
                .setTitle("Send invites")
                .setView(fieldName)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOkListener != null) {
                            // The name is passed exactly as typed and may be empty. addresses is
                            // the list given to setAddresses, or null if that was never called.
                            onOkListener.onOK(addresses, fieldName.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
