/*
 * Builds checklist rows for one defect category and ties them to the vehicle's or a trailer's
 * defect list in the session's inspection report. getActiveDefects swaps matching rows for the
 * report's own Defect objects, so a checkbox toggle in the adapter changes the report entry
 * itself. The tap listener then adds the tapped row's object to the report list, and on up or back
 * saveActiveDefects removes every entry left inactive. The OTHER category adds a free-text field
 * whose content becomes that defect's name when the screen closes.
 */
package com.brirario.my20.features.vehicleTrailerDefect.defectList;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.DVIR.Defect;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.models.settings.TypeDefect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checklist of defects for one category, for the vehicle or one trailer of the session's report.
 * Tapped items are added to the report right away, and unchecked ones are dropped when the screen
 * closes. With no report in the session, neither changes anything.
 */
public class DefectActivity extends BaseActivity {

    public static final String VEHICLE = "VEHICLE";
    public static final String TRAILER = "TRAILER";

    @BindView(R.id.recyclerDefects)
    RecyclerView recyclerDefects;
    @BindView(R.id.textDefect)
    TextView textDefect;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.layoutOther)
    LinearLayout layoutOther;
    @BindView(R.id.editOther)
    EditText editOther;

    DefectAdapter adapterDefect;
    DefectAdapter.DefectAdapterListener listenerDefect;
    /**
     * Not text but the category's description string resource id. It is compared with
     * TypeDefect.OTHER.getDescription() to detect the free-text category and is used to pick the
     * array of defect names.
     */
    int title;
    VehicleInspectionReport dvir;
    Context context;
    /**
     * Position in the report's trailer list; it is -1 unless the caller sent one, so TRAILER mode
     * depends on that extra being present.
     */
    int index;
    String vehicleTrailer;
    /**
     * The report entry for the OTHER category, set either by a tap or by getActiveDefects. Its
     * name is written from editOther when the screen closes.
     */
    Defect otherDefect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defects);
        ButterKnife.bind(this);

        // Read before getActiveDefects runs below, which re-reads the session only if this is
        // still null.
        dvir = Session.getInstance().getDvir();
        setSupportActionBar(toolbar);
        context = this;
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            vehicleTrailer = getIntent().getStringExtra("dvir_v_or_t");
            // This id is fed to setText, getString and TypeDefect.getArray, so it must be a valid
            // description resource id.
            title = getIntent().getIntExtra("dvir_category_defect", 0);
            index = getIntent().getIntExtra("dvir_trailer_index", -1);
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
                textDefect.setText(TypeDefect.getSpanishDescription(title));
            } else {
                textDefect.setText(title);
            }
            getSupportActionBar().setTitle(getString(R.string.vehicle_trailer_defects_activity, vehicleTrailer));
        }

        listenerDefect = (view, position) -> {
            // The report lives only in memory, so after a process restore there is none to change.
            if (dvir == null) return;
            List<Defect> targetDefects;
            // Any mode other than VEHICLE, compared case-insensitively, edits the trailer at
            // index.
            if (vehicleTrailer.equalsIgnoreCase(VEHICLE)) {
                targetDefects = dvir.getVehicle().getDefects();
            } else {
                targetDefects = dvir.getTrailers().get(index).getDefects();
            }
            // Toggling the same item again must not add it twice; unchecked items are pruned on save
            if (!targetDefects.contains(adapterDefect.getChild(position))) {
                targetDefects.add(adapterDefect.getChild(position));
            }

            // In the OTHER category every tap flips editOther between enabled and disabled. That
            // state later decides whether the typed text is kept as the defect's name.
            if (title == TypeDefect.OTHER.getDescription()) {
                editOther.setEnabled(!editOther.isEnabled());
                otherDefect = adapterDefect.getChild(position);
            }
        };
        recyclerDefects.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerDefects.setLayoutManager(linearLayoutManager);
        recyclerDefects.setHasFixedSize(true);
        // getActiveDefects must run after the views are bound, because it may fill and enable
        // editOther and show layoutOther.
        adapterDefect = new DefectAdapter(listenerDefect, this, getActiveDefects());
        recyclerDefects.setAdapter(adapterDefect);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow and the back button share these closing steps. Both name the OTHER
            // defect before saveActiveDefects prunes inactive entries.
            if ((title == TypeDefect.OTHER.getDescription()) && (otherDefect != null)) {
                if (editOther.isEnabled()) {
                    // An enabled field keeps the typed text as the defect's name and marks the
                    // entry active, so the prune below keeps it; a disabled field blanks the name
                    // instead.
                    otherDefect.setName(editOther.getText().toString());
                    otherDefect.setActive(true);
                } else {
                    otherDefect.setName("");
                }
            }
            saveActiveDefects();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the up-arrow path, so leaving with the system back button saves in exactly the
        // same way.
        if ((title == TypeDefect.OTHER.getDescription()) && (otherDefect != null)) {
            if (editOther.isEnabled()) {
                otherDefect.setName(editOther.getText().toString());
                otherDefect.setActive(true);
            } else {
                otherDefect.setName("");
            }
        }
        saveActiveDefects();
        finish();
    }

    // Marks the category's defects that are already in the report as active
    private List<Defect> getActiveDefects() {
        List<Defect> defectsAdapter;
        List<Defect> defects;

        defectsAdapter = getDefectsListForAdapter();

        // With no report in the field or in the session, the template rows are returned unchecked
        // and none of the matching below runs.
        if (dvir == null) {
            if (Session.getInstance().getDvir() == null) {
                return defectsAdapter;
            } else {
                dvir = Session.getInstance().getDvir();
            }
        }

        // A match replaces the template row with the report's own Defect object. Later toggles in
        // the adapter then change that report entry in place.
        if (vehicleTrailer.equalsIgnoreCase(VEHICLE)) {
            defects = dvir.getVehicle().getDefects();
            if (defects != null && defects.size() > 0) {
                for (int i = 0; i < defects.size(); i++) {
                    for (int j = 0; j < defectsAdapter.size(); j++) {
                        // Rows outside the OTHER category match by name, case-insensitively. The
                        // break stops at the first row with that name, so one report defect marks
                        // at most one row.
                        if (!defectsAdapter.get(j).getCategory().equalsIgnoreCase(getString(TypeDefect.OTHER.getDescription()))) {
                            if (defectsAdapter.get(j).getName().equalsIgnoreCase(defects.get(i).getName())) {
                                defectsAdapter.set(j, defects.get(i));
                                defectsAdapter.get(j).setActive(true);
                                break;
                            }
                        } else {
                            // The OTHER row is replaced with the report defect of the same
                            // category, whose name also fills the free-text field.
                            if (defectsAdapter.get(j).getCategory().equalsIgnoreCase(defects.get(i).getCategory())) {
                                editOther.setText(defects.get(i).getName());
                                defectsAdapter.set(j, defects.get(i));
                                defectsAdapter.get(j).setActive(true);
                                editOther.setEnabled(true);
                                // There is no break here, so for each report defect of this
                                // category every OTHER row is replaced. For example, report
                                // entries named X and then Y leave the rows, otherDefect and the
                                // field all on Y.
                                otherDefect = defects.get(i);
                            }
                        }
                    }

                }
            }
        } else {
            // Uses the same matching as the vehicle branch, against the defects of the trailer at
            // index.
            defects = dvir.getTrailers().get(index).getDefects();
            if (defects != null && defects.size() > 0) {
                for (int i = 0; i < defects.size(); i++) {
                    for (int j = 0; j < defectsAdapter.size(); j++) {
                        if (!defectsAdapter.get(j).getCategory().equalsIgnoreCase(getString(TypeDefect.OTHER.getDescription()))) {
                            if (defectsAdapter.get(j).getName().equalsIgnoreCase(defects.get(i).getName())) {
                                defectsAdapter.set(j, defects.get(i));
                                defectsAdapter.get(j).setActive(true);
                                break;
                            }
                        } else {
                            if (defectsAdapter.get(j).getCategory().equalsIgnoreCase(defects.get(i).getCategory())) {
                                editOther.setText(defects.get(i).getName());
                                defectsAdapter.set(j, defects.get(i));
                                defectsAdapter.get(j).setActive(true);
                                editOther.setEnabled(true);
                                otherDefect = defects.get(i);
                            }
                        }
                    }

                }
            }
        }

        return defectsAdapter;
    }

    private List<Defect> getDefectsListForAdapter() {
        String[] defectTitles;
        List<Defect> defectList = new ArrayList<>();
        // The category id selects a string array through TypeDefect.getArray. Each entry becomes
        // one inactive row whose category is the category's localized label, which is what the
        // OTHER check in getActiveDefects compares against.
        defectTitles = context.getResources().getStringArray(TypeDefect.getArray(title));
        // Only the OTHER category shows the free-text block.
        if (title == TypeDefect.OTHER.getDescription()) {
            layoutOther.setVisibility(View.VISIBLE);
        }
        for (String defect : defectTitles) {
            defectList.add(new Defect("", 0, context.getString(title), defect));
        }
        return defectList;
    }

    // Removes the defects that were unchecked from the report
    private void saveActiveDefects() {
        // With no report there is nothing to prune.
        if (dvir == null) return;
        List<Defect> defects;
        if (vehicleTrailer.equalsIgnoreCase(VEHICLE)) {
            defects = dvir.getVehicle().getDefects();
        } else {
            defects = dvir.getTrailers().get(index).getDefects();
        }
        if (defects != null && defects.size() > 0) {
            // Stepping j back after a removal re-checks the element that shifted into that slot.
            // For example, [A active, B inactive, C inactive] removes B at j=1, returns j to 0,
            // then finds C at index 1 and removes it too, leaving [A]. Without the step back, C
            // would be skipped.
            for (int j = 0; j < defects.size(); j++) {
                if (!defects.get(j).isActive()) {
                    defects.remove(j);
                    j = j - 1;
                }
            }
        }
    }
}
