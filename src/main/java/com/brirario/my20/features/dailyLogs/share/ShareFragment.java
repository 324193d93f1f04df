/*
 * Shows one day's driver log for sharing, printing or upload. loadTowerPDF loads a server-rendered
 * HTML page into the WebView. If the main page fails, loadLocalPDF builds a native layout instead:
 * a SharePresenter calls back through the ShareContract.View methods, and buildRecapInfo queries
 * the logging device for a seven-day recap. Print and share need PDF bytes. When none are cached
 * in pdfData, the pending action goes into actionType and the page is reloaded with a PDF flag;
 * its script then passes base64 data to the JavaScript bridge, which caches the bytes and resumes
 * the action. Moving to another date reloads the page and drops the cached PDF. Rx subscriptions
 * are collected in one composite that is cleared when the view is destroyed.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brirario.eldlogapi.ElectronicDeviceManager;
import com.brirario.eldlogapi.logsource.AnnotationLocalSource;
import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogState;
import com.brirario.eldlogapi.model.LogView;
import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.base.BaseFragment;
import com.brirario.my20.features.dailyLogs.DailyLogActivityActions;
import com.brirario.my20.features.home.time.TimeClockFactory;
import com.brirario.my20.models.User;
import com.brirario.my20.network.api.LogsService;
import com.brirario.my20.network.api.ServiceFactory;
import com.brirario.my20.network.requests.FMCSAUploadRequest;
import com.brirario.my20.repositories.DailyLogs;
import com.brirario.my20.repositories.dailylog.DailyLogLocalDataSource;
import com.brirario.my20.utils.Constants;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.LogUtils;
import com.brirario.my20.utils.PermissionUtils;
import com.brirario.my20.utils.printing.PdfDocumentAdapter;
import com.brirario.timeclockgraphapi.model.Cycle;
import com.brirario.timesheetgraphapi.GraphGrid;
import com.brirario.timesheetgraphapi.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Acts as the view side of the share screen and holds its UI state. The date string, the cached
 * PDF bytes, the pending action and the seven-day totals are all fields shared between the WebView
 * path, the native fallback and the menu actions.
 */
public class ShareFragment extends BaseFragment implements ShareContract.View {
    @BindView(com.brirario.my20.android2.R.id.webView)
    WebView webView;

    @BindView(R.id.pdfScrollView)
    NestedScrollView pdfScrollView;

    @BindView(R.id.annotation_container)
    LinearLayout annotationContainer;

    @BindView(R.id.recyclerLogs)
    RecyclerView recyclerLogs;
    /**
     * Created in loadLocalPDF, so it exists only after the native fallback has run;
     * populateLogsTable fills it.
     */
    ShareLogsAdapter logsAdapter;

    @BindView(R.id.recyclerAnnotations)
    RecyclerView recyclerAnnotations;
    ShareAnnotationsAdapter annotationsAdapter;

    @BindView(R.id.recyclerTrips)
    RecyclerView recyclerTrips;
    ShareTripsAdapter shareTripsAdapter;

    @BindView(R.id.textCarrier)         TextView textCarrier;
    @BindView(R.id.textHomeTerminal)    TextView textHomeTerminal;
    @BindView(R.id.textMainOffice)      TextView textMainOffice;
    @BindView(R.id.textDriver)          TextView textDriver;
    @BindView(R.id.textCommentForFMCSA) TextView textCommentForFMCSA;
    @BindView(R.id.textTitle)           TextView textTitle;
    @BindView(R.id.textSubTitle)        TextView textSubTitle;
    @BindView(R.id.textTimeZone)        TextView textTimeZone;

    @BindView(R.id.textDriverLicenseNumber)     TextView textDriverLicense;
    @BindView(R.id.textDriverIssuingState)      TextView textDriverIssuingState;


    @BindView(R.id.textHoursWorkedToday)        TextView textHoursWorkedToday;
    @BindView(R.id.textHoursWorkedTodayDuty)    TextView textHoursWorkedTodayDuty;
    @BindView(R.id.textHoursAvailableToday)     TextView textHoursAvailableToday;
    @BindView(R.id.textHoursAvailableTodayDuty) TextView textHoursAvailableTodayDuty;
    @BindView(R.id.textTotalHoursLast7Days)     TextView textTotalHoursLast7Days;
    @BindView(R.id.textTotalHoursLast7DaysDuty) TextView textTotalHoursLast7DaysDuty;

    /**
     * Running sums for the seven days before the selected date. buildRecapInfo resets them to
     * zero, and each day's asynchronous result adds to them through updatedTotalDuration.
     */
    private Duration totalDrivingDuration;
    private Duration totalDutyDuration;

    @BindView(R.id.textDay1Value)        TextView textDay1Value;
    @BindView(R.id.textDay1ValueDuty)    TextView textDay1ValueDuty;
    @BindView(R.id.textDay2Value)        TextView textDay2Value;
    @BindView(R.id.textDay2ValueDuty)    TextView textDay2ValueDuty;
    @BindView(R.id.textDay3Value)        TextView textDay3Value;
    @BindView(R.id.textDay3ValueDuty)    TextView textDay3ValueDuty;
    @BindView(R.id.textDay4Value)        TextView textDay4Value;
    @BindView(R.id.textDay4ValueDuty)    TextView textDay4ValueDuty;
    @BindView(R.id.textDay5Value)        TextView textDay5Value;
    @BindView(R.id.textDay5ValueDuty)    TextView textDay5ValueDuty;
    @BindView(R.id.textDay6Value)        TextView textDay6Value;
    @BindView(R.id.textDay6ValueDuty)    TextView textDay6ValueDuty;
    @BindView(R.id.textDay7Value)        TextView textDay7Value;
    @BindView(R.id.textDay7ValueDuty)    TextView textDay7ValueDuty;


    @BindView(R.id.signatureImageView)
    ImageView signatureImageView;

    @BindView(R.id.textDay1Label) TextView textDay1Label;
    @BindView(R.id.textDay2Label) TextView textDay2Label;
    @BindView(R.id.textDay3Label) TextView textDay3Label;
    @BindView(R.id.textDay4Label) TextView textDay4Label;
    @BindView(R.id.textDay5Label) TextView textDay5Label;
    @BindView(R.id.textDay6Label) TextView textDay6Label;
    @BindView(R.id.textDay7Label) TextView textDay7Label;

    @BindView(com.brirario.my20.android2.R.id.chart)
    GraphGrid graphGrid;
    /**
     * Selected day as a year-month-day string. It is parsed by several formatters, inserted raw
     * into the page URL, and replaced by loadNextDate and loadPreviousDate.
     */
    String date;

    /**
     * Supplied only through newInstance and kept in this field, not in the arguments Bundle.
     * loadTowerPDF uses it without a null check; the menu handler checks it first.
     */
    private DailyLogActivityActions dailyLogsDelegate;
    /**
     * Only its initial value is read in this class, so the inspection menu item asks the delegate
     * for a lock password.
     */
    private boolean inspectionModeEnabled = false;

    private ShareContract.Presenter presenter;

    /**
     * Last comment entered for the upload dialog; it is also mirrored into textCommentForFMCSA.
     */
    String commentForFMCSA = "";
    private String startDate;
    private String endDate;

    /**
     * Collects the outer Rx subscriptions made by buildRecapInfo, the per-day recap queries and
     * uploadReport.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onDestroyView() {
        // clear() unsubscribes everything but leaves the composite usable, so a recreated view can
        // add new subscriptions. unsubscribe() would make later add calls unsubscribe immediately.
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Decoded PDF for the current date, or null when it has not been fetched yet. printPDF and
     * sharePDF use its null state to decide whether to request the PDF from the page first.
     */
    byte[] pdfData;
    /**
     * Action waiting for the PDF: 0 none, 1 print, 2 share. It is set before the PDF request and
     * read when the bridge delivers the bytes.
     */
    private int actionType = 0;

    /**
     * The date goes into the arguments so it survives recreation, while the delegate is assigned
     * directly to the new instance's field.
     */
    public static ShareFragment newInstance(String date, DailyLogActivityActions dailyLogsDelegate) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.dailyLogsDelegate = dailyLogsDelegate;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailylog_share, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Read from the arguments on every view creation, so a recreated view starts again from
        // the originally passed date rather than one reached by navigation.
        date = getArguments().getString("date");

        return view;
    }

    /**
     * Fallback used when the WebView's main page fails. It hides the WebView, fills the static
     * header views, builds a repository and presenter for the current date, and starts the loads
     * whose results come back through the View callbacks.
     */
    private void loadLocalPDF() {
        webView.setVisibility(View.INVISIBLE);

        // The date is parsed with DailyLogs.dateFormatter and printed in English month-name form,
        // for example "March 05, ..." for the fifth of March, whatever the device locale.
        textTitle.setText(getString(R.string.daily_log_share_fragment_title, DateTimeFormat.forPattern("MMMM dd, yyyy").withLocale(new Locale("en")).print(DateTime.parse(date, DailyLogs.dateFormatter))));

        String sevenDays = getString(R.string.cycle_seven_days_sixty_hours);
        String cycleDescription = getString(Session.getInstance().getCycle().getDescription());
        textSubTitle.setText(getString(R.string.daily_log_share_fragment_sub_title, cycleDescription));

        User user = Session.getInstance().getUser();
        if (user != null) {
            // Only the first space-separated word of the user's time zone is shown, upper-cased; a
            // value "pacific standard" shows "PACIFIC".
            String timezone = user.getTimeZone().split(" ")[0].toUpperCase();
            textTimeZone.setText(getString(R.string.daily_log_share_fragment_time_zone, timezone));
            textDriverLicense.setText(user.getLicenseNumber());
            textDriverIssuingState.setText(user.getLicenseState());
            //set others if required
        }

        // The repository reads stored logs from the current logging device, time-clock data built
        // from the session cycle's rules, and the remote logs service.
        DailyLogLocalDataSource localDataSource = new DailyLogLocalDataSource(ElectronicDeviceManager.instance.getLoggingDevice());
        ShareRepository repository = new ShareRepository(localDataSource, TimeClockFactory.createTimeClockDataSource(Session.getInstance().getCycle().getRules()), ServiceFactory.createService(LogsService.class));

        repository.setAnnotationSources(new AnnotationLocalSource());


        repository.setSession(Session.getInstance());
        // The presenter is created for the date current at this moment. After a date change, a
        // later fallback builds a fresh presenter rather than reusing this one.
        presenter = new SharePresenter(date, this, Session.getInstance().getUser(),
                repository, new Geocoder(getContext(), Locale.getDefault()));

        setHasOptionsMenu(true);

        // Load all my logs states for the given date
        presenter.loadBaseContent();

        // Handle graph rendering
        graphGrid.setLightMode();
        // The grid is given the day before the chart data is requested, so logs drawn through
        // presentLogsInGraph are placed on that day.
        graphGrid.setDate(DateUtils.parseYDM(date));
        presenter.loadChartData();
        presenter.loadFreshLogs();

        presenter.loadAnnotation();

        logsAdapter = new ShareLogsAdapter();
        recyclerLogs.setNestedScrollingEnabled(false);
        recyclerLogs.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerLogs.setAdapter(logsAdapter);
        // Nested scrolling is off, so the lists scroll with the enclosing NestedScrollView instead
        // of inside it.
        recyclerLogs.setHasFixedSize(true);

        annotationsAdapter = new ShareAnnotationsAdapter();
        recyclerAnnotations.setNestedScrollingEnabled(false);
        recyclerAnnotations.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerAnnotations.setAdapter(annotationsAdapter);
        recyclerAnnotations.setHasFixedSize(true);

        shareTripsAdapter = new ShareTripsAdapter();
        recyclerTrips.setNestedScrollingEnabled(false);
        recyclerTrips.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerTrips.setAdapter(shareTripsAdapter);
        recyclerTrips.setHasFixedSize(true);
    }

    /**
     * Main entry for showing the current date: it updates the host's title and arrows, configures
     * the WebView and loads the HTML page. It is also called after a date change and from
     * updateSignature.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadTowerPDF() {

        // Returns early when the fragment is detached, because the delegate calls and
        // getString-based work below need an attached fragment.
        if (!isAdded()) {
            return;
        }

        DateTime dateTime = new DateTime(DateUtils.parseYDM(date));
        // The host title shows the weekday and month/day of the selected date, such as "Tue
        // 03/05".
        dailyLogsDelegate.setDateTitle(DateTimeFormat.forPattern("EEE MM/dd").print(dateTime.getMillis()));
        dailyLogsDelegate.setNextArrowVisibility(TimeUtils.isToday(dateTime.getMillis()) ? View.INVISIBLE : View.VISIBLE);
        // The previous arrow is shown only while the day's midnight is later than this moment
        // minus seven days. That covers today and the six days before it; the day seven days back
        // starts before that cutoff and hides the arrow.
        dailyLogsDelegate.setPreviousArrowVisibility(dateTime.getMillis() > new DateTime().minusDays(7).getMillis()  ? View.VISIBLE : View.INVISIBLE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The query string carries the session token, so only the part before it is printed
                int queryStart = url == null ? -1 : url.indexOf('?');
                System.out.println(queryStart < 0 ? url : url.substring(0, queryStart));
            }

            // Either overload switches to the native layout when the page itself fails. On API 23+
            // this one is also called for failed sub-resources, which are ignored.
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                if (req.isForMainFrame()) {
                    loadLocalPDF();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadLocalPDF();
            }
        });

        // Content URIs stay readable while file URLs are shut off below, and the page can use DOM
        // storage.
        webView.getSettings().setAllowContentAccess(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Exposes this fragment to page scripts as the global "Android". Only methods annotated
        // with @JavascriptInterface, here getBase64FromBlobData, are callable from the page on API
        // 17 and above.
        webView.addJavascriptInterface(this, "Android");

        webView.getSettings().setAllowFileAccess(false);

        // The first load asks only for the HTML view; printPDF and sharePDF reload with PDF
        // generation turned on when they need bytes.
        callPdfUrl(false);
    }

    /**
     * Builds the page URL for the current date with the session token as a bearer value and loads
     * it into the WebView. Passing true asks the page to generate a PDF for the app.
     */
    public void callPdfUrl(boolean generatePdf){

        try {
            String generatePdfString = "";
            if(generatePdf){
                // Ends with "&" so the date parameter that follows forms a well-formed query
                // string.
                generatePdfString = "generatePdfAndroid=1&";
            }
            // The token is URL-encoded so characters such as "+" or "/" survive the query string.
            // The literal "Bearer%20" supplies the encoded space before it.
            String token = URLEncoder.encode(Session.getInstance().getToken(), "utf-8");
            // With generatePdf false the query is "date=…&token=Bearer%20…"; with true,
            // "generatePdfAndroid=1&" comes first.
            String urlString = "https://tower.example/mobile/daily-log-html?"+generatePdfString+"date="+date+"&token=Bearer%20"+token;

            webView.loadUrl(urlString);

        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so encode does not throw here in practice.
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) {
        // Methods marked @JavascriptInterface run on the WebView's bridge thread, not the UI
        // thread, so the result is handled on the main looper. FileReader.readAsDataURL yields
        // "data:application/pdf;base64," followed by the payload, and only that prefix is stripped
        // before decoding.
        final byte[] data = Base64.decode(base64Data.replaceFirst("data:application/pdf;base64,", ""), Base64.DEFAULT);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            pdfData = data;
            // The action recorded by printPDF or sharePDF runs now that pdfData is set, so its
            // second call goes straight to saving the file.
            if(actionType == 1){
                hideProgress();
                printPDF();
            } else if (actionType == 2){
                hideProgress();
                sharePDF();
            }
            // Reset so that a later PDF delivery, such as one from an ordinary page load, does not
            // repeat the print or share.
            actionType = 0;
        });
    }

    /**
     * Returns a "javascript:" URL that, when loaded in the WebView, downloads the given blob,
     * reads it as a data URL and passes the result to the "Android" bridge. URLs that do not start
     * with "blob" get a script that only logs to the console.
     */
    public static String getBase64StringFromBlobUrl(String blobUrl) {
        if(blobUrl.startsWith("blob")){
            return "javascript: var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET', '"+ blobUrl +"', true);" +
                    "xhr.setRequestHeader('Content-type','application/pdf');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) {" +
                    "    if (this.status == 200) {" +
                    "        var blobPdf = this.response;" +
                    "        var reader = new FileReader();" +
                    "        reader.readAsDataURL(blobPdf);" +
                    "        reader.onloadend = function() {" +
                    "            base64data = reader.result;" +
                    "            Android.getBase64FromBlobData(base64data);" +
                    "        }" +
                    "    }" +
                    "};" +
                    "xhr.send();";
        }
        // A non-blob URL would not be readable with the XHR blob request above, so nothing is sent
        // to the bridge.
        return "javascript: console.log('It is not a Blob URL');";
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called. loadLocalPDF sets the same flag again,
        // which changes nothing.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void populateLogsTable(List<LogView> logs) {
        // An empty list leaves the adapter's current items as they are.
        if (logs.isEmpty()) {
            // TODO We might want to display a placeholder view here?
            return;
        }

        logsAdapter.setItems(logs);
    }

    @Override
    public void displayTripContentList(List<FormTrip> trips) {
        // A null list is turned into an empty one, so the adapter shows no trips.
        if(trips == null){
            trips = new ArrayList<>(0);
        }
        this.shareTripsAdapter.setItems(trips);
    }

    @Override
    public void showFormInfo(String carrier, String homeTerminal, String mainOffice) {
        // do not implement
    }

    @Override
    public void showComment(String comment) {
        textCommentForFMCSA.setText(comment);
    }

    @Override
    public void showDriverInfo(String driver, String carrier, String mainOffice, String homeTerminal) {
        textDriver.setText(driver);
        textCarrier.setText(carrier);
        textMainOffice.setText(mainOffice);
        textHomeTerminal.setText(homeTerminal);
    }

    @Override
    public void showSignature(String url) {
        // Loads the signature image asynchronously with Glide and without a fade animation.
        Glide.with(signatureImageView.getContext())
                .load(url)
                .dontAnimate()
                .into(signatureImageView);
    }

    @Override
    public void showDateLogErrorFetching() {
        showError(getString(R.string.log_msg_error));
    }

    @Override
    public void populateAnnotationTable(List<Annotation> annotations) {
        // With no annotations, the whole annotation section is hidden and the adapter is left
        // untouched.
        if (annotations.isEmpty()) {
            annotationContainer.setVisibility(View.GONE);
            return;
        }

        annotationsAdapter.setItems(annotations);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, so each item is also reported to the
        // base handling and the method returns its result.
        switch (item.getItemId()) {
            case R.id.action_fmcsa_upload:
                setTimestampToUpload();
                break;
            case R.id.action_inspection_mode:
                // The delegate can be null when the fragment was not created through newInstance,
                // and then the inspection item does nothing.
                if (dailyLogsDelegate != null) {
                    if (inspectionModeEnabled) {
                        dailyLogsDelegate.disableInspectionMode();
                    } else {
                        dailyLogsDelegate.setInspectionLockPassword();
                    }
                }

                break;
            case R.id.action_print:
                // When the storage permission is missing, the request is made instead and
                // onRequestPermissionsResult starts the print once it is granted.
                if (checkExternalStoragePermission(Constants.Permissions.WriteExternalAndPrint)) {
                    printPDF();
                }
                break;

            case R.id.action_share:
                if (checkExternalStoragePermission(Constants.Permissions.WriteExternalAndShare)) {
                    sharePDF();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for an optional comment, then uploads a report for the seven days ending now. The range
     * is computed only when Submit is pressed.
     */
    private void setTimestampToUpload() {
        // Captured when the dialog opens, so the range ends at that moment even if Submit is
        // pressed later.
        final DateTime dateTime = DateTime.now();
        final EditText edittext = new EditText(getActivity());
        edittext.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edittext.setHint(R.string.daily_log_share_fragment_fmcsa_comment_hint);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.daily_log_share_fragment_fmcsa_comment)
                .setView(edittext)
                .setPositiveButton(R.string.action_submit, (dialog, which) -> {
                    commentForFMCSA = edittext.getText().toString();
                    textCommentForFMCSA.setText(commentForFMCSA);
                    // Both ends go through DateUtils.toDate. Submitting on any day sends the day
                    // one week earlier as the start and that day as the end.
                    startDate = DateUtils.toDate(dateTime.minusDays(7));
                    endDate = DateUtils.toDate(dateTime);
                    uploadReport(startDate, endDate, commentForFMCSA);
                })
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> {
                    dialog.cancel();
                });
        builder.show();
    }

    /**
     * Returns true when the write-storage permission is already held. Otherwise it starts a
     * permission request tagged with the given code and returns false, so the caller must wait for
     * onRequestPermissionsResult.
     */
    private boolean checkExternalStoragePermission(int requestCode) {
        final String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (!PermissionUtils.hasAllPermissions(getActivity(), permissions)) {
            requestPermissions(permissions, requestCode);

            return false;
        }

        return true;
    }

    /**
     * The request code tells which action was waiting. A denial drops the action without a
     * message, and unknown codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Constants.Permissions.WriteExternalAndShare) {
            if (PermissionUtils.isGranted(grantResults)) {
                sharePDF();
            }
        } else if (requestCode == Constants.Permissions.WriteExternalAndPrint) {
            if (PermissionUtils.isGranted(grantResults)) {
                printPDF();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reloads the HTML page for the current date so a newly captured signature appears in it.
     */
    public void updateSignature() {
        //TODO: update the Signature on home screen or reload
        loadTowerPDF();
    }

    @Override
    public void presentLogsInGraph(List<LogView> logs) {
        // Presenter callbacks can arrive when the view binding is absent, so drawing is skipped
        // when the grid is null.
        if (graphGrid != null) {
            this.graphGrid.drawLogs(logs);
        }
    }

    private void updateChart() {

    }

    @Override
    public void presentAnnotationsInGraph(List<Annotation> annotations) {
        if (graphGrid != null) {
            this.graphGrid.drawAnnotations(annotations);
        }
    }

    @Override
    public void presentRestartDateInGraph(Date date) {
        if (graphGrid != null) {
            // The parameter hides the date field, so this.date sets the grid's day and the
            // parameter marks the restart line.
            this.graphGrid.setDate(DateUtils.parseYDM(this.date));
            this.graphGrid.drawRestartLine(date);
        }
    }

    /**
     * Fills the seven-day recap and today's totals by querying the logging device directly rather
     * than through the presenter. Each row and the running totals update as their asynchronous
     * results arrive, in any order.
     */
    @Override
    public void buildRecapInfo(List<LogView> logs) {
        // Totals start from zero on every call, so calling again recomputes them instead of adding
        // on top.
        totalDrivingDuration = new Duration(0L);
        totalDutyDuration = new Duration(0L);
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MM/dd");
        // Day 1 is the day before the selected date and day 7 is seven days before it; the
        // selected day itself is shown only in the "today" fields.
        DateTime selctedDate = DateTime.parse(date, DateUtils.YYYY_MM_DD);
        DateTime day1 = selctedDate.minusDays(1);
        textDay1Label.setText(formatter.print(day1));
        setSubscriptionToGetLogForDate(day1, textDay1Value, textDay1ValueDuty);
        DateTime day2 = selctedDate.minusDays(2);
        textDay2Label.setText(formatter.print(day2));
        setSubscriptionToGetLogForDate(day2, textDay2Value, textDay2ValueDuty);
        DateTime day3 = selctedDate.minusDays(3);
        textDay3Label.setText(formatter.print(day3));
        setSubscriptionToGetLogForDate(day3, textDay3Value, textDay3ValueDuty);
        DateTime day4 = selctedDate.minusDays(4);
        textDay4Label.setText(formatter.print(day4));
        setSubscriptionToGetLogForDate(day4, textDay4Value, textDay4ValueDuty);
        DateTime day5 = selctedDate.minusDays(5);
        textDay5Label.setText(formatter.print(day5));
        setSubscriptionToGetLogForDate(day5, textDay5Value, textDay5ValueDuty);
        DateTime day6 = selctedDate.minusDays(6);
        textDay6Label.setText(formatter.print(day6));
        setSubscriptionToGetLogForDate(day6, textDay6Value, textDay6ValueDuty);
        DateTime day7 = selctedDate.minusDays(7);
        textDay7Label.setText(formatter.print(day7));
        setSubscriptionToGetLogForDate(day7, textDay7Value, textDay7ValueDuty);

        // Today's block mirrors setSubscriptionToGetLogForDate but writes to the "worked today"
        // views and does not add to the seven-day totals.
        final DateTime today = DateUtils.YYYY_MM_DD.parseDateTime(date);
        subscriptions.add(ElectronicDeviceManager.instance.getLoggingDevice().logsFor(today.getMonthOfYear(),
                today.getDayOfMonth(),
                today.getYear()).subscribe(logs1 -> {
            ElectronicDeviceManager.instance.getLoggingDevice()
                    .dailyLogsFor(
                            today.getMonthOfYear(),
                            today.getDayOfMonth(),
                            today.getYear()
                    ).subscribe(dailyLog -> {
                        // Durations are measured up to the end of the day of the last log entry,
                        // which LogUtils computes from that entry's timestamp.
                        Duration drivingDuration = dailyLog.getStateDuration(logs1, LogState.DRIVING, new Date(LogUtils.getLastTimeOfDayFromLog(logs1.get(logs1.size() - 1).getLog().getTimestamp())));
                        Duration dutyDurationAfterDriving = dailyLog.getStateDuration(logs1, LogState.ON_DUTY,  new Date(LogUtils.getLastTimeOfDayFromLog(logs1.get(logs1.size() - 1).getLog().getTimestamp())));

                        Period period = new Period(drivingDuration);
                        // The duty figure counts on-duty time plus driving time. With 2h 30m
                        // driving and 1h on duty, the views show "02hr 30min" and "03hr 30min".
                        Period dutyPeriod = new Period(dutyDurationAfterDriving.plus(drivingDuration));
                        textHoursWorkedToday.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", period.getHours(), period.getMinutes()));
                        textHoursWorkedTodayDuty.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", dutyPeriod.getHours(), dutyPeriod.getMinutes()));
            }, Timber::e);
        }, Timber::e));

        // The presenter answers through setDrivingHoursAvailableToday and
        // setDutyHoursAvailableToday.
        presenter.getHoursAvailableToday();
    }

    /**
     * Queries one day's logs and daily log and writes that day's driving and duty time into the
     * two given views. The outer subscription is added to the composite, and the inner one is
     * created after the logs arrive.
     */
    private void setSubscriptionToGetLogForDate(DateTime day1, TextView textDayNValue, TextView textDayValueNDuty) {
        subscriptions.add(ElectronicDeviceManager.instance.getLoggingDevice().logsFor(day1.getMonthOfYear(),
                                                                       day1.getDayOfMonth(),
                                                                                day1.getYear())
                .subscribe(logs1 -> {
                    ElectronicDeviceManager.instance.getLoggingDevice()
                            .dailyLogsFor(
                                    day1.getMonthOfYear(),
                                    day1.getDayOfMonth(),
                                    day1.getYear()
                            ).subscribe(dailyLog -> {
                                // A day with no daily log shows "00hr 00min" in both views and
                                // adds nothing to the totals.
                                if(dailyLog != null){
                                    Duration drivingDuration = dailyLog.getStateDuration(logs1, LogState.DRIVING, new Date(LogUtils.getLastTimeOfDayFromLog(logs1.get(logs1.size() - 1).getLog().getTimestamp())));
                                    Duration dutyDurationAfterDriving = dailyLog.getStateDuration(logs1, LogState.ON_DUTY, new Date(LogUtils.getLastTimeOfDayFromLog(logs1.get(logs1.size() - 1).getLog().getTimestamp())));

                                    Period period = new Period(drivingDuration);
                                    Period dutyPeriod = new Period(dutyDurationAfterDriving.plus(drivingDuration));
                                    textDayNValue.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", period.getHours(), period.getMinutes()));
                                    textDayValueNDuty.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", dutyPeriod.getHours(), dutyPeriod.getMinutes()));
                                    // Only days that have a daily log reach the running totals.
                                    updatedTotalDuration(drivingDuration, dutyDurationAfterDriving);
                                } else {
                                    textDayNValue.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", 0, 0));
                                    textDayValueNDuty.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", 0, 0));
                                }

                            }, Timber::e);
                }, Timber::e));
    }

    /**
     * Adds one day's figures to the seven-day sums and redraws both totals. Period from a Duration
     * keeps hours as the largest field, so 45 hours total shows "45hr 00min" rather than rolling
     * into days.
     */
    private void updatedTotalDuration(Duration drivingDuration, Duration dutyDurationAfterDriving) {
        totalDrivingDuration = totalDrivingDuration.plus(drivingDuration);
        totalDutyDuration = totalDutyDuration.plus(dutyDurationAfterDriving).plus(drivingDuration);

        Period period = new Period(totalDrivingDuration);
        Period dutyPeriod = new Period(totalDutyDuration);
        textTotalHoursLast7Days.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", period.getHours(), period.getMinutes()));
        textTotalHoursLast7DaysDuty.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", dutyPeriod.getHours(), dutyPeriod.getMinutes()));
    }


    @Override
    public void hideRestMomentLine() {
        // Draws the rest-moment line at a date parsed from "1-1-1", a day far from the one the
        // grid shows.
        presentRestMomentInGraph(DateUtils.parseYDM("1-1-1"));
    }

    @Override
    public void loadNextDate(){
        // Advances the date string by one day and reloads the page. The cached PDF belongs to the
        // old date, so it is dropped afterwards and the next print or share fetches a new one.
        Date dateObj = DateUtils.parseYDM(date);
        date = DateUtils.toDate(new DateTime(dateObj).plusDays(1));
        loadTowerPDF();
        pdfData = null;
    }

    @Override
    public void loadPreviousDate(){
        Date dateObj = DateUtils.parseYDM(date);
        date = DateUtils.toDate(new DateTime(dateObj).plusDays(-1));
        loadTowerPDF();
        pdfData = null;
    }

    @Override
    public void presentRestMomentInGraph(Date date) {
        if (graphGrid != null) {
            this.graphGrid.setDate(DateUtils.parseYDM(this.date));
            this.graphGrid.drawRestMomentLine(date);
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
    }

    @Override
    public void setDutyHoursAvailableToday(Long minutesOnDutyAfterDriving) {
        // Long.MAX_VALUE marks "no value" and shows the nil message. The boxed Long is unboxed for
        // this comparison, so a null argument would throw.
        if(minutesOnDutyAfterDriving != Long.MAX_VALUE) {
            Cycle cycle = Session.getInstance().getCycle();

            // Anything past the duty window shows as zero. With a window of 840 minutes, an input
            // of 300 shows "05hr 00min" and 900 shows "00hr 00min".
            Long availableMinutes = (cycle.getRules().getDutyWindowInMinutes() - minutesOnDutyAfterDriving) >= 0 ? minutesOnDutyAfterDriving : 0;
            Period period = new Period(Duration.standardMinutes(availableMinutes));
            textHoursAvailableTodayDuty.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", period.getHours(), period.getMinutes()));
        } else {
            textHoursAvailableTodayDuty.setText(R.string.message_nill);
        }
    }

    @Override
    public void setDrivingHoursAvailableToday(Long minutesDrivingAfterDriving) {
        if(minutesDrivingAfterDriving != Long.MAX_VALUE) {
            Cycle cycle = Session.getInstance().getCycle();

            // The same clamp against the daily driving limit: with a limit of 660 minutes, an
            // input of 120 shows "02hr 00min" and 700 shows "00hr 00min".
            Long availableMinutes = (cycle.getRules().getDailyDrivingMinutes() - minutesDrivingAfterDriving) >= 0 ? minutesDrivingAfterDriving : 0;
            Period period = new Period(Duration.standardMinutes(availableMinutes));
            textHoursAvailableToday.setText(String.format(Locale.getDefault(), "%02dhr %02dmin", period.getHours(), period.getMinutes()));
        } else {
            textHoursAvailableToday.setText(R.string.message_nill);
        }


    }

    /**
     * Sends the comment and date range to the logs service, shows progress until the response, and
     * reports success or failure in an alert from the hosting BaseActivity.
     */
    @Override
    public void uploadReport(String startDate, String endDate, String comment) {
        LogsService service = ServiceFactory.createService(LogsService.class);

        showProgress();
        subscriptions.add(service.fmcsaUpload(new FMCSAUploadRequest(comment,startDate, endDate))
                .subscribe(response -> {
                    // Marks the hosting activity's result as OK after a successful upload, so a
                    // caller waiting for that activity's result sees it.
                    getActivity().setResult(Activity.RESULT_OK);
                    // The response may be delivered off the main thread, so progress and alert
                    // updates are posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ((BaseActivity)getActivity()).showAlert(getString(R.string.daily_log_share_fragment_upload_to_fmcsa));
                        }
                    });
                }, error -> {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ((BaseActivity)getActivity()).showAlert(getString(R.string.daily_log_share_fragment_error_uploading_report));
                        }
                    });
                }));

    }

    /**
     * Shares the current date's PDF through a chooser. Without cached bytes it only starts the
     * fetch and returns; getBase64FromBlobData calls it again once pdfData is set.
     */
    public void sharePDF(){
        if(pdfData == null) {
            getActivity().runOnUiThread(() -> showProgress());
            actionType = 2;
            callPdfUrl(true);
            return;
        }
        try {

            // PDF is already downloaded. Now save the file to the sd card.
            File file = saveFile();

            /*
             * Here we need to show a dialog to user and user will select from the apps installed
             * in his device, for example: Email app,google drive, one drive etc
             */
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installs a VM policy with no checks, replacing any StrictMode VM policy set earlier
            // in the process.
            StrictMode.setVmPolicy(builder.build());

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie in a directory that provider exposes, or getUriForFile throws and the catch
            // below shows the save error.
            share.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(getContext(), "com.brirario.my20", file));

            // Lets the chosen app read the content URI without holding storage permission itself.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            share.setType("application/pdf");

            // The chooser title is empty, so the system shows its default title.
            startActivityForResult(Intent.createChooser(share, ""), 0);

        } catch (Exception e) {
            Timber.e(e);
            hideProgress();
            showError(R.string.error_save);
        }
    }

    /**
     * Prints the current date's PDF. It fetches the bytes first, with actionType 1, when none are
     * cached, and otherwise writes them to a temporary file for PdfDocumentAdapter.
     */
    public void printPDF(){
        if(pdfData == null) {
            getActivity().runOnUiThread(() -> showProgress());
            actionType = 1;
            callPdfUrl(true);
            return;
        }
        try {
            PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
            // PDF is already downloaded. Now print the file.
            File file = saveFile();
            // getSystemService can return null for the print service, and then nothing is printed
            // or shown.
            if(printManager != null) {
                printManager.print("My20", new PdfDocumentAdapter(file, BrirarioApplication.getInstance()), new PrintAttributes.Builder().build());
            }
        } catch (Exception e) {
            hideProgress();
            Timber.e(e);
            showError(R.string.error_save);
        }
    }
    /**
     * Writes pdfData to a new temporary file and returns it. A null pdfData shows a "not loaded"
     * message but still reaches the write.
     */
    private File saveFile() throws IOException {
        if (pdfData == null) {
            showMessage("This option is not loaded yet. Please try again.");
        }

        // createTempFile adds a unique part between the "report_" prefix and ".pdf", so repeated
        // shares do not overwrite each other.
        File file = File.createTempFile("report_", ".pdf", getActivity().getExternalCacheDir());
        try (java.io.FileOutputStream fileOut = new java.io.FileOutputStream(file)) {
            fileOut.write(pdfData);
        }
        file.deleteOnExit();
        return file;
    }

    /**
     * Like the upload dialog, but it only stores the comment, and an empty entry keeps the
     * previous comment.
     */
    private void inputCommentForFMCSA() {
        final EditText edittext = new EditText(getActivity());
        edittext.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.daily_log_share_fragment_fmcsa_comment)
                .setView(edittext)
                .setPositiveButton(R.string.action_submit, (dialog, which) -> {
                    String comment = edittext.getText().toString();
                    if (!comment.isEmpty()) {
                        commentForFMCSA = comment;
                        textCommentForFMCSA.setText(commentForFMCSA);
                    }
                })
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> {
                    dialog.cancel();
                });
        builder.show();
    }
    /**
     * True when the selected date string equals today's date formatted by DateUtils, ignoring
     * letter case.
     */
    private boolean isToday() {
        return date.equalsIgnoreCase(DateUtils.toDate(DateUtils.nowDate()));
    }
}
