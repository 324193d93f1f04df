/*
 * Shows a signature pad for a load status, saves a drawn signature as a PNG file and hands the
 * file, or null, to a listener together with that status. newInstance sets the status and the
 * listener. onCreate restores the status from saved state and falls back to the host activity as
 * listener. onCreateView shows the status name and wires the reset, save and dismiss buttons. Save
 * runs getSignature, which uses saveBitmapToPNG, and then closes the dialog.
 */
package com.brirario.my20.utils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.brirario.my20.R;
import com.brirario.my20.models.goload.Load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class AddSignature extends DialogFragment {
    private TextView resetButton;
    private Button saveButton;
    private Button dismissButton;
    private SignaturePad signaturePad;
    private TextView statusView;

    private DialogListener listener;
    private Load.Status status;

    /**
     * Status and listener are kept in fields, so they are set only on instances created here.
     * onCreateView needs status to be non-null. A recreated dialog gets the status back from its
     * saved state and takes the activity as its listener in onCreate.
     */
    public static AddSignature newInstance(Load.Status status, DialogListener listener) {
        AddSignature addSignature = new AddSignature();
        addSignature.status = status;
        addSignature.listener = listener;
        return addSignature;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is filled only when it is empty, so a status from newInstance is kept; the
        // "status" key must match the one written in onSaveInstanceState.
        if (status == null && savedInstanceState != null) {
            status = (Load.Status) savedInstanceState.getSerializable("status");
        }
        if (listener == null && getActivity() instanceof DialogListener) {
            listener = (DialogListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the status here lets onCreate read it back after the fragment is recreated.
        outState.putSerializable("status", status);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_view, container, false);

        signaturePad = view.findViewById(R.id.signaturePad);
        resetButton = view.findViewById(R.id.resetButton);
        statusView = view.findViewById(R.id.title);
        saveButton = view.findViewById(R.id.saveButton);
        dismissButton = view.findViewById(R.id.dismissButton);

        // The dialog title shows the status's complete name.
        statusView.setText(status.getCompleteName());
        resetButton.setOnClickListener(v -> signaturePad.clear());
        // getSignature reports to the listener before the dialog closes, on every save, even when
        // the pad is empty.
        saveButton.setOnClickListener(v -> {
            getSignature();
            dismiss();
        });
        dismissButton.setOnClickListener(v -> dismiss());

        return view;
    }

    private void getSignature() {
        // An empty pad still calls the listener, with a null file, so the caller learns that the
        // save ended without a signature.
        if(signaturePad.isEmpty()) {
            listener.onPositiveClick(null, status);
        } else {
            // Passing true trims the blank space around the strokes.
            Bitmap signatureBitmap = signaturePad.getTransparentSignatureBitmap(true);

            File dir = Utils.getPath();

            // File names carry the current time in milliseconds; for example, a time of 1234 gives
            // Signature_1234.png.
            File file = new File(dir, String.format(Locale.getDefault(), "Signature_%d.png", System.currentTimeMillis()));

            try {
                saveBitmapToPNG(signatureBitmap, file);
                listener.onPositiveClick(file, status);
            } catch (Exception e) {
                // Any failure while writing the file still calls the listener, with a null file.
                listener.onPositiveClick(null, status);
            }
        }
    }

    /**
     * Redraws the signature onto a new ARGB_8888 bitmap cleared to transparent and writes it as a
     * PNG; PNG is lossless, so the quality of 100 has no effect.
     */
    public void saveBitmapToPNG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }

    /**
     * onPositiveClick gets the saved file, or null, along with the status the dialog was opened
     * for.
     */
    public interface DialogListener {
        void onPositiveClick(File file, Load.Status status);
        void onDismiss();
    }
}
