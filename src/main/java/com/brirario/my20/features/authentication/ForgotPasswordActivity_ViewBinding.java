/*
 * Binds the forgot-password activity's views by id and clears them on unbind. The toolbar id
 * resolves through the imported com.pridatra.R, while the email field and button use fully
 * qualified com.brirario.my20.R ids. Each lookup fails if the view is missing or of the wrong
 * type.
 */
package com.brirario.my20.features.authentication;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatra.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    private ForgotPasswordActivity target;

    @UiThread
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
        // The window's decor view is the search root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.editEmail = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.editEmail, "field 'editEmail'", EditText.class);
        target.buttonResetPassword = Utils.findRequiredViewAsType(source, com.brirario.my20.R.id.buttonResetPassword, "field 'buttonResetPassword'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgotPasswordActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.editEmail = null;
        target.buttonResetPassword = null;
    }
}
