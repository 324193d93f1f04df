/*
 * Binds DefectActivity's five view fields (the list, the category heading, the toolbar, the OTHER
 * block and its text field) to the layout, and clears them on unbind. The one-argument constructor
 * looks in the window's decor view, so the content view must be set first. Each lookup throws with
 * a message naming the field when the id is missing or the view has a different class.
 */
package com.brirario.my20.features.vehicleTrailerDefect.defectList;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

public class DefectActivity_ViewBinding implements Unbinder {
  private DefectActivity target;

  @UiThread
  public DefectActivity_ViewBinding(DefectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DefectActivity_ViewBinding(DefectActivity target, View source) {
    this.target = target;

    target.recyclerDefects = Utils.findRequiredViewAsType(source, R.id.recyclerDefects, "field 'recyclerDefects'", RecyclerView.class);
    target.textDefect = Utils.findRequiredViewAsType(source, R.id.textDefect, "field 'textDefect'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.layoutOther = Utils.findRequiredViewAsType(source, R.id.layoutOther, "field 'layoutOther'", LinearLayout.class);
    target.editOther = Utils.findRequiredViewAsType(source, R.id.editOther, "field 'editOther'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a repeated unbind throw at the check above
    // instead of touching released views.
    this.target = null;

    target.recyclerDefects = null;
    target.textDefect = null;
    target.toolbar = null;
    target.layoutOther = null;
    // After this, the activity's view fields are null, so no code may use them once unbind has
    // run.
    target.editOther = null;
  }
}
