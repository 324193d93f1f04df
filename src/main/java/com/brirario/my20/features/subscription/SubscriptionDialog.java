/*
 * Shows a full-width, non-cancelable dialog about the user's subscription in one of three forms,
 * chosen by a type code kept in the fragment arguments: 1 for expiring soon, 2 for renew, and 0
 * for free-form information text. The factories write the title, content and type into the
 * arguments, and onCreate reads them back. onCreateView then inflates the layout, builds a
 * SubscriptionPresenter that decides which setTitleContentDialog overload fills the text, and
 * wires the three buttons. Renew opens a web page and call opens the dialer. Dismissal is passed
 * on to the host activity when that activity listens for it.
 */
package com.brirario.my20.features.subscription;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brirario.my20.R;
import com.brirario.my20.app.Session;

public class SubscriptionDialog extends DialogFragment implements SubscriptionContract.View {

  TextView textTitle;
  TextView textContent;
  AppCompatButton buttonCall;
  AppCompatButton buttonRenew;
  AppCompatButton buttonCancel;
  private int titleResource;
  private int contentResource;
  private String contentString;
  private int typeDialog;
  private SubscriptionPresenter presenter;

  /**
   * Type 1 makes the presenter fill the content placeholder with the subscription's expiry date.
   */
  public static SubscriptionDialog newExpiredSoonInstance() {
    return newExpiredSoonRenewInstance(
        R.string.dialog_title_subscription_expire_soon,
        R.string.dialog_content_subscription_expire_soon, 1
    );
  }

  /**
   * Type 2 shows the content resource as it is, with no formatting.
   */
  public static SubscriptionDialog newRenewInstance() {
    return newExpiredSoonRenewInstance(
        R.string.dialog_title_subscription_renew,
        R.string.dialog_content_subscription_renew, 2
    );
  }

  /**
   * Shared by the two resource-based factories; here the content is stored under
   * "content_resource" as an int.
   */
  private static SubscriptionDialog newExpiredSoonRenewInstance(int titleResource,
                                                        int contentResource,
                                                        int typeDialog) {
    SubscriptionDialog subscriptionDialog = new SubscriptionDialog();
    Bundle arguments = new Bundle();
    arguments.putInt("title_resource", titleResource);
    arguments.putInt("content_resource", contentResource);
    arguments.putInt("type_dialog", typeDialog);
    subscriptionDialog.setArguments(arguments);
    return subscriptionDialog;
  }

  /**
   * Type 0 uses the caller's text as the body, under the information title.
   */
  public static SubscriptionDialog newInformationInstance(String contentString) {
    return newInformationInstance(
        R.string.dialog_title_subscription_information,
        contentString,
        0
    );
  }

  private static SubscriptionDialog newInformationInstance(int titleResource,
                                                           String contentString,
                                                           int typeDialog) {
    SubscriptionDialog subscriptionDialog = new SubscriptionDialog();
    Bundle arguments = new Bundle();
    arguments.putInt("title_resource", titleResource);
    // The same "content_resource" key holds a String here rather than an int, so onCreate must
    // pick the getter by the type code.
    arguments.putString("content_resource", contentString);
    arguments.putInt("type_dialog", typeDialog);
    subscriptionDialog.setArguments(arguments);
    return subscriptionDialog;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleResource = getArguments().getInt("title_resource");
    typeDialog = getArguments().getInt("type_dialog");
    // Any nonzero type, including codes the presenter does not handle, reads the key as an int;
    // only type 0 reads it as a String.
    if (typeDialog != 0) {
      contentResource = getArguments().getInt("content_resource");
    } else {
      contentString = getArguments().getString("content_resource");
    }
  }

  @Nullable
  @Override
  public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    // The views are looked up before the presenter is created, because its callback below writes
    // to textTitle and textContent at once.
    android.view.View view = inflater.inflate(R.layout.dialog_subscription, container);
    textTitle = view.findViewById(R.id.textTitle);
    textContent = view.findViewById(R.id.textContent);
    buttonCall = view.findViewById(R.id.buttonCall);
    buttonRenew = view.findViewById(R.id.buttonRenew);
    buttonCancel = view.findViewById(R.id.buttonCancel);
    Session session = Session.getInstance();
    // A new presenter is built on every view creation, and it reads the user from the shared
    // Session.
    presenter = new SubscriptionPresenter(this, session);
    presenter.setTitleContentDialog(titleResource, contentResource, contentString, typeDialog);
    // The call button label is a format string that takes the displayed number as its argument.
    buttonCall.setText(getString(R.string.dialog_subscription_call, "555-555-0100"));
    buttonRenew.setOnClickListener((android.view.View v) -> {
      renewSubscription();
    });
    buttonCall.setOnClickListener((android.view.View v) -> {
      callMy20();
    });
    buttonCancel.setOnClickListener((android.view.View v) -> {
      cancelDialog();
    });
    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    super.onDismiss(dialogInterface);
    FragmentActivity activity = getActivity();
    // Only hosts that implement OnDismissListener are told when this dialog closes.
    if (activity instanceof DialogInterface.OnDismissListener) {
      ((DialogInterface.OnDismissListener) activity).onDismiss(dialogInterface);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      // Stretches the window to full width and lets its height follow the content; this is done in
      // onStart, when the dialog window exists.
      dialog.getWindow().setLayout(
          WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.WRAP_CONTENT
      );
      // With cancelable off, back presses and outside taps do not close the dialog, so the cancel
      // button is the way out.
      dialog.setCancelable(false);
    }
  }

  @Override
  public void setTitleContentDialog(int titleResource, int contentResource) {
    textTitle.setText(titleResource);
    textContent.setText(contentResource);
  }

  @Override
  public void setTitleContentDialog(int titleResource, int contentResource, String contentString) {
    textTitle.setText(titleResource);
    // Fills the content resource's placeholder with the given text, for example the formatted
    // expiry date from type 1.
    textContent.setText(getString(contentResource, contentString));
  }

  @Override
  public void setTitleContentDialog(int titleResource, String contentString) {
    textTitle.setText(titleResource);
    textContent.setText(contentString);
  }

  @Override
  public void renewSubscription() {
    Intent renew = new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://www.subscriptions.example/collections/renew"));
    // Starts the browser only if an activity is attached and some app can handle the VIEW intent;
    // otherwise a short toast is shown.
    if (getActivity() != null && renew.resolveActivity(getActivity().getPackageManager()) != null) {
      startActivity(renew);
    } else {
      Toast.makeText(getActivity(), "Browser not found.",
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void callMy20() {
    // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so no
    // call permission is needed.
    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "5555550100", null));
    if (getActivity() != null && dial.resolveActivity(getActivity().getPackageManager()) != null) {
      startActivity(dial);
    } else {
      Toast.makeText(getActivity(), "Doesn't support dial action.",
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void cancelDialog() {
    // Dismissing also runs onDismiss, which notifies a listening host activity.
    dismiss();
  }
}
