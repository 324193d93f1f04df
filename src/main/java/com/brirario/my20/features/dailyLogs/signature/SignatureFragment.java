/*
 * Lets a driver sign the daily log for one date. On load it shows the day's existing signature
 * image read-only; otherwise it shows the image this user last uploaded, if one is remembered;
 * otherwise it shows an editable pad. On save, after a storage permission check, it either reuses
 * the remembered document or writes the pad to a PNG and uploads it. It then links the document to
 * the day's log on the server, stores a local copy, records the driver sign event and swaps the
 * pad for the uploaded image. preSavedDocId and preSavedDocUrl are shared by the load callback,
 * the clear button and the save path.
 */
package com.brirario.my20.features.dailyLogs.signature;

import android.app.Activity;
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.config.BrirarioClientUserService;
import com.brirario.eldlogapi.logsource.LogLocalDataSource;
import com.brirario.eldlogapi.logsource.api.LogUserServiceApi;
import com.brirario.eldlogapi.logsource.api.model.UpdateSignatureRequest;
import com.brirario.eldlogapi.model.DailyLog;
import com.brirario.eldlogapi.model.form.ImageDocumentResponse;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.network.rx.NetworkObserver;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SignatureFragment extends BaseFragment {

    @BindView(R.id.signaturePad)
    SignaturePad signaturePad;

    @BindView(R.id.signatureImageView)
    ImageView signatureImageView;

    @BindView(R.id.buttonClearSignature)
    Button buttonClearSignature;

    /**
     * The client is built once per fragment instance, from the device preferences.
     */
    LogUserServiceApi api = BrirarioClientUserService.Companion.create(ElectronicDeviceManager.instance.getPreferences());

    /**
     * Once a signature file is found for the day, this value marks the log as signed. The load
     * callback only overwrites it when a signature exists.
     */
    String signatureUrl = "";
    /**
     * The sentinels -1 and "" mean there is no reusable document. Both values must be set before
     * the remembered document is shown or reused.
     */
    int preSavedDocId = -1;
    String preSavedDocUrl = "";
    /**
     * Set from the fragment arguments in onCreate. Every use parses it with DateUtils.YYYY_MM_DD,
     * so it must match that format.
     */
    String date;

    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * onCreate reads the date back under the same "date" key, so the fragment must be created
     * through this factory.
     */
    public static SignatureFragment newInstance(String date) {
        SignatureFragment fragment = new SignatureFragment();

        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date = getArguments().getString("date");
        // Releases any fixed orientation so the screen follows the device while signing.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailylog_signature, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Clearing also forgets the remembered document, so the next save uploads the new drawing
        // instead of reusing the old image.
        buttonClearSignature.setOnClickListener(v -> {
            signaturePad.clear();
            preSavedDocId = -1;
            preSavedDocUrl = "";
            signatureImageView.setVisibility(View.GONE);
            signaturePad.setVisibility(View.VISIBLE);
        });

        // The parsed date is split into month, day and year because dailyLogsFor takes them
        // separately.
        DateTime dateTime = DateUtils.YYYY_MM_DD.parseDateTime(date);

        subscriptions.add(
            ElectronicDeviceManager.instance
                .getLoggingDevice()
                .dailyLogsFor(dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getYear())
                .subscribe(dailyLog -> {
                    // A null log, or a log with no signature, leaves signatureUrl unchanged.
                    if (dailyLog != null && dailyLog.getSignature() != null) {
                        signatureUrl = dailyLog.getSignature().getFile();
                    }

                    // The day is already signed, so the view becomes read-only. Disabling the pad
                    // also makes saveSignature return at once.
                    if (!TextUtils.isEmpty(signatureUrl)) {
                        buttonClearSignature.setVisibility(View.GONE);
                        signaturePad.setEnabled(false);

                        Glide.with(signatureImageView.getContext())
                            .load(signatureUrl)
                            .dontAnimate()
                             .into(signatureImageView);

                        signatureImageView.setVisibility(View.VISIBLE);
                        signaturePad.setVisibility(View.GONE);
                    } else {
                        // Fall back to the last signature this user uploaded, if any
                        if (Session.getInstance().getUser() != null) {
                            int id = Session.getInstance().getUser().getId();
                            preSavedDocId = ElectronicDeviceManager.instance.getPreferences().getInt("LAST_SIGNATURE_ID_U" + id, -1);
                            preSavedDocUrl = ElectronicDeviceManager.instance.getPreferences().getString("LAST_SIGNATURE_URL_U" + id, "");

                            // The remembered image is shown only when both the id and the URL were
                            // stored. The pad stays enabled and the clear button stays visible, so
                            // saving reuses this document unless the driver clears it first.
                            if (preSavedDocId != -1 && !preSavedDocUrl.equals("")) {
                                signatureImageView.setVisibility(View.VISIBLE);
                                signaturePad.setVisibility(View.GONE);

                                Glide.with(signatureImageView.getContext())
                                    .load(preSavedDocUrl)
                                    .dontAnimate()
                                     .into(signatureImageView);
                            }
                        }
                    }
                })
        );
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        clearFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_dailylog_signature, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 8008 is the code sent at the request below. If the permission is denied, nothing is
        // saved and no message is shown.
        if (requestCode == 8008) {
            if (PermissionUtils.isGranted(grantResults)) {
                saveSignature();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The permission is checked because getPath writes the PNG into the public Pictures
            // folder.
            if (PermissionUtils.hasAllPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                saveSignature();
            } else {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 8008);
            }
        }
        // Every selection is passed on to the superclass, including save.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() unsubscribes but keeps the composite usable for later adds. The load
        // subscription from onCreateView is not restarted in onResume.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    private void saveSignature() {
        // A disabled pad means the day was already signed when loaded, or has just been saved.
        if (!signaturePad.isEnabled()) {
            return;
        }
        showProgress();

        // The bitmap and the file name are captured before the asynchronous lookup. The name
        // embeds the current millisecond time, giving Signature_<millis>.png.
        final Bitmap signatureBitmap = signaturePad.getTransparentSignatureBitmap(true);
        final File signatureImage = new File(getPath(), String.format(Locale.getDefault(), "Signature_%d.png", System.currentTimeMillis()));

        DateTime dateTime = DateUtils.YYYY_MM_DD.parseDateTime(date);

        // The looked-up log value is not used. The lookup's role here is that its failure ends the
        // save with an error message.
        ElectronicDeviceManager.instance
            .getLoggingDevice()
            .dailyLogsFor(dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getYear())
            .subscribe(dailyLog -> {

                saveAndUploadSignature(signatureBitmap, signatureImage);
            }, e -> {
                Timber.e(e);
                hideProgress();
                showError(R.string.error_save);
            });
    }

    /**
     * Links an uploaded document to the day's log by id and date, sending an empty string as the
     * second field.
     */
    private void saveImageIntoDailyLog(ImageDocumentResponse image) {
        subscriptions.add(
            createNetworkObservable(api.updateDailyLog(new UpdateSignatureRequest(image.getId(), "", DateUtils.YYYY_MM_DD.parseDateTime(date).toDate())))
                .subscribe(new NetworkObserver<Void>() {

                    @Override
                    public void onNext(Void response) {

                        // Stores the document under per-user keys so that the next unsigned day
                        // can offer it for reuse.
                        if (Session.getInstance().getUser() != null) {
                            int id = Session.getInstance().getUser().getId();
                            ElectronicDeviceManager.instance.getPreferences().save("LAST_SIGNATURE_ID_U" + id, image.getId());
                            ElectronicDeviceManager.instance.getPreferences().save("LAST_SIGNATURE_URL_U" + id, image.getFile());
                        }

                        // Tells the hosting activity that a signature was saved.
                        getActivity().setResult(Activity.RESULT_OK);
                        showMessage(R.string.daily_log_signature_fragment_save_successful);

                        buttonClearSignature.setVisibility(View.GONE);
                        // Locks the pad so that further save taps return early.
                        signaturePad.setEnabled(false);

                        // The local copy carries only the signature document and the date.
                        DailyLog dailyLog = new DailyLog();
                        dailyLog.setSignature(image.toDocument());
                        dailyLog.setDate(date);

                        new LogLocalDataSource().saveDailyLog(dailyLog);

                        DateTime dateTime = DateUtils.YYYY_MM_DD.parseDateTime(date);
                        // The sign record is fire-and-forget: success and failure are only logged.
                        ElectronicDeviceManager.instance.getLoggingDevice().driverSignRecord(dateTime)
                                .subscribe(() -> Timber.d("Driver sign record saved"), e -> Timber.e("Driver couldn't be saved: " + e));

                        // The progress indicator is hidden only once Glide has loaded or failed.
                        // Returning false lets Glide continue its default handling.
                        Glide.with(signatureImageView.getContext())
                            .load(image.getFile())
                            .dontAnimate()
                            .listener(new RequestListener<String, GlideDrawable>() {

                                @Override
                                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                    hideProgress();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                                    hideProgress();
                                    return false;
                                }
                            }).into(signatureImageView);

                        signatureImageView.setVisibility(View.VISIBLE);
                        signaturePad.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgress();
                    }
                }));
    }

    /**
     * Takes one of two paths: reuse the remembered document, or write and upload a new PNG. Both
     * paths end in saveImageIntoDailyLog.
     */
    private void saveAndUploadSignature(Bitmap signatureBitmap, File imagePath) {
        // Reuse the previously uploaded signature document instead of uploading a new one
        if (!preSavedDocUrl.equals("") && preSavedDocId != -1) {
            // Skips the upload and the file write entirely. The third field of the response is
            // left empty.
            saveImageIntoDailyLog(new ImageDocumentResponse(preSavedDocId, preSavedDocUrl, ""));
            return;
        }

        try {
            saveBitmapToPNG(signatureBitmap, imagePath);
            MultipartBody.Part image = MultipartBody.Part.createFormData("file", "file.png", RequestBody.create(MediaType.parse("image/*"), imagePath));
            subscriptions.add(
                createNetworkObservable(api.createImageDocument("signature", "daily log " + DateUtils.parseMMDDYY(DateTime.now()), image))
                    .subscribe(new NetworkObserver<ImageDocumentResponse>() {

                        @Override
                        public void onNext(ImageDocumentResponse documentResponse) {
                            // A response with id 0 is treated as a failed upload and stops before
                            // linking.
                            if (documentResponse.getId() == 0) {
                                hideProgress();
                                showError(R.string.error_save);
                                return;
                            }
                            saveImageIntoDailyLog(documentResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideProgress();
                        }
                    })
            );
        } catch (Exception e) {
            hideProgress();
            Timber.e(e);
            showError(R.string.error_save);
        }
    }

    /**
     * mkdirs also returns false when the folder already exists, so this log line alone does not
     * mean the folder is missing. The folder is returned in every case.
     */
    public File getPath() {
        File document = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "My20");
        if (!document.mkdirs()) {
            Timber.e("Unable to create My20 folder");
        }
        return document;
    }

    /**
     * Draws the signature onto a fresh ARGB_8888 bitmap over a transparent fill, then writes it as
     * PNG. PNG is lossless, so the quality value of 100 has no effect.
     */
    public void saveBitmapToPNG(Bitmap signature, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(signature, 0f, 0f, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }
}
