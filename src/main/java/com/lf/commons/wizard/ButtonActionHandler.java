/*
 * Dispatches a single ActionEvent for a ButtonBar, choosing the branch by comparing the event
 * source with the bar's buttons and root pane. Back pops pageStack and shows the new top. Next
 * follows pagePath when listMode is 1 or the current page's getNextPage when it is 2, pushing the
 * page it moves to. Finish, Cancel and the root pane hide the bar, and Help notifies helpTarget.
 */
package com.lf.commons.wizard;

import com.lf.commons.core.CommonsContext;

import java.awt.event.ActionEvent;

/** Handler for button actions */
class ButtonActionHandler implements Runnable
{
  final ActionEvent event;
  final ButtonBar wizard;

  ButtonActionHandler(ButtonBar wizard, ActionEvent event)
  {
    this.wizard = wizard;
    this.event = event;
  }

  @Override
  public void run()
  {
    Object source = event.getSource();
    if (source == wizard.getRootPane())
    {
      if (wizard.buttonCancel_I18N.isEnabled())
      {
        wizard.setVisible(false);
      }
    }
    else if (source == wizard.buttonBack_I18N)
    {
      wizard.state = 3;

      WizardPage current = (WizardPage)wizard.pageStack.pop();
      // Back pops first; only a page left beneath is shown, so with one page the stack empties and
      // no change happens.
      if (!wizard.pageStack.isEmpty())
      {
        wizard.changePage((WizardPage)wizard.pageStack.peek(), current);
      }
    }
    else if (source == wizard.buttonNext_I18N)
    {
      WizardPage current;
      WizardPage next;
      wizard.state = 4;

      if (wizard.listMode == 1)
      {
        int index = wizard.pagePath.indexOf(wizard.getCurrentPage());

        // Moves on only if a later page exists; if the current page is absent, indexOf gives -1
        // and element 0 is pushed.
        if (wizard.pagePath.size() > index + 1)
        {
          current = (WizardPage)wizard.pageStack.peek();
          wizard.pageStack.push((WizardPage)wizard.pagePath.elementAt(index + 1));
          wizard.changePage((WizardPage)wizard.pagePath.elementAt(index + 1), current);
        }
      }
      else if (wizard.listMode == 2)
      {
        current = wizard.getCurrentPage();
        if (current == null)
        {
          return;
        }
        next = current.getNextPage();
        if (next == null)
        {
          return;
        }

        current = (WizardPage)wizard.pageStack.peek();
        wizard.pageStack.push(next);
        wizard.changePage(next, current);
      }
    }
    else if (source == wizard.buttonFinish_I18N)
    {
      wizard.state = 1;
      wizard.result = 1;
      wizard.setVisible(false);
    }
    else if (source == wizard.buttonCancel_I18N)
    {
      wizard.state = 2;
      wizard.setVisible(false);
    }
    else if (source == wizard.helpButton)
    {
      CommonsContext.notifySink(wizard.helpTarget);
    }
  }
}
