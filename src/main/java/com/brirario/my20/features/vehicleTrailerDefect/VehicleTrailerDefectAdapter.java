/*
 * Feeds the category grid with one tile per TypeDefect constant, in the order values() returns
 * them, each showing the constant's image and description. A tap on a tile goes to the listener
 * with the tile's adapter position. The activity maps that position back to a constant through
 * getChild. Binding and getChild index the same array, so a position names the same category on
 * screen and in the lookup.
 */
package com.brirario.my20.features.vehicleTrailerDefect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirario.my20.R;
import com.brirario.my20.models.settings.TypeDefect;

import java.util.Locale;

public class VehicleTrailerDefectAdapter extends RecyclerView.Adapter<VehicleTrailerDefectAdapter.VehicleTrailerDefectViewHolder> {

    /**
     * Fixed for the adapter's lifetime: position i is always the i-th enum constant.
     */
    private TypeDefect[] typeDefectItems = TypeDefect.values();
    private VehicleTrailerDefectAdapterListener listener;

    VehicleTrailerDefectAdapter(VehicleTrailerDefectAdapterListener listener, Context context) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VehicleTrailerDefectAdapter.VehicleTrailerDefectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_item_image_text, viewGroup, false);
        return new VehicleTrailerDefectAdapter.VehicleTrailerDefectViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleTrailerDefectAdapter.VehicleTrailerDefectViewHolder vehicleTrailerDefectViewHolder, int i) {
        vehicleTrailerDefectViewHolder.bind(typeDefectItems[i]);
    }

    @Override
    public int getItemCount() {
        if (typeDefectItems != null) {
            return typeDefectItems.length;
        }
        return 0;
    }

    public interface VehicleTrailerDefectAdapterListener {
        /**
         * Called with the tapped item view and the holder's adapter position at the moment of the
         * click.
         */
        void onLogCycleClicked(View view, int position);
    }

    class VehicleTrailerDefectViewHolder extends ViewHolder implements OnClickListener {
        @BindView(R.id.imageContent)
        AppCompatImageView imageContent;
        @BindView(R.id.itemText)
        TextView itemText;

        private VehicleTrailerDefectAdapterListener mListener;

        VehicleTrailerDefectViewHolder(View view, VehicleTrailerDefectAdapterListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        void bind(TypeDefect typeDefect) {
            imageContent.setImageResource(typeDefect.getImage());
            // Spanish is chosen by the device's default locale language. getSpanishDescription
            // maps the description id to the Spanish text, and every other language shows the
            // description resource directly.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
                itemText.setText(TypeDefect.getSpanishDescription(typeDefect.getDescription()));
            } else {
                itemText.setText(typeDefect.getDescription());
            }

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than stored at bind time, so it stays
            // correct after the holder is rebound to another tile.
            listener.onLogCycleClicked(v, getAdapterPosition());
        }
    }

    public TypeDefect getChild(int position) {
        return typeDefectItems[position];
    }
}
