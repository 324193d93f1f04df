/*
 * Binds the terms screen's views with Butterknife. It puts the web view into the activity's field
 * and attaches debounced click listeners to the decline and accept buttons, which call
 * onDeclineClick and onAcceptClick. The button views are kept so that unbind can detach their
 * listeners. unbind clears the target first and throws if it is called a second time.
 */
package com.brirario.my20.features.termandcondition;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirario.my20.R;
import com.brirario.my20.features.base.ButterActivity_ViewBinding;

public class TermAndConditionActivity_ViewBinding extends ButterActivity_ViewBinding {
  private TermAndConditionActivity target;

  private View declineButtonView;
  private View acceptButtonView;

  @UiThread
  public TermAndConditionActivity_ViewBinding(TermAndConditionActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermAndConditionActivity_ViewBinding(final TermAndConditionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required lookups throw, naming the given field or method, if the id is not in the
    // layout.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.decline_button, "method 'onDeclineClick'");
    declineButtonView = view;
    // The debouncing listener ignores clicks that arrive in quick succession after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeclineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_button, "method 'onAcceptClick'");
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAcceptClick();
      }
    });
  }

  @Override
  public void unbind() {
    TermAndConditionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the field so the activity no longer holds the WebView after unbinding.
    target.webView = null;

    declineButtonView.setOnClickListener(null);
    declineButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;

    super.unbind();
  }
}
