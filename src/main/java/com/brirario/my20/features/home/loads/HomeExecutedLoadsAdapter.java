/*
 * Shows loads that are under way or already done as RecyclerView rows, built from the
 * view_item_load_execution layout. The adapter inflates a LoadsViewHolder for each row, and
 * onBindViewHolder passes the BasicLoad at that position to the holder's bind. bind fills in the
 * route, dates, id and distance, and picks which views show by the adapter-wide isHistory flag.
 * Row clicks and map clicks go to the HomeLoadsAdapter.LoadsAdapterListener passed in, so one
 * listener type serves both this adapter and HomeLoadsAdapter.
 */
package com.brirario.my20.features.home.loads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.models.goload.BasicLoad;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The list is held by reference, and rows read it only when they are bound.
 */
public class HomeExecutedLoadsAdapter extends RecyclerView.Adapter<HomeExecutedLoadsAdapter.LoadsViewHolder> {

    private HomeLoadsAdapter.LoadsAdapterListener listener;
    private List<BasicLoad> items;
    private Context context;
    /**
     * When true, every row takes the finished-load look: a completion marker and no miles-to-go.
     * bind unboxes it on each row.
     */
    private Boolean isHistory;

    /**
     * Both formats use Locale.US, so the 12-hour time's AM/PM marker does not follow the device
     * language. They are shared by all rows of this adapter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);


    HomeExecutedLoadsAdapter(List<BasicLoad> items, HomeLoadsAdapter.LoadsAdapterListener listener, Context context, Boolean isHistory) {
        this.listener = listener;
        this.items = items;
        this.context = context;
        this.isHistory = isHistory;
        NumberFormat formatCurrency = NumberFormat.getCurrencyInstance();
        formatCurrency.setCurrency(Currency.getInstance(Locale.US));
    }

    @Override
    public LoadsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false argument lets RecyclerView attach the row itself, while parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_load_execution, parent, false);
        return new LoadsViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(final LoadsViewHolder holder, int position) {
        BasicLoad item = items.get(position);
        // The background is set on every bind because RecyclerView reuses holders, and a reused
        // row would otherwise keep whatever was set on it before.
        holder.itemView.setBackgroundResource(R.color.load_bg);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and items.get is
        // never reached.
        if (items != null) return items.size();
        return 0;
    }

    /**
     * An inner, non-static class, so bind and onClick read the outer adapter's isHistory, formats
     * and listener directly.
     */
    class LoadsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.miles_to_go_value)
        TextView milesToGoValue;
        @BindView(R.id.miles_to_go)
        TextView milesToGo;
        @BindView(R.id.city_origin)
        TextView cityOrigin;
        @BindView(R.id.time_origin)
        TextView timeOrigin;
        @BindView(R.id.date_origin)
        TextView dateOrigin;
        @BindView(R.id.city_destination)
        TextView cityDestination;
        @BindView(R.id.time_destination)
        TextView timeDestination;
        @BindView(R.id.date_destination)
        TextView dateDestination;
        @BindView(R.id.load_id)
        TextView loadId;
        @BindView(R.id.distance)
        TextView distance;
        @BindView(R.id.map_route)
        ImageView mapRoute;

        @BindView(R.id.load_complete_indicator)
        ImageView loadComplete;

        private HomeLoadsAdapter.LoadsAdapterListener mListener;

        LoadsViewHolder(View view, HomeLoadsAdapter.LoadsAdapterListener mListener) {
            super(view);
            // Fills the @BindView fields through
            // HomeExecutedLoadsAdapter$LoadsViewHolder_ViewBinding; it must run before bind
            // touches any view.
            ButterKnife.bind(this, view);
            this.mListener = mListener;
            view.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        void bind(final BasicLoad item) {

            // The cast drops the fraction rather than rounding it. For example, 12.7 gives "12
            // mi", and 0.4 gives 0, which hides the miles-to-go views.
            int deadHeadValue = (int)item.getDeadHead();

            // Both branches set the visibility of every view they touch, because a recycled holder
            // may come from the other mode or from a load with a different dead-head value.
            if(isHistory){
                milesToGoValue.setVisibility(View.GONE);
                milesToGo.setVisibility(View.GONE);
                loadComplete.setVisibility(View.VISIBLE);
            }else{

                loadComplete.setVisibility(View.GONE);

                // INVISIBLE keeps the views' space in the layout so the row does not shift,
                // whereas the history branch uses GONE to drop them entirely.
                if(deadHeadValue==0){
                    milesToGoValue.setVisibility(View.INVISIBLE);
                    milesToGo.setVisibility(View.INVISIBLE);
                }else{
                    milesToGoValue.setVisibility(View.VISIBLE);
                    milesToGo.setVisibility(View.VISIBLE);
                    milesToGoValue.setText(String.valueOf(deadHeadValue + " mi"));
                }
            }

            // Without an origin the text is cleared, so a reused row cannot keep the previous
            // load's city.
            if(item.getOrigin()!=null)
                cityOrigin.setText(item.getOrigin().getCity() + ", " + item.getOrigin().getState());
            else
                cityOrigin.setText("");

            // The same pickup date feeds both the date text and the time text, through the two
            // shared formats.
            dateOrigin.setText(dateFormat.format(item.getEstimatedPickupDate()));
            timeOrigin.setText(timeFormat.format(item.getEstimatedPickupDate()));


            if(item.getDestination()!=null)
                cityDestination.setText(item.getDestination().getCity() + ", " + item.getDestination().getState());
            else
                cityDestination.setText("");
            dateDestination.setText(dateFormat.format(item.getEstimatedDeliveryDate()));
            timeDestination.setText(timeFormat.format(item.getEstimatedDeliveryDate()));

            loadId.setText("#"+item.getId());
            // "%.1f" rounds to one decimal place; for example, 123.46 shows as "123.5 mi".
            distance.setText(String.format("%.1f", item.getDistanceMiles()) + " mi");
            // The listener is set again on every bind so that the lambda captures the load now
            // shown in this row, not the one shown before recycling.
            mapRoute.setOnClickListener(v -> {
                // Destination is always needed; origin is needed only outside history mode.
                // History sends just the destination geohash, with null as the second argument.
                if(item.getDestination()==null || (!isHistory && item.getOrigin()==null)) return;
                if(isHistory) listener.goToRoute(item.getDestination().getGeohash(), null);
                else listener.goToRoute(item.getOrigin().getGeohash(), item.getDestination().getGeohash());
            });
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row was removed
            // and layout has not run yet, and that value is passed through unchanged.
            listener.onLoadsClicked(view, getAdapterPosition());
        }
    }
}
