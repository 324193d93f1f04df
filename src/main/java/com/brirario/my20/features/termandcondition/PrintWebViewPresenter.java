/*
 * Gates printing on a finished page load: doPrinting calls printContent once onPageFinished has
 * run, and calls showErrorMessage before that.
 */
package com.brirario.my20.features.termandcondition;

public class PrintWebViewPresenter implements PrintWebViewContract.Presenter {
  /**
   * Never set back to false, so once any page has finished, later print requests always go ahead.
   */
  private boolean pageLoadFinished = false;
  private PrintWebViewContract.View view;

  PrintWebViewPresenter(PrintWebViewContract.View view) {
    this.view = view;
  }

  @Override
  public void clean() {
    // nothing
  }

  @Override
  public void onPageFinished() {
    this.pageLoadFinished = true;
  }

  @Override
  public void doPrinting() {
    if (pageLoadFinished) {
      view.printContent();
    } else {
      view.showErrorMessage();
    }
  }
}
