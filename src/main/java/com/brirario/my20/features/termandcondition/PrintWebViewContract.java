/*
 * Pairs a print-capable view with a presenter that is told when a page has loaded and decides
 * whether to print or to show an error.
 */
package com.brirario.my20.features.termandcondition;

import com.brirario.my20.app.BasePresenter;
import com.brirario.my20.app.BaseView;

public interface PrintWebViewContract {
  interface View extends BaseView {
    void printContent();

    void showErrorMessage();
  }

  interface Presenter extends BasePresenter<View> {
    void onPageFinished();

    void doPrinting();
  }
}
