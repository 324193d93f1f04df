/*
 * Turns an array of NavigationItem into list rows. It inflates the row layout only when no
 * recycled view is offered, then fills that row's icon and label from the item at the given
 * position.
 */
package com.brirario.my20.features.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirario.my20.R;

public class NavigationItemAdapter extends ArrayAdapter<NavigationItem> {
    public NavigationItemAdapter(@NonNull Context context, @NonNull NavigationItem[] objects) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's default.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationItem navigationItem = getItem(position);

        // A recycled row is reused when one is given; only a null convertView causes a new
        // inflate.
        if(convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_settings, null);

        ImageView icon = (ImageView) convertView.findViewById(R.id.itemIcon);

        // Visibility is set in both branches because a recycled row may still show the state of an
        // earlier item, such as a hidden icon left by an entry without one.
        if(navigationItem.icon != 0) {
            icon.setImageResource(navigationItem.icon);
            icon.setVisibility(View.VISIBLE);
        }
        else{
            icon.setVisibility(View.GONE);
        }

        TextView text = (TextView) convertView.findViewById(R.id.itemText);
        text.setText(navigationItem.text);

        return convertView;
    }

}
