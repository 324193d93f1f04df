/*
 * Lets the driver sign an inspection report, or reuse a signature already on file, then attaches
 * that signature to the report and its trip, saves both, starts a sync and returns to the daily
 * log screen. onCreateView picks one of three display modes. A report that already has a signature
 * shows it read-only. Otherwise a signature remembered in preferences for the current user is
 * shown. Otherwise the drawing pad is left open. The save menu item first makes sure write-storage
 * permission is held; when it is not, it requests it with code 8008 and resumes in
 * onRequestPermissionsResult. preSavedDocId and preSavedDocUrl are shared by view setup, the clear
 * button and saveDVIR, and together they decide whether a new PNG is drawn from the pad.
 */
package com.brirario.my20.features.dvir.sign;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.logsource.LogLocalDataSource;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.eldlogapi.model.form.ImageDocument;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.features.dailyLogs.DailyLogActivity;
import com.brirario.my20.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import rx.Subscription;

import timber.log.Timber;

/**
 * Fragment for Signature
 */
public class SignFragment extends BaseFragment {

    /**
     * Assigned by the generated binding class when ButterKnife.bind runs in onCreateView, and set
     * back to null when the unbinder is released.
     */
    @BindView(R.id.signaturePad)
    SignaturePad signaturePad;
    @BindView(R.id.signatureImageView)
    ImageView signatureImageView;
    @BindView(R.id.buttonClearSignature)
    Button buttonClearSignature;

    /**
     * Report being signed, set only through newInstance; saveDVIR shows an error message and stops
     * when it is null.
     */
    VehicleInspectionReport dvir;

    // subscriptions
    Subscription mSaveDVIRSubscription;
    /**
     * onPause unsubscribes each of these when it is non-null.
     */
    Subscription mSaveDVIRJsonSubscription;

    /**
     * Used by saveDVIR to look up the report's trip and to persist the report and that trip.
     */
    LogLocalDataSource dataSource = new LogLocalDataSource();
    /**
     * A remembered signature document, with -1 and "" meaning none; saveDVIR draws a new PNG from
     * the pad only when both still hold these values, and otherwise reuses the pair.
     */
    private int preSavedDocId = -1;
    private String preSavedDocUrl = "";

    public static SignFragment newInstance(VehicleInspectionReport dvir) {
        SignFragment f = new SignFragment();
        f.dvir = dvir;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes any fixed orientation on the host activity and leaves the choice to the system
        // while signing.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Required so that onCreateOptionsMenu is called and the save action is added.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dailylog_signature, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Clearing also forgets the remembered signature, so the next save draws a fresh PNG from
        // the pad instead of reusing the stored one.
        buttonClearSignature.setOnClickListener(v1 -> {
            signaturePad.clear();
            preSavedDocId = -1;
            preSavedDocUrl = "";
            signatureImageView.setVisibility(View.GONE);
            signaturePad.setVisibility(View.VISIBLE);
        });

        if (this.dvir != null && this.dvir.getSignature() != null) {
            // Sources are tried in the order file, local path, URL, and only a null value falls
            // through; an empty file string stops the search, and then nothing is shown.
            String signatureEndpoint = this.dvir.getSignature().getFile();
            if (signatureEndpoint == null)
                signatureEndpoint = this.dvir.getSignature().getLocalPath();
            if (signatureEndpoint == null)
                signatureEndpoint = this.dvir.getSignature().getUrl();

            // An existing signature is read-only: the clear button is hidden and the pad is
            // disabled and replaced by the loaded image.
            if (!TextUtils.isEmpty(signatureEndpoint)) {
                buttonClearSignature.setVisibility(View.GONE);
                signaturePad.setEnabled(false);
                Glide.with(signatureImageView.getContext()).load(signatureEndpoint).dontAnimate().into(signatureImageView);
                signatureImageView.setVisibility(View.VISIBLE);
                signaturePad.setVisibility(View.GONE);
            }

        } else if (Session.getInstance().getUser() != null) {
            // Keys include the user id, so user 42 reads "LAST_SIGNATURE_ID_U42" and
            // "LAST_SIGNATURE_URL_U42"; the defaults -1 and "" mean nothing is stored.
            int id = Session.getInstance().getUser().getId();
            preSavedDocId = ElectronicDeviceManager.instance.getPreferences().getInt("LAST_SIGNATURE_ID_U" + id, -1);
            preSavedDocUrl = ElectronicDeviceManager.instance.getPreferences().getString("LAST_SIGNATURE_URL_U" + id, "");
            //We have an entry already.  Lets load the signature and save it for this based on the log we are on
            if (preSavedDocId != -1 && !preSavedDocUrl.equals("")) {
                // The clear button stays visible in this mode, so the user can drop the remembered
                // image and draw a new one.
                signatureImageView.setVisibility(View.VISIBLE);
                signaturePad.setVisibility(View.GONE);
                Glide.with(signatureImageView.getContext()).load(preSavedDocUrl).dontAnimate().into(signatureImageView);
            }
        }

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dailylog_signature, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 8008 matches the code used in onOptionsItemSelected; when the permission is denied,
        // nothing is saved and no message is shown.
        if (requestCode == 8008) {
            if (PermissionUtils.isGranted(grantResults)) {
                saveDVIR();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Saving needs write-storage permission; if it is missing, it is requested, and saving
            // continues in onRequestPermissionsResult once it is granted.
            if (PermissionUtils.hasAllPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                saveDVIR();
            else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        8008);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSaveDVIRSubscription != null) mSaveDVIRSubscription.unsubscribe();
        if (mSaveDVIRJsonSubscription != null) mSaveDVIRJsonSubscription.unsubscribe();
    }

    private void saveDVIR() {
        if (dvir == null) {
            showMessage(R.string.vehicle_trailer_defects_corrupted_signature);
            return;
        }

        try {
            // A signature is only created when the report has none, or when its file, local path
            // and URL are all empty.
            if (dvir.getSignature() == null || (TextUtils.isEmpty(dvir.getSignature().getFile())
                    && TextUtils.isEmpty(dvir.getSignature().getLocalPath()) && TextUtils.isEmpty(dvir.getSignature().getUrl()))) {
                if (preSavedDocId == -1 && preSavedDocUrl.equals("")) {
                    Bitmap transparentBitmap = signaturePad.getTransparentSignatureBitmap(true);

                    File path = getPath();
                    // Names the file from the current epoch milliseconds, as
                    // Signature_<millis>.png, inside the folder returned by getPath.
                    File file = new File(path, String.format(Locale.getDefault(), "Signature_%d.png", System.currentTimeMillis()));
                    saveBitmapToPNG(transparentBitmap, file);
                    saveSignature(file);
                } else {
                    // Reuses the remembered signature: its URL goes into the file field together
                    // with its id, and it is marked synced, unlike a freshly drawn one.
                    dvir.setSignature(new ImageDocument());
                    dvir.getSignature().setFile(preSavedDocUrl);
                    dvir.getSignature().setId(preSavedDocId);
                    dvir.getSignature().setSynced(true);
                }
            }

            /*
             *   update DVIR
             * */
            dvir.setSynced(false);

            /*
             *   Update trip
             * */
            FormTrip trip = dataSource.tripFor(dvir.getTripUuid());
            // Only the type "pre_trip" fills the trip's pre-trip slot; every other type value goes
            // to the post-trip slot.
            if (dvir.getType().equals("pre_trip")) trip.setPreTripDvir(dvir);
            else trip.setPostTripDvir(dvir);

            /*
             * Save
             * */
            dataSource.saveDailyLogDvir(dvir);
            // The report is saved before the trip that now references it, and the sync runs after
            // both are stored.
            dataSource.saveDailyLogTrip(trip);
            ElectronicDeviceManager.instance.getLoggingDevice().masterSync();

            Intent intent = new Intent(getActivity(), DailyLogActivity.class);
            // CLEAR_TOP brings back an existing DailyLogActivity in the task and finishes the
            // screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } catch (Exception e) {
            // Any exception during saving lands here; the screen stays open with an error, and
            // nothing after the failing step runs.
            hideProgress();
            Timber.e(e);
            showError(R.string.error_save);
        }
    }

    private void saveSignature(File file) {
        // Replaces any earlier signature with a new document that has only a local path and is
        // marked unsynced.
        dvir.setSignature(new ImageDocument());
        dvir.getSignature().setLocalPath(file.getPath());
        dvir.getSignature().setSynced(false);
    }

    public File getPath() {
        // Uses a "Signatures" folder under the app's external pictures directory; mkdirs also
        // returns false when the folder already exists, so the error log appears on later saves
        // too, and the path is returned either way.
        File path = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Signatures");
        if (!path.mkdirs())
            Timber.e("Unable to create My20 folder");
        return path;
    }

    public void saveBitmapToPNG(Bitmap bitmap, File file) throws IOException {
        // Draws the signature onto a new ARGB_8888 bitmap of the same size before writing it; the
        // quality value 100 has no effect for lossless PNG, and IOException propagates to
        // saveDVIR's catch.
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.TRANSPARENT);
        c.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }
}
