/*
 * Shows a dialog where the user types a note and, on save, passes it to a listener once it has at
 * least two characters. The listener comes from newInstance or, failing that, from the host
 * activity in onCreate. onCreateView wires the save and dismiss buttons, and onCreateDialog only
 * makes the window background transparent.
 */
package com.brirario.my20.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brirario.my20.R;

public class AddNote extends DialogFragment {
    private Button dismissButton;
    private Button saveButton;
    private TextView title;
    private EditText noteField;

    /**
     * Receives either the note or the warning about a short note.
     */
    private DialogListener listener;

    /**
     * The listener is kept in a field, not in the arguments bundle, so it is set only on instances
     * created here. A recreated dialog takes the activity as its listener in onCreate.
     */
    public static AddNote newInstance(AddNote.DialogListener listener) {
        AddNote addNote = new AddNote();
        addNote.listener = listener;
        return addNote;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any view exists, so the click handlers set in onCreateView see the
        // final listener.
        if (listener == null && getActivity() instanceof DialogListener) {
            listener = (DialogListener) getActivity();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Clears the default window background so that only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_view_add_note, container, false);

        noteField =  view.findViewById(R.id.textViewForNote);
        title = view.findViewById(R.id.title);
        saveButton = view.findViewById(R.id.saveButton);
        dismissButton = view.findViewById(R.id.dismissButton);

        saveButton.setOnClickListener(v -> {
            // Notes shorter than two characters are refused: the listener is warned and the dialog
            // stays open for more typing.
            if(noteField.getText().length() >= 2) {
                listener.onAddNote(noteField.getText().toString());
                dismiss();
            } else {
                listener.incompleteNoteWarning();
            }
        });
        // Dismissing sends nothing to the listener.
        dismissButton.setOnClickListener(v -> dismiss());
        return view;
    }

    public interface DialogListener {
        void onAddNote(String note);
        void incompleteNoteWarning();
    }
}
