/*
 * Butter Knife view binding for SignFragment. The constructor looks up the signature pad, the
 * image view and the clear button by id and writes them into the fragment's fields, failing at
 * once if any is missing or of the wrong type. unbind nulls those fields and drops the target, so
 * a second call throws.
 */
package com.brirario.my20.features.dvir.sign;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.brirario.my20.R;

public class SignFragment_ViewBinding implements Unbinder {
  private SignFragment target;

  @UiThread
  public SignFragment_ViewBinding(SignFragment target, View source) {
    this.target = target;

    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signaturePad, "field 'signaturePad'", SignaturePad.class);
    target.signatureImageView = Utils.findRequiredViewAsType(source, R.id.signatureImageView, "field 'signatureImageView'", ImageView.class);
    target.buttonClearSignature = Utils.findRequiredViewAsType(source, R.id.buttonClearSignature, "field 'buttonClearSignature'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignFragment target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signaturePad = null;
    target.signatureImageView = null;
    target.buttonClearSignature = null;
  }
}
