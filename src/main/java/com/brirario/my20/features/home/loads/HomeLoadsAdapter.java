/*
 * Shows offered loads as RecyclerView rows, built from the view_item_load layout. onBindViewHolder
 * colours a row by whether its load was read and then calls the holder's bind. bind fills in a
 * US-dollar price, the rate per mile and distance, the dead-head miles and the pickup time. This
 * file also declares LoadsAdapterListener, the callback interface that HomeExecutedLoadsAdapter
 * uses as well.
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

public class HomeLoadsAdapter extends RecyclerView.Adapter<HomeLoadsAdapter.LoadsViewHolder> {

    private LoadsAdapterListener listener;
    private List<BasicLoad> items;
    private Context context;
    /**
     * Month and day, two spaces, then 12-hour time with an AM/PM marker and no year. Locale.US
     * fixes the marker's language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd  hh:mm a", Locale.US);
    /**
     * Built once in the constructor and shared by all rows; bind relies on it being set before any
     * row is bound.
     */
    private NumberFormat formatCurrency;

    HomeLoadsAdapter(List<BasicLoad> items, LoadsAdapterListener listener, Context context) {
        this.listener = listener;
        this.items = items;
        this.context = context;
        // The number pattern follows the device's default locale and only the currency is forced
        // to USD. In a US locale, for example, 1500 shows as "$1,500.00".
        formatCurrency = NumberFormat.getCurrencyInstance();
        formatCurrency.setCurrency(Currency.getInstance(Locale.US));
    }

    @Override
    public LoadsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_load, parent, false);
        return new LoadsViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(final LoadsViewHolder holder, int position) {
        BasicLoad item = items.get(position);
        // Both read states set a background, because recycled holders would otherwise keep the
        // colour of the load they showed before.
        if(item.isRead())
            holder.itemView.setBackgroundResource(R.color.load_bg_read);
        else
            holder.itemView.setBackgroundResource(R.color.load_bg);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        if (items != null) return items.size();
        return 0;
    }

    class LoadsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.price_details)
        TextView priceDetails;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.deadhead)
        TextView deadhead;
        @BindView(R.id.rate1)
        ImageView rate1;
        @BindView(R.id.rate2)
        ImageView rate2;
        @BindView(R.id.rate3)
        ImageView rate3;
        @BindView(R.id.rate4)
        ImageView rate4;
        @BindView(R.id.rate5)
        ImageView rate5;
        @BindView(R.id.last_opportunity)
        ImageView lastOpportunity;

        private LoadsAdapterListener mListener;

        LoadsViewHolder(View view, LoadsAdapterListener mListener) {
            super(view);
            // Must come before any bind, since bind writes to the fields this fills in.
            ButterKnife.bind(this, view);
            this.mListener = mListener;
            view.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        void bind(final BasicLoad item) {

            // Rate per mile and distance share one line, separated by three spaces; the distance
            // is rounded to one decimal place.
            priceDetails.setText(formatCurrency.format(item.getMinRatePerMile()) + "   " + String.format("%.1f", item.getDistanceMiles()) + " mi");
            price.setText(formatCurrency.format(item.getBidTotal()));

            // Only an exact 0 shows "N/A". Any other value is rounded to whole miles, so 12.6
            // shows as "13 mi".
            if(item.getDeadHead() == 0)
                deadhead.setText("N/A");
            else
                deadhead.setText(String.format("%.0f", item.getDeadHead() ) + " mi");

            time.setText(dateFormat.format(item.getEstimatedPickupDate()));

        }

        @Override
        public void onClick(View view) {
            // Uses the adapter's listener, and the position may be RecyclerView.NO_POSITION while
            // a removal is still pending.
            listener.onLoadsClicked(view, getAdapterPosition());
        }
    }

    /**
     * Implemented by whichever screen hosts either adapter. Both adapters report row clicks here
     * with the row's view and its adapter position.
     */
    public interface LoadsAdapterListener {
        void onLoadsClicked(View v, int position);
        /**
         * The destination argument may be null: HomeExecutedLoadsAdapter in history mode sends
         * only one geohash, as the first argument.
         */
        void goToRoute(String ghOrigin, String ghDestination);
    }
}
