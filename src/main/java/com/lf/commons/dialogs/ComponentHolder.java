package com.lf.commons.dialogs;

import java.awt.Component;

 /**
 * A placeholder for components, to be attached dynamically
 * 
 */
public interface ComponentHolder {

  /**
   * Attach the component to intended place
   * 
   * @param component to attach
   */
  public void attachComponent(Component component);
}
