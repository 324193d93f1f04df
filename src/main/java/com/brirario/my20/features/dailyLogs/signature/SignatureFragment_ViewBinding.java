/*
 * Connects the fragment's three view fields to the views with matching ids under the given root,
 * and nulls them again on unbind.
 */
package com.brirario.my20.features.dailyLogs.signature;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.brirario.my20.R;

public class SignatureFragment_ViewBinding implements Unbinder {
  private SignatureFragment target;

  @UiThread
  public SignatureFragment_ViewBinding(SignatureFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has a different type. The quoted field
    // name is used in that failure message.
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signaturePad, "field 'signaturePad'", SignaturePad.class);
    target.signatureImageView = Utils.findRequiredViewAsType(source, R.id.signatureImageView, "field 'signatureImageView'", ImageView.class);
    target.buttonClearSignature = Utils.findRequiredViewAsType(source, R.id.buttonClearSignature, "field 'buttonClearSignature'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignatureFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signaturePad = null;
    target.signatureImageView = null;
    target.buttonClearSignature = null;
  }
}
