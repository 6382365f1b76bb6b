package com.lf.commons.wizard;

import com.lf.commons.config.PropertyConfiguration;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * A wizard step. The wizard keeps pages on a stack and calls these hooks as the pages are
 * navigated.
 */
public interface WizardPage
{

  /** Get the localized and formatted title of this page */
  public String getTitle();

  /** Get the localized and formatted overview text of this page */
  public String getOverviewText();

  /** Get the icon of this page (may be null) */
  public ImageIcon getIcon();

  /** Get the main component of this page to be embedded */
  public Component getView();

  /** Set the parent wizard for further use of the page */
  public void setWizard(ButtonBar wizard);

  /** Reset the wizard page */
  public void reset();

  /** Invoked when the page gets shown */
  public void onShow();

  /** Invoked when the component should compute what to show after showing the page */
  public void startCheck();

  /** Invoked when the page gets hidden */
  public void onHide();

  /** Set the next page */
  public void setNextPage(WizardPage page);

  /** Get next page for branching navigation. May be null in the case of wizard finish */
  public WizardPage getNextPage();

  /** Get all sub pages. May be null in the case of wizard finish */
  public WizardPage[] getSubPages();

  /** Get the settings stored with this page */
  public PropertyConfiguration getSettings();
}
