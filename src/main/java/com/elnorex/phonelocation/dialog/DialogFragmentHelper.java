/*
 * Shows a phone-number prompt as a DialogFragment. showEditNunDialog puts the title in the
 * fragment's arguments, sets the listener on the fragment directly, and shows it under a fixed
 * tag. onCreateDialog builds the AlertDialog from those.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

/**
 * Input dialogs shown as dialog fragments.
 */
public class DialogFragmentHelper {
    private static final String TAG = "EditNumDialog";

    /**
     * Asks for a phone number; OK hands the trimmed text to the listener.
     */
    public static void showEditNunDialog(FragmentActivity activity, String title, IDialogResultListener<String> listener) {
        EditNumDialog dialog = new EditNumDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        dialog.setArguments(args);
        // The listener is kept in a field rather than in the arguments, so a fragment the system
        // rebuilds has none; the null check on OK handles that case.
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    public interface IDialogResultListener<T> {
        void onDataResult(T result);
    }

    public static class EditNumDialog extends DialogFragment {
        private IDialogResultListener<String> listener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            EditText editText = new EditText(getActivity());
            // The phone input type brings up the phone keypad.
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setHint("请输入对方手机号码");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getString("title"))
                    .setView(editText)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (listener != null) {
                            // The text goes out trimmed and possibly empty. Cancel has a null
                            // handler and only closes the dialog.
                            listener.onDataResult(editText.getText().toString().trim());
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
    }
}
