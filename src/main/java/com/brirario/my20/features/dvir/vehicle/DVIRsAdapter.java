/*
 * Displays inspection reports as vehicle cards. Each card shows the truck number, or the VIN when
 * no truck number is found, and lists the vehicle defects one per line. A nested TrailersAdapter
 * renders the report's trailers the same way. The add-defect buttons open
 * VehicleTrailerDefectActivity with a "dvir_v_or_t" extra of "VEHICLE" or "TRAILER", and the
 * trailer case also passes the row position. Clicking a card stores its position, calls the
 * listener and rebinds every card. Both adapters keep the list reference they are given.
 */
package com.brirario.my20.features.dvir.vehicle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.DVIR.Trailer;
import com.brirario.eldlogapi.model.DVIR.VehicleInspectionReport;
import com.brirario.my20.R;
import com.brirario.my20.features.vehicleTrailerDefect.VehicleTrailerDefectActivity;
import com.brirario.my20.utils.LogUtils;

import java.util.List;

public class DVIRsAdapter extends RecyclerView.Adapter<DVIRsAdapter.DVIRViewHolder> {
    /**
     * Used by the holders to build the nested layout manager and to start the defect screen.
     */
    Context context;
    private List<VehicleInspectionReport> DVIRs;
    private DVIRAdapterListener listener;
    /**
     * Position of the most recently clicked card, written in onClick.
     */
    private int active = 0;

    DVIRsAdapter(DVIRAdapterListener listener, Context context, List<VehicleInspectionReport> DVIRs) {
        this.context = context;
        this.listener = listener;
        this.DVIRs = DVIRs;
    }

    @Override
    public DVIRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_dvir_vehicle_card, parent, false);

        return new DVIRViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(DVIRViewHolder holder, int position) {
        holder.bind(DVIRs.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if (DVIRs != null) return DVIRs.size();
        else return 0;
    }

    /**
     * Performs no bounds check, so an invalid position throws from List.get.
     */
    public VehicleInspectionReport getChild(int position) {
        return DVIRs.get(position);
    }

    public interface DVIRAdapterListener {
        void onVehicleClicked(View view, int position);
    }

    /**
     * Declared as an inner class so it can reach the adapter's context, active field and
     * notifyDataSetChanged.
     */
    class DVIRViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.textVehicleNumber)
        TextView textVehicleNumber;
        @BindView(R.id.textVehicleDefects)
        TextView textVehicleDefects;
        @BindView(R.id.textNoVehicleDefects)
        TextView textNoVehicleDefects;
        @BindView(R.id.recyclerTrailers)
        RecyclerView recyclerTrailers;
        /**
         * Recreated on every bind, so a recycled card never keeps the trailer list of the report
         * it showed before.
         */
        TrailersAdapter adapterTrailer;
        TrailerAdapterListener listenerTrailer;

        @BindView(R.id.buttonAddVehicleDefects)
        AppCompatRadioButton buttonAddVehicleDefects;

        /**
         * Holds the same object as the adapter's listener, because onCreateViewHolder passes that
         * listener in.
         */
        private DVIRAdapterListener mListener;

        DVIRViewHolder(View view, DVIRAdapterListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @SuppressLint({"SetTextI18n", "StringFormatMatches"})
        void bind(VehicleInspectionReport DVIR) {
            // Assumes the report has a vehicle. An empty lookup result shows "VIN " followed by
            // the VIN, so a VIN of X1 appears as "VIN X1".
            String truckNumber = LogUtils.searchTruckNumber(DVIR.getVehicle().getVin());
            if (TextUtils.isEmpty(truckNumber))
                textVehicleNumber.setText("VIN " + DVIR.getVehicle().getVin());
            else textVehicleNumber.setText(truckNumber);

            // A null trailer list hides the nested list, while an empty list keeps it visible with
            // no rows.
            if (DVIR.getTrailers() != null) {
                recyclerTrailers.setVisibility(View.VISIBLE);
                recyclerTrailers.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                recyclerTrailers.setHasFixedSize(false);
                adapterTrailer = new TrailersAdapter(context, DVIR.getTrailers());
                recyclerTrailers.setAdapter(adapterTrailer);
            } else recyclerTrailers.setVisibility(View.GONE);
            // The intent carries only the "VEHICLE" marker and no report or card position.
            buttonAddVehicleDefects.setOnClickListener(view -> {
                Intent intent = new Intent(context, VehicleTrailerDefectActivity.class);
                intent.putExtra("dvir_v_or_t", "VEHICLE");
                context.startActivity(intent);
            });

            // Visibility is decided from getDefects, but the text comes from getAllDefects, with a
            // newline after each entry, so ["A", "B"] becomes "A\nB\n".
            if (DVIR.getVehicle().getDefects() != null && DVIR.getVehicle().getDefects().size() > 0) {
                textNoVehicleDefects.setVisibility(View.GONE);
                textVehicleDefects.setVisibility(View.VISIBLE);
                String defects = "";
                for (String defect : DVIR.getVehicle().getAllDefects()) {
                    defects += defect + "\n";
                }
                textVehicleDefects.setText(defects);
            } else {
                textNoVehicleDefects.setVisibility(View.VISIBLE);
                textVehicleDefects.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while the layout is changing;
            // notifyDataSetChanged then rebinds every card, which rebuilds every nested trailer
            // adapter.
            active = getAdapterPosition();
            listener.onVehicleClicked(v, getAdapterPosition());
            notifyDataSetChanged();
        }
    }

    public interface TrailerAdapterListener {
        void onVehicleClicked(View view, int position);
    }

    /**
     * Inner to DVIRsAdapter, so a trailer adapter can only be created through an enclosing
     * instance, as bind does.
     */
    public class TrailersAdapter extends RecyclerView.Adapter<TrailersAdapter.TrailerViewHolder> {
        Context context;
        private List<Trailer> trailers;

        TrailersAdapter(Context context, List<Trailer> trailers) {
            this.context = context;
            this.trailers = trailers;
        }

        @Override
        public TrailersAdapter.TrailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_item_dvir_trailer_card, parent, false);

            return new TrailersAdapter.TrailerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TrailersAdapter.TrailerViewHolder holder, int position) {
            holder.bind(trailers.get(position));
        }

        /**
         * Swaps in a new list and redraws all rows.
         */
        public void setData(List<Trailer> trailers) {
            this.trailers = trailers;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (trailers != null) return trailers.size();
            else return 0;
        }

        public Trailer getChild(int position) {
            return trailers.get(position);
        }

        class TrailerViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.textVehicleNumber)
            TextView textVehicleNumber;
            @BindView(R.id.textTrailerDefects)
            TextView textTrailerDefects;
            @BindView(R.id.textNoTrailerDefects)
            TextView textNoTrailerDefects;

            @BindView(R.id.buttonAddTrailerDefects)
            AppCompatRadioButton buttonAddTrailerDefects;

            TrailerViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            @SuppressLint({"SetTextI18n", "StringFormatMatches"})
            void bind(Trailer trailer) {
                textVehicleNumber.setText(trailer.getTrailerNumber());
                buttonAddTrailerDefects.setOnClickListener(view -> {
                    Intent intent = new Intent(context, VehicleTrailerDefectActivity.class);
                    intent.putExtra("dvir_v_or_t", "TRAILER");
                    // Reads the position when the button is tapped rather than at bind time, so
                    // the index follows the row's current place.
                    intent.putExtra("dvir_trailer_index", getAdapterPosition());
                    context.startActivity(intent);
                });

                // As with the vehicle, visibility comes from getDefects while the text comes from
                // getDefectsList, one defect per line.
                if (trailer.getDefects() != null && trailer.getDefects().size() > 0) {
                    textNoTrailerDefects.setVisibility(View.GONE);
                    textTrailerDefects.setVisibility(View.VISIBLE);
                    String defects = "";
                    for (String defect : trailer.getDefectsList()) {
                        defects += defect + "\n";
                    }
                    textTrailerDefects.setText(defects);
                } else {
                    textNoTrailerDefects.setVisibility(View.VISIBLE);
                    textTrailerDefects.setVisibility(View.GONE);
                }
            }
        }
    }
}
