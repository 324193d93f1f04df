/*
 * Shows a bottom sheet that lists settings choices as buttons, one per element, with the current
 * choice highlighted. newInstance stores the items, the selection and the listener directly on the
 * fragment. onCreateView builds one button per item, and tapping a button reports that item to the
 * listener and closes the sheet. Any ISettingsElement type works, since only its description and
 * equals are used.
 */
package com.brirario.my20.features.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brirario.my20.R;
import com.brirario.my20.models.settings.ISettingsElement;

public class SettingsSelectionFragment<T extends ISettingsElement> extends BottomSheetDialogFragment {
    /**
     * Receives the element the user tapped; it is called before the sheet is dismissed.
     */
    public interface SettingsSelectionFragmentListener<T extends ISettingsElement>{
        void onSelection(T element);
    }

    private SettingsSelectionFragmentListener<T> listener;
    @BindView(R.id.buttonClose) ImageButton buttonClose;
    @BindView(R.id.itemContainer) ViewGroup itemsContainer;
    private T[] items;
    private T selectedItem;

    /**
     * Fields are set directly, so a sheet the system re-creates after its activity is rebuilt has
     * no items and closes.
     */
    public static <T extends ISettingsElement> SettingsSelectionFragment newInstance(T[] items,
                                                                                     T selectedItem,
                                                                                     SettingsSelectionFragmentListener<T> listener) {
        SettingsSelectionFragment<T> fragment = new SettingsSelectionFragment<>();
        fragment.listener = listener;
        fragment.items = items;
        fragment.selectedItem = selectedItem;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_settings_selection, container, false);
        ButterKnife.bind(this, view);

        // The close button is wired before the items check, so it works even when the list is
        // missing.
        buttonClose.setOnClickListener(v -> dismiss());

        if (items == null) {
            // With no items there is nothing to show, but the inflated view is still returned
            // because onCreateView is expected to return one.
            dismiss();
            return view;
        }

        for (T item : items) {
            // Passing itemsContainer with attach set to false applies the container's layout
            // params without adding the view; addView below adds it.
            Button btn = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_selection_button, itemsContainer, false);
            btn.setText(item.getDescription());
            // item is captured on each loop pass, so each button reports its own element.
            btn.setOnClickListener(v -> {
                listener.onSelection(item);
                dismiss();
            });

            // equals decides the highlight, so an element equal to selectedItem is marked even if
            // it is a different object; a null selectedItem highlights none.
            if(item.equals(selectedItem)){
                btn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.crusta));
            }

            itemsContainer.addView(btn);
        }

        return view;
    }
}
