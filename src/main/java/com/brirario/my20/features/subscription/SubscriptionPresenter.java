/*
 * Builds the subscription dialog's text from a type code and pushes it to the view through one of
 * the view's three setter overloads.
 */
package com.brirario.my20.features.subscription;

import com.brirario.my20.app.Session;
import com.brirario.my20.utils.DateUtils;

import org.joda.time.DateTime;

public class SubscriptionPresenter implements SubscriptionContract.Presenter {

  private Session session;
  private SubscriptionContract.View view;

  public SubscriptionPresenter(SubscriptionContract.View view, Session session) {
    this.session = session;
    this.view = view;
  }

  @Override
  public void clean() {
    // nothing to clear
  }

  @Override
  public void setTitleContentDialog(int titleResource, int contentResource, String contentString,
                                   int typeDialog) {
    switch (typeDialog) {
      case 1:
        // Type 1 parses the stored expiry value with parseYDM, wraps it in a DateTime and
        // reformats it with parseMMDDYY to fill the content placeholder; this needs a user with
        // subscription details in the Session.
        DateTime expire = new DateTime(DateUtils
            .parseYDM(session.getUser()
                .getSubscriptionDetails()
                .getExpiresAt()));
        view.setTitleContentDialog(titleResource, contentResource, DateUtils.parseMMDDYY(expire));
        break;
      case 2:
        view.setTitleContentDialog(titleResource, contentResource);
        break;
      case 0:
        view.setTitleContentDialog(titleResource, contentString);
        break;
      // Unknown codes close the dialog instead of showing it without text.
      default:
        view.cancelDialog();
        break;
    }
  }
}
