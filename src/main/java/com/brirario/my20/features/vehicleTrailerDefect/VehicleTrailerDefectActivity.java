/*
 * Shows a two-column grid with one tile per defect category and opens the defect checklist for the
 * tapped category. The vehicle-or-trailer label and the trailer index arrive as intent extras.
 * They are passed on to DefectActivity under the same keys, together with the category's
 * description resource id.
 */
package com.brirario.my20.features.vehicleTrailerDefect;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.my20.R;
import com.brirario.my20.app.Session;
import com.brirario.my20.features.base.BaseActivity;
import com.brirario.my20.features.vehicleTrailerDefect.defectList.DefectActivity;

public class VehicleTrailerDefectActivity extends BaseActivity {

    public static final String VEHICLE = "VEHICLE";
    public static final String TRAILER = "TRAILER";

    @BindView(R.id.recyclerVehicleTrailerDefects)
    RecyclerView recyclerVehicleTrailerDefects;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    VehicleTrailerDefectAdapter adapterVTD;
    VehicleTrailerDefectAdapter.VehicleTrailerDefectAdapterListener listenerVTDA;
    String title;
    VehicleInspectionReport dvir;
    int index;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_trailer_defects);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            dvir = Session.getInstance().getDvir();
            title = getIntent().getStringExtra("dvir_v_or_t");
            // This is -1 when the caller sent no trailer index, and it is only passed on when the
            // label is TRAILER.
            index = getIntent().getIntExtra("dvir_trailer_index",-1);
            getSupportActionBar().setTitle(getString(R.string.vehicle_trailer_defects_activity, title));
        }

        // Runs when a tile is tapped. It reads adapterVTD at click time, so creating this listener
        // before the adapter is fine. Any label other than TRAILER, compared case-insensitively,
        // is sent on as VEHICLE and drops the trailer index.
        listenerVTDA = (view, position) -> {
            Intent intent = new Intent(VehicleTrailerDefectActivity.this, DefectActivity.class);
            if (title.equalsIgnoreCase(TRAILER)) {
                intent.putExtra("dvir_trailer_index", index);
                intent.putExtra("dvir_v_or_t", TRAILER);
            } else {
                intent.putExtra("dvir_v_or_t", VEHICLE);
            }

            // The category travels as the enum's description resource id. DefectActivity reads it
            // back with getIntExtra and uses it both as its heading and to choose the array of
            // defect names, so the extra must stay an int.
            intent.putExtra("dvir_category_defect", adapterVTD.getChild(position).getDescription());
            startActivity(intent);
        };
        recyclerVehicleTrailerDefects.setNestedScrollingEnabled(false);
        // Lays the category tiles out in two columns.
        recyclerVehicleTrailerDefects.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerVehicleTrailerDefects.setHasFixedSize(true);
        // The adapter is built only after the listener exists, because the listener is handed to
        // its constructor and from there to every tile holder.
        adapterVTD = new VehicleTrailerDefectAdapter(listenerVTDA, this);
        recyclerVehicleTrailerDefects.setAdapter(adapterVTD);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes this screen and returns to the caller.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
