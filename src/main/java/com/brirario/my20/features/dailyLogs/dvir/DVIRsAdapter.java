/*
 * Renders a day's inspection reports as cards, each card holding a nested list of that report's
 * trailers. DVIRsAdapter owns the outer list and creates a DVIRViewHolder per card. Each bind
 * builds a fresh TrailersAdapter, whose TrailerViewHolder fills one trailer's number and defects.
 * The vehicle title uses a truck number looked up from the VIN and falls back to the VIN. Defects
 * are shown one per line, and a no-defects label replaces them when the list is null or empty.
 */
package com.brirario.my20.features.dailyLogs.dvir;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.DVIR.Trailer;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.my20.R;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.LogUtils;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class DVIRsAdapter extends RecyclerView.Adapter<DVIRsAdapter.DVIRViewHolder> {

    /**
     * This is the caller's list object, not a copy, and the constructor changes it in place.
     */
    private List<VehicleInspectionReport> DVIRs;
    private DVIRAdapterListener listener;
    Context context;
    private int active = 0;

    DVIRsAdapter(DVIRAdapterListener listener, Context context, List<VehicleInspectionReport> DVIRs) {
        this.context = context;
        this.listener = listener;
        this.DVIRs = DVIRs;
        // Removes every null entry, so getItemCount counts only real reports. Example: [a, null,
        // b] becomes [a, b], size 2.
        this.DVIRs.removeAll(Collections.singleton(null));
    }

    @NonNull
    @Override
    public DVIRViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_dvir_card, parent, false);
        return new DVIRViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull DVIRViewHolder holder, int position) {

        // Any exception thrown while binding is logged with its position and swallowed. The card
        // then keeps whatever its views last showed, which may be a partial update.
        try {
            // Nulls are stripped in the constructor, so this first branch is normally taken. The
            // fallback to the first report applies only if a null is put into the list afterwards.
            if(DVIRs.get(position) != null)
                holder.bind(DVIRs.get(position));
            else if(DVIRs.get(0) != null)
                holder.bind(DVIRs.get(0));
        } catch (Exception e) {
            Log.e("DVIRsAdapter", "Failed to bind DVIR at position " + position, e);
        }

    }

    @Override
    public int getItemCount() {
        return DVIRs != null ? DVIRs.size() : 0;
    }

    /**
     * Returns the report at position. Positions outside 0 to size minus 1 throw
     * IndexOutOfBoundsException.
     */
    public VehicleInspectionReport getChild(int position) {
        return DVIRs.get(position);
    }

    public interface DVIRAdapterListener {
        void onVehicleClicked(View v, int position);
    }

    class DVIRViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.textTime) TextView textTime;
        @BindView(R.id.textLocation) TextView textLocation;
        @BindView(R.id.textEdit) TextView textEdit;
        @BindView(R.id.textVehicleNumber) TextView textVehicleTitle;
        @BindView(R.id.textVehicleDefects) TextView textVehicleDefects;
        @BindView(R.id.textNoVehicleDefects) TextView textNoVehicleDefects;
        @BindView(R.id.recyclerTrailers) RecyclerView recyclerTrailers;

        private DVIRsAdapter.DVIRAdapterListener mListener;
        TrailerAdapterListener listenerTrailer;
        DVIRsAdapter.TrailersAdapter adapterTrailer;

        DVIRViewHolder(@NonNull View itemView, DVIRAdapterListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @SuppressLint({"SetTextI18n", "StringFormatMatches"})
        void bind(VehicleInspectionReport vehicleInspectionReport) {
            if (vehicleInspectionReport == null) {
                return;
            }

            // TextUtils.isEmpty treats null and "" alike, so either result from the lookup selects
            // the VIN-based title.
            String truckNo = LogUtils.searchTruckNumber(vehicleInspectionReport.getVehicle().getVin());

            if (TextUtils.isEmpty(truckNo))
                textVehicleTitle.setText(context.getString(R.string.daily_log_dvir_fragment_vehicle_vin, vehicleInspectionReport.getVehicle().getVin()));
            else
                textVehicleTitle.setText(context.getString(R.string.daily_log_dvir_fragment_vehicle, truckNo));

            // The inspection time is wrapped in a Joda DateTime, formatted by DateUtils and
            // upper-cased for display.
            textTime.setText(DateUtils.toFullDateStringV2(new DateTime(vehicleInspectionReport.getInspectionTime())).toUpperCase());
            textLocation.setText(vehicleInspectionReport.getLocation());

            // A null trailer list hides the nested list, while an empty one keeps it visible with
            // zero rows. Each bind creates a new layout manager and adapter, so a recycled holder
            // shows only the current report's trailers.
            if (vehicleInspectionReport.getTrailers() != null) {
                recyclerTrailers.setVisibility(View.VISIBLE);
                recyclerTrailers.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                recyclerTrailers.setHasFixedSize(false);

                listenerTrailer = (view, position) -> {};
                adapterTrailer = new TrailersAdapter(listenerTrailer, context, vehicleInspectionReport.getTrailers());
                recyclerTrailers.setAdapter(adapterTrailer);
            } else {
                recyclerTrailers.setVisibility(View.GONE);
            }

            // Defect views are switched for a non-empty list. A null or empty list shows the
            // no-defects label and hides the defects view.
            if (vehicleInspectionReport.getVehicle().getDefects() != null && vehicleInspectionReport.getVehicle().getDefects().size() > 0) {
                textNoVehicleDefects.setVisibility(View.GONE);
                textVehicleDefects.setVisibility(View.VISIBLE);

                String defects = "";
                // The text comes from getAllDefects, while the check above uses getDefects.
                // Example: defects A and B give "A\nB\n", with a trailing newline.
                for(String defect : vehicleInspectionReport.getVehicle().getAllDefects())
                    defects += defect + "\n";

                textVehicleDefects.setText(defects);
            } else {
                textNoVehicleDefects.setVisibility(View.VISIBLE);
                textVehicleDefects.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Records the clicked position and passes it to the adapter's listener, then redraws
            // every card.
            active = getAdapterPosition();
            listener.onVehicleClicked(v, getAdapterPosition());
            notifyDataSetChanged();
        }
    }

    /**
     * Lists one report's trailers inside its card. The list is kept as given, and a null list
     * yields zero rows.
     */
    public class TrailersAdapter extends RecyclerView.Adapter<TrailersAdapter.TrailerViewHolder> {

        private List<Trailer> trailers;
        private TrailerAdapterListener listener;
        Context context;

        TrailersAdapter(TrailerAdapterListener listener, Context context, List<Trailer> trailers) {
            this.context = context;
            this.listener = listener;
            this.trailers = trailers;
        }

        @NonNull
        @Override
        public TrailerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_trailer_card, parent, false);
            return new TrailerViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull TrailerViewHolder holder, int position) {
            // Entries must be non-null, because bind reads the trailer directly and nothing in
            // this adapter removes nulls.
            holder.bind(trailers.get(position));
        }

        /**
         * Replaces the list and redraws all rows. DVIRViewHolder.bind creates a new adapter
         * instead of calling this.
         */
        public void setData(List<Trailer> trailers) {
            this.trailers = trailers;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return trailers != null ? trailers.size() : 0;
        }

        public Trailer getChild(int position) {
            return trailers.get(position);
        }

        class TrailerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.textTrailerNumber) TextView textTrailerNumber;
            @BindView(R.id.textTrailerDefects) TextView textTrailerDefects;
            @BindView(R.id.textNoTrailerDefects) TextView textNoTrailerDefects;

            private TrailerAdapterListener mListener;

            TrailerViewHolder(@NonNull View itemView, TrailerAdapterListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                mListener = listener;
                itemView.setOnClickListener(this);
            }

            @SuppressLint({"SetTextI18n", "StringFormatMatches"})
            void bind(Trailer trailer) {
                // The trailer number is formatted into the daily_log_dvir_fragment_trailer string
                // resource.
                textTrailerNumber.setText(context.getString(R.string.daily_log_dvir_fragment_trailer, trailer.getTrailerNumber()));

                // Same rule as the vehicle card: a null or empty defects list shows the no-defects
                // label. Otherwise each entry of getDefectsList gets its own line, with a trailing
                // newline after the last.
                if (trailer.getDefects() != null && trailer.getDefects().size() > 0) {
                    textNoTrailerDefects.setVisibility(View.GONE);
                    textTrailerDefects.setVisibility(View.VISIBLE);

                    String defects = "";
                    for(String defect : trailer.getDefectsList())
                        defects += defect + "\n";

                    textTrailerDefects.setText(defects);
                } else {
                    textNoTrailerDefects.setVisibility(View.VISIBLE);
                    textTrailerDefects.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // The position is the trailer's place within its own card's list, not the report's
                // position in the outer list.
                listener.onVehicleClicked(v, getAdapterPosition());
            }
        }
    }

    /**
     * Same shape as DVIRAdapterListener, but used for trailer rows and receiving positions within
     * one card.
     */
    public interface TrailerAdapterListener {
        void onVehicleClicked(View v, int position);
    }

}
