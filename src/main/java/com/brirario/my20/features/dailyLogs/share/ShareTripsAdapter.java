/*
 * Shows one card per FormTrip in a RecyclerView. setItems swaps the list and redraws. Each holder
 * inflates view_item_share_trip, binds its TextViews through ButterKnife, and in bind() fills them
 * from the trip plus the carrier and odometer unit of the session user. Cards are numbered by
 * adapter position starting at 1.
 */
package com.brirario.my20.features.dailyLogs.share;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.eldlogapi.model.form.FormTrip;
import com.brirario.my20.R;
import com.brirario.my20.app.BrirarioApplication;
import com.brirario.my20.app.Session;
import com.brirario.my20.utils.DateUtils;
import com.brirario.my20.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ShareTripsAdapter extends RecyclerView.Adapter<ShareTripsAdapter.TripShareViewHolder> {

    private static final int ZERO = 0;

    /**
     * Starts empty, so the count is 0 before setItems; setItems keeps the caller's list object
     * itself.
     */
    private List<FormTrip> trips;

    public ShareTripsAdapter() {
        this.trips = new ArrayList<>();
    }

    public void setItems(List<FormTrip> trips) {
        this.trips = trips;
        // Redraws every row, since no finer change is reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TripShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View childView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_share_trip, parent, false);
        return new TripShareViewHolder(childView);
    }

    @Override
    public void onBindViewHolder(@NonNull TripShareViewHolder holder, int position) {
        holder.bind(trips.get(position));
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    public FormTrip getChild(int position) {
        return trips.get(position);
    }

    class TripShareViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textTrip)
        TextView textTrip;

        @BindView(R.id.textDistance)
        TextView textDistance;

        @BindView(R.id.textCarrier)
        TextView textCarrier;

        @BindView(R.id.textTruckNumber)
        TextView textTruckNumber;

        @BindView(R.id.textVIN)
        TextView textVIN;

        @BindView(R.id.textTrailers)
        TextView textTrailers;

        @BindView(R.id.textStartTrip)
        TextView textStartTrip;

        @BindView(R.id.textEndTrip)
        TextView textEndTrip;

        @BindView(R.id.textCoDriver)
        TextView textCoDriver;

        @BindView(R.id.textShippingDocuments)
        TextView textShippingDocs;

        TripShareViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below from itemView.
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint({"SetTextI18n", "StringFormatMatches", "StringFormatInvalid"})
        void bind(FormTrip trip) {

            // Position 0 is shown as trip 1.
            textTrip.setText(BrirarioApplication.getInstance().getString(
                    R.string.daily_log_share_fragment_trip_label, getAdapterPosition() + 1));

            textCarrier.setText(Session.getInstance().getUser().getCarrierName());

            textTruckNumber.setText(trip.getTruckNumber());

            textVIN.setText(trip.getVin());

            // Any failure to parse or format the start time, null included, shows "-".
            try {
                textStartTrip.setText(
                        DateUtils.parseHour_A(
                                new DateTime(
                                        DateUtils.parseFullUtc(trip.getStartTime())
                                )
                        )
                );
            } catch (Exception e) {
                textStartTrip.setText("-");
            }

            // The end time gets the same fallback to "-".
            try {
                textEndTrip.setText(
                        DateUtils.parseHour_A(
                                new DateTime(
                                        DateUtils.parseFullUtc(trip.getEndTime())
                                )
                        )
                );
            } catch (Exception e) {
                textEndTrip.setText("-");
            }

            // A distance is shown only when the end reading is above the start; otherwise "0" and
            // the unit are shown. Example: start 100.4 and end 112.0 differ by 11.6, round to 12
            // and show as 12 with the unit.
            if (trip.getStartMiles() < trip.getEndMiles()) {
                String odometerUnit = Session.getInstance().getUser().getOdometerUnit();
                int miles = (int) Math.round(trip.getEndMiles() - trip.getStartMiles());

                if (odometerUnit.equalsIgnoreCase("miles")) {
                    textDistance.setText(String.format("%d %s", miles, odometerUnit));
                } else {
                    // Units other than "miles" convert the rounded mile count with
                    // Utils.getKmFromMiles, and %f prints six decimal places.
                    textDistance.setText(String.format("%f %s", Utils.getKmFromMiles(miles), odometerUnit));
                }
            } else {
                textDistance.setText("0 " + Session.getInstance().getUser().getOdometerUnit());
            }

            textTrailers.setText(trip.getTrailers());

            String shippingDocs = "";

            // Joins each document's notes with ", " and leaves no trailing separator.
            for (int i = 0; i < trip.getShippingDocuments().size(); i++) {
                String notes = trip.getShippingDocuments().get(i).getNotes();
                // A null note adds nothing, but the separator still follows it. Example: notes
                // "A", null, "B" give "A, , B".
                shippingDocs = shippingDocs.concat(notes != null ? notes : "");

                if (i + 1 < trip.getShippingDocuments().size())
                    shippingDocs = shippingDocs.concat(", ");
            }

            textShippingDocs.setText(shippingDocs);

            String coDriverName = "";

            // The co-driver name is shown only when both first and last name exist; otherwise the
            // field is blank.
            if (trip.getCoDriver() != null && trip.getCoDriver().getFirstName() != null && trip.getCoDriver().getLastName() != null) {
                coDriverName = trip.getCoDriver().getFirstName() + " " + trip.getCoDriver().getLastName();
            }

            textCoDriver.setText(coDriverName);
        }
    }
}
