/*
 * Binds a checklist row holder's text and checkbox fields to its item view and releases them on
 * unbind. Each view is required and typed: a missing id or a mismatched class makes the lookup
 * throw with the field's description. The target is nulled first, so calling unbind twice throws
 * IllegalStateException.
 */
package com.brirario.my20.features.vehicleTrailerDefect.defectList;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class DefectAdapter$DefectViewHolder_ViewBinding implements Unbinder {
  private DefectAdapter.DefectViewHolder target;

  @UiThread
  public DefectAdapter$DefectViewHolder_ViewBinding(DefectAdapter.DefectViewHolder target,
      View source) {
    this.target = target;

    target.itemText = Utils.findRequiredViewAsType(source, R.id.itemText, "field 'itemText'", TextView.class);
    target.itemCheck = Utils.findRequiredViewAsType(source, R.id.itemCheck, "field 'itemCheck'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefectAdapter.DefectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemText = null;
    target.itemCheck = null;
  }
}
