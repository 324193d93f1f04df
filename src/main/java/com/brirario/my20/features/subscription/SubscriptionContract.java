/*
 * Pairs the subscription dialog's view, which shows a title and body text and offers renew, call
 * and cancel actions, with a presenter that picks how the body is filled from a dialog type code.
 */
package com.brirario.my20.features.subscription;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

interface SubscriptionContract {
  interface View extends BaseView {

    void setTitleContentDialog(int titleResource, int contentResource);

    /**
     * The content resource is a format string, and contentString fills its placeholder.
     */
    void setTitleContentDialog(int titleResource, int contentResource, String contentString);

    void setTitleContentDialog(int titleResource, String contentString);

    void renewSubscription();

    void callMy20();

    void cancelDialog();
  }

  interface Presenter extends BasePresenter<View> {
    void setTitleContentDialog(int titleResource, int contentResource, String contentString, int
        typeDialog);
  }

}
