/*
 * Record that pairs a reflected Field with its name and Class.getName type text; ConfigUtils uses
 * it to track fields still awaiting transfer. The no-argument constructor throws outside design
 * time, and matchesEntry compares field by field.
 */
package com.lf.commons.config;

import com.lf.commons.support.ClassUtils;

import java.beans.Beans;
import java.lang.reflect.Field;

public class FieldEntry
{
	public String name;
	public String typeName;
	public Field field;
		
	public FieldEntry() throws InstantiationException
	{
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}
	
	public FieldEntry(String name, String typeName, Field field)
	{
		this.name = name;
		this.typeName = typeName;
		this.field = field;
	}
	
	@Override
	public String toString()
	{
		return(name + '|' + typeName);
	}
	
	public boolean matchesEntry(FieldEntry entry)
	{
		return(ClassUtils.equalsByFields(this, entry));
	}
}
