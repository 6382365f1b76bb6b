package com.lf.commons.ant;

import org.apache.tools.ant.Task;

/**
 * Base of the Ant tasks that write <b>Commons</b> properties files.
 * Keys they store under a default name carry {@link #PROPERTY_PREFIX}.
 */
public class PropertiesTask
   extends Task
{

   /** the prefix of the keys written under a default name */
   public static final String PROPERTY_PREFIX = "commons.";

}
