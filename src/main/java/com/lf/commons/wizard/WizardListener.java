package com.lf.commons.wizard;

/**
 * Receives page navigation callbacks, one for each kind of transition.
 */
public interface WizardListener
{
  /** Invoked when the page gets shown. */
  public void onPageShown(WizardPage page);

  /** Invoked when the page gets hidden. */
  public void onPageHidden(WizardPage page);

  /** Invoked when the page changes. */
  public void onPageChanged(WizardPage page);

  /** Invoked when the back button was clicked. */
  public void onPageBack(WizardPage page);

  /** Invoked when the next button was clicked. */
  public void onPageNext(WizardPage page);
}
