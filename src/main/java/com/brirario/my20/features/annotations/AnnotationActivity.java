/*
 * Screen for creating or editing one annotation on a day's log. It reads an annotation id and a
 * date from the launching intent, hands them to a presenter, then renders whatever the presenter
 * pushes back through the AnnotationContract.View methods. Taps on the from and to times, the to
 * date, locate-me, save and delete are forwarded to the presenter, which replies with present and
 * show calls such as presentTimePicker or showSavedMessage. The graph grid shows the day's logs,
 * annotations, restart line and rest-moment line. Each of those draws first re-reads the date
 * extra.
 */
package com.brirario.my20.features.annotations;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.ElectronicDeviceManagerKt;
import com.brirario.eldlogapi.eldconnection.EldConnectionManagerKt;
import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.annotations.repository.AnnotationRepository;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.api.ThirdLocationService;
import com.brirario.my20.repositories.location.LocationRemoteDataSource;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.ViewUtils;
import com.brirario.timesheetgraphapi.GraphGrid;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;

import timber.log.Timber;

public class AnnotationActivity extends BaseActivity implements AnnotationContract.View {

    @BindView(com.pridatra.R.id.toolbar) Toolbar toolbar;
    @BindView(com.brirario.my20.android2.R.id.chart) GraphGrid graphGrid;
    @BindView(R.id.deleteAnnotationButton) View deleteAnnotationButton;
    @BindView(R.id.textFromTime) TextView textFromTime;
    @BindView(R.id.textToTime) TextView textToTime;
    @BindView(R.id.textToDate) TextView textToDate;
    @BindView(R.id.textLocation) TextView textLocation;
    @BindView(com.brirario.my20.android2.R.id.editNotes) AutoCompleteTextView editNotes;
    @BindView(R.id.locateMeButton) Button locateMeButton;

    /**
     * This runs at field initialisation, so the location service and the logging device are
     * fetched when the activity object is constructed, before onCreate.
     */
    private LocationRemoteDataSource locationService = new LocationRemoteDataSource(
            ServiceFactory.createService(ThirdLocationService.class), ElectronicDeviceManager.instance.getLoggingDevice());

    private AnnotationContract.Presenter presenter;
    /**
     * 12-hour clock with an AM/PM marker, so 14:05 prints as "02:05 PM".
     */
    private DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("hh:mm a");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annotations);
        // Binding must happen before any use of the annotated fields below; until then they are
        // null.
        ButterKnife.bind(this);

        // The repository combines the local annotation store, the current logging device and the
        // session.
        this.presenter = new AnnotationPresenter(new AnnotationRepository(new AnnotationLocalSource(),
                ElectronicDeviceManager.instance.getLoggingDevice(), Session.getInstance()), this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The id and date are set before init is called, so init already sees both.
        loadPresenterWithData();
        presenter.init();
        textFromTime.setOnClickListener(view -> presenter.onFromTimeClick());
        textToTime.setOnClickListener(view -> presenter.onToTimeClick());
        textToDate.setOnClickListener(view -> presenter.onToDateClick());
        locateMeButton.setOnClickListener(view -> findLocation());

        final String[] quickOptions = getResources().getStringArray(R.array.quick_options_annotations);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, quickOptions);
        editNotes.setAdapter(adapter);
        // On gaining focus the quick-option list opens after a 100 ms delay. The null check skips
        // the call if the field was cleared before the delay ran out.
        editNotes.setOnFocusChangeListener((view, b) -> {
            if (b) {
                new Handler().postDelayed(() -> {
                    if(editNotes != null)
                        editNotes.showDropDown();
                }, 100);
            }
            editNotes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // When the note becomes empty, the quick options drop down again after the
                    // same 100 ms delay.
                    if (editable.toString().equals("")) {
                        new Handler().postDelayed(() -> {
                            if(editNotes != null)
                                editNotes.showDropDown();
                        }, 100);
                    }
                }
            });
        });
    }

    @Override
    public void findLocation() {
        // Coordinates come from live device data when it exists, otherwise from the stored device
        // location. An exception while reading them leaves whatever was already assigned, starting
        // from 0,0.
        Float latitude =0f;
        Float longitude = 0f;
        try {
            if (EldConnectionManagerKt.getDeviceLiveData() != null) {
                latitude = (float) EldConnectionManagerKt.getDeviceLiveData().getLat();
                longitude = (float) EldConnectionManagerKt.getDeviceLiveData().getLon();
            } else {
                latitude = ElectronicDeviceManagerKt.getLocation().component1();
                longitude = ElectronicDeviceManagerKt.getLocation().component2();
            }
        } catch (Exception e) {}
        // The resolved text is written to the label 60 ms later on the main thread. A lookup error
        // is replaced by an empty emission that bypasses the map, so the label keeps its old text
        // and subscribe sees no error.
        locationService.getThirdLocation(latitude, longitude)
                .map(location -> {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if(textLocation != null) {
                    textLocation.setText(location);
                }
            }, 60);
            return location;
        }).onErrorResumeNext(t -> Observable.just(""))
                .subscribe();
    }

    @OnClick(R.id.deleteAnnotationButton)
    public void onClickDeleteButton() {
        // Deletion only reaches the presenter through the positive button. Both buttons dismiss
        // the dialog first.
        new AlertDialog.Builder(this).setMessage(getString(R.string.annotations_dialog_delete_confirm))
                .setPositiveButton(getString(R.string.annotations_dialog_action_yes),
                        (dialog, which) -> {
                            dialog.dismiss();
                            presenter.onAnnotationDeleteClicked();
                        })
                .setNegativeButton(getString(R.string.annotations_dialog_action_cancel),
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void loadPresenterWithData() {
        // getStringExtra gives null for a missing extra, so either value may reach the presenter
        // as null.
        String annotationId = getIntent().getStringExtra("annotation_id");
        presenter.setAnnotationId(annotationId);
        String date = getIntent().getStringExtra("date");
        presenter.setDate(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.clean();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_annotation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Save passes the current note and location texts to the
        // presenter. Both paths still return the superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_save) {
            String note = editNotes.getText().toString();
            String location = textLocation.getText().toString();
            presenter.onSaveAnnotationClicked(note, location);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showSavedMessage() {
        showMessage(R.string.saved);
    }

    @Override
    public void showSaveErrorMessage() {
        showError(R.string.save_annotation_error_msg);
    }

    @Override
    public void showTimeErrorBeforeAfterMessage() {
        showError(R.string.annotations_activity_time_msg_error);
    }

    @Override
    public void presentDateTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void presentAnnotationData(Annotation annotation) {
        // Joda builds each DateTime in the default time zone, so the printed times follow the
        // device zone.
        textFromTime.setText(timeFormatter.print(new DateTime(annotation.getFromTimestamp())));
        textToTime.setText(timeFormatter.print(new DateTime(annotation.getToTimestamp())));
        editNotes.setText(annotation.getNote());
        textLocation.setText(annotation.getLocation());
    }

    @Override
    public void presentTimePicker(int hour, int minute, boolean isFrom) {
         // The dialog runs in 12-hour mode because the last argument is false. The chosen hour
         // still arrives as 0 to 23, together with isFrom, so the presenter knows which end of the
         // range changed.
         TimePickerDialog timePickerDialog = new TimePickerDialog(this, (timePicker, hourOfDay, minute1) ->
                presenter.onTimeSelected(hourOfDay, minute1, isFrom), hour, minute, false);
        timePickerDialog.show();
    }

    @Override
    public void presentFromTime(String time) {
        textFromTime.setText(time);
    }

    @Override
    public void presentToTime(String time) {
        textToTime.setText(time);
    }

    @Override
    public void showInvalidTimeError() {
        showError(R.string.validation_invalid_time);
    }


    @Override
    public void presentLocation(String location) {
        textLocation.setText(location);
    }

    @Override
    public void presentDatePicker(int day, int month, int year) {
        Timber.d("D-M-Y: %d-%d-%d", day, month, year);
        // DatePickerDialog takes year, month, day in that order, with a zero-based month. The
        // method reference receives the same zero-based month, so January is 0.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                presenter::onToDateSelected,
                year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void presentToDate(String date) {
        textToDate.setText(date);
    }

    @Override
    public void leaveScreen() {
        finish();
    }

    @Override
    public void showTimeErrorNowMessage() {
        showError(R.string.annotations_activity_time_now_msg_error);
    }

    @Override
    public void hideDeleteAnnotationButton() {
        deleteAnnotationButton.setVisibility(View.GONE);
    }

    @Override
    public void showDeleteAnnotationButton() {
        deleteAnnotationButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTimeErrorOverlap() {
        showError(R.string.annotations_activity_time_overlap_msg_error);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(this);
    }

    @Override
    public void presentAnnotationForGraph(List<Annotation> annotations) {
        // Re-anchoring the grid to the screen's date before each draw keeps annotations, logs and
        // lines on the day the screen was opened for.
        graphGrid.setDate(DateUtils.parseYDM(getIntent().getStringExtra("date")));
        graphGrid.drawAnnotations(annotations);
    }

    @Override
    public void presentLogsForGraph(List<LogView> logs) {
        graphGrid.setDate(DateUtils.parseYDM(getIntent().getStringExtra("date")));
        graphGrid.drawLogs(logs);
    }

    @Override
    public void presentRestartDateForGraph(Date date) {
        graphGrid.setDate(DateUtils.parseYDM(getIntent().getStringExtra("date")));
        graphGrid.drawRestartLine(date);
    }

    @Override
    public void showNoteEmptyError() {
        showError(R.string.annotations_activity_empty_note_error);
    }

    @Override
    public void showLocationEmptyError() {
        showError(R.string.annotations_activity_location_error);
    }

    @Override
    public void showTime24hErrorMessage() {
        showError(R.string.annotations_activity_24hr_error);
    }

    @Override
    public void updateChart(String s) {
    }

    @Override
    public void hideRestMomentLine() {
        // There is no separate hide call. The rest-moment line is redrawn at the date parsed from
        // "1-1-1".
        presentRestMomentInGraph(DateUtils.parseYDM("1-1-1"));
    }

    @Override
    public void presentRestMomentInGraph(Date date) {
         // Drawing is skipped when the grid field is null, as it is after the bindings are
         // cleared.
         if(graphGrid != null) {
             graphGrid.setDate(DateUtils.parseYDM(getIntent().getStringExtra("date")));
             graphGrid.drawRestMomentLine(date);
         }
    }
}
