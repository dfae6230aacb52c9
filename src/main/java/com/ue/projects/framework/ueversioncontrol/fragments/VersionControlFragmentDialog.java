/*
 * Shows a UEAccessRule's message in an AlertDialog; getInstance stores the rule in the arguments.
 * A close button is always present, and an update button is added only when the rule has a URL.
 * Back, a touch outside and the close button all reach onCancel, which reports onVCDialogClosed.
 * The update button reports onVCDialogURLClicked. The listener is looked up from the current
 * activity on every use, so no reference outlives a configuration change.
 */
package com.ue.projects.framework.ueversioncontrol.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ue.projects.framework.ueversioncontrol.datatypes.UEAccessRule;

import es.telvaro.gazzanet.R;

/** A version-control rule's message; a blocking rule closes only through its buttons. */
public class VersionControlFragmentDialog extends DialogFragment {

    private static final String ARG_RULE = "arg_access_rule";

    public interface VersionControlDialogListener {
        void onVCDialogClosed(UEAccessRule rule);

        void onVCDialogURLClicked(UEAccessRule rule);
    }

    public static VersionControlFragmentDialog getInstance(UEAccessRule rule) {
        VersionControlFragmentDialog dialog = new VersionControlFragmentDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RULE, rule);
        dialog.setArguments(args);
        return dialog;
    }

    private UEAccessRule getRule() {
        return requireArguments().getParcelable(ARG_RULE);
    }

    private VersionControlDialogListener getListener() {
        return getActivity() instanceof VersionControlDialogListener ? (VersionControlDialogListener) getActivity() : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UEAccessRule rule = getRule();
        // For a blocking rule, back and touches outside cannot dismiss the dialog.
        setCancelable(!rule.isBloqued());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(rule.getMessage())
                .setNegativeButton(R.string.ue_vc_close, (dialog, which) -> onCancel(dialog));
        // A null or empty URL means no update button.
        if (!TextUtils.isEmpty(rule.getUrl())) {
            builder.setPositiveButton(R.string.ue_vc_update, (dialog, which) -> {
                if (getListener() != null) {
                    getListener().onVCDialogURLClicked(rule);
                }
            });
        }
        return builder.create();
    }

    /** Back, a touch outside (non-blocking rule only) or the close button. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (getListener() != null) {
            getListener().onVCDialogClosed(getRule());
        }
    }
}
