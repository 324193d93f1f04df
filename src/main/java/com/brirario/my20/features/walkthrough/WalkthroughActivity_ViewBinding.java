/*
 * Attaches the four views WalkthroughActivity declares with @BindView and later releases them. The
 * constructors fill the activity's fields from a view tree, and unbind nulls them again.
 */
package com.brirario.my20.features.walkthrough;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirario.my20.R;

import me.relex.circleindicator.CircleIndicator;

public class WalkthroughActivity_ViewBinding implements Unbinder {
  private WalkthroughActivity target;

  @UiThread
  public WalkthroughActivity_ViewBinding(WalkthroughActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalkthroughActivity_ViewBinding(WalkthroughActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so the layout must
    // contain all four ids.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.textGetStarted = Utils.findRequiredViewAsType(source, R.id.textGetStarted, "field 'textGetStarted'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.textVersion = Utils.findRequiredViewAsType(source, R.id.textVersion, "field 'textVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalkthroughActivity target = this.target;
    // A second unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.textGetStarted = null;
    target.indicator = null;
    target.textVersion = null;
  }
}
