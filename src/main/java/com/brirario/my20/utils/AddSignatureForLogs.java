/*
 * Shows a dialog for signing logs. It reuses the current user's last stored signature when one is
 * saved in preferences; otherwise it takes a new drawing from a signature pad. onCreateView reads
 * the stored id and URL and shows either the stored image or the pad. Reset clears the stored
 * values and returns to the pad. Save runs getSignature, which either passes on the stored id and
 * URL, or writes the drawing to a PNG file and passes the file or null. The listener comes from
 * newInstance, else the parent fragment, else the activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class AddSignatureForLogs extends DialogFragment {
    private TextView resetButton;
    private Button saveButton;
    private Button dismissButton;
    private SignaturePad signaturePad;
    private ImageView signatureImageView;
    private TextView statusView;
    /**
     * The stored signature is used only while this id is not -1 and the URL below is not empty.
     */
    private int preSavedDocId = -1;
    private String preSavedDocUrl = "";

    private DialogListener listener;

    public static AddSignatureForLogs newInstance(DialogListener listener) {
        AddSignatureForLogs addSignatureForLogs = new AddSignatureForLogs();
        addSignatureForLogs.listener = listener;
        return addSignatureForLogs;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // A parent fragment that implements the listener takes precedence over the activity.
            if (getParentFragment() instanceof DialogListener) {
                listener = (DialogListener) getParentFragment();
            } else if (getActivity() instanceof DialogListener) {
                listener = (DialogListener) getActivity();
            }
        }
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
        View view = inflater.inflate(R.layout.dialog_custom_view_sign_logs, container, false);

        signaturePad = view.findViewById(R.id.signaturePad);
        resetButton = view.findViewById(R.id.resetButton);
        statusView = view.findViewById(R.id.title);
        saveButton = view.findViewById(R.id.saveButton);
        dismissButton = view.findViewById(R.id.dismissButton);
        signatureImageView = view.findViewById(R.id.signatureImageView);

        // Reset drops the stored signature as well as the strokes, so the next save uses the pad.
        resetButton.setOnClickListener(v -> {
            signaturePad.clear();
            signatureImageView.setVisibility(View.INVISIBLE);
            signaturePad.setVisibility(View.VISIBLE);
            preSavedDocId = -1;
            preSavedDocUrl = "";
        });
        saveButton.setOnClickListener(v -> {
            // With no listener, save only closes the dialog and the drawing is discarded.
            if (listener != null) {
                getSignature();
            }
            dismiss();
        });
        dismissButton.setOnClickListener(v -> dismiss());
        // The pad is shown by default; the block below swaps in the stored image only when one
        // exists for the current user.
        signatureImageView.setVisibility(View.INVISIBLE);
        signaturePad.setVisibility(View.VISIBLE);

        if (Session.getInstance().getUser() != null) {
            int userId = Session.getInstance().getUser().getId();
            // The preference keys include the user id, so each user has a separate last signature;
            // missing keys give -1 and an empty string.
            preSavedDocId = ElectronicDeviceManager.instance.getPreferences().getInt("LAST_SIGNATURE_ID_U" + userId, -1);
            preSavedDocUrl = ElectronicDeviceManager.instance.getPreferences().getString("LAST_SIGNATURE_URL_U" + userId, "");

            if (preSavedDocId != -1 && !preSavedDocUrl.equals("")) {
                signatureImageView.setVisibility(View.VISIBLE);
                signaturePad.setVisibility(View.INVISIBLE);
                // Glide loads the stored signature from its URL into the image view without
                // animation.
                Glide.with(signatureImageView.getContext())
                        .load(preSavedDocUrl)
                        .dontAnimate()
                        .into(signatureImageView);
            }
        }

        return view;
    }

    private void getSignature() {
        // A stored signature takes priority: its id and URL are passed on, and nothing is drawn or
        // written to disk.
        if (preSavedDocId != -1 && !preSavedDocUrl.equals("")) {
            listener.onPositiveClick(preSavedDocId, preSavedDocUrl);
        } else {
            // An empty pad reports null, the same as a failed save.
            if (signaturePad.isEmpty()) {
                listener.onPositiveClick(null);
            } else {
                Bitmap signatureBitmap = signaturePad.getTransparentSignatureBitmap(true);

                File dir = Utils.getPath();

                File file = new File(dir, String.format(Locale.getDefault(), "Signature_%d.png", System.currentTimeMillis()));

                try {
                    saveBitmapToPNG(signatureBitmap, file);
                    // Here the dialog is dismissed before the listener runs, and the save handler
                    // calls dismiss again afterwards.
                    dismiss();
                    listener.onPositiveClick(file);
                } catch (Exception e) {
                    dismiss();
                    listener.onPositiveClick(null);
                }
            }
        }
    }

    /**
     * Uses the same steps as in AddSignature: copy onto a transparent ARGB_8888 bitmap, then write
     * a PNG.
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
     * The file overload receives a newly drawn signature or null; the id and URL overload receives
     * the stored signature.
     */
    public interface DialogListener {
        void onPositiveClick(File file);
        void onPositiveClick(int docId, String docUrl);
        void onDismiss();
    }
}
