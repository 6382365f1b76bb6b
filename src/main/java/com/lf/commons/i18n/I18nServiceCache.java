/*
 * Keeps one lazily created shared object for each of three types, looked up by that type's class
 * name. The constructor registers an ActionDispatcher entry for each name in the inherited
 * cacheObjectByID map, each with a TimeoutCondition of 10. request builds an entry's object on its
 * first use, and on later hits it updates the use time and count. Callers reach the shared cache
 * through getInstance. Releasing an entry needs no cleanup.
 */
package com.lf.commons.i18n;

import com.lf.commons.support.ActionDispatcher;
import com.lf.commons.support.Releasable;
import com.lf.commons.report.condition.TimeoutCondition;

import java.util.Date;

public class I18nServiceCache extends Releasable
{
	/**
	 * Shared instance. It stays null until the first getInstance call creates it, and later calls
	 * reuse it.
	 */
	protected static I18nServiceCache instance;

	public static final String FIRST_CLASS_NAME = LanguageCatalog.class.getName();
	public static final String SECOND_CLASS_NAME = com.lf.commons.cache.MessageCatalog.class.getName();
	public static final String THIRD_CLASS_NAME = TextTranslator.class.getName();

	public I18nServiceCache()
	{
		String name = LanguageCatalog.class.getName();
		ActionDispatcher d = new ActionDispatcher(null, FIRST_CLASS_NAME, name, new TimeoutCondition(10), null, 0, 0);

		cacheObjectByID.put(FIRST_CLASS_NAME, d);

		name = com.lf.commons.cache.MessageCatalog.class.getName();
		d = new ActionDispatcher(null, SECOND_CLASS_NAME, name, new TimeoutCondition(10), null, 0, 0);

		cacheObjectByID.put(SECOND_CLASS_NAME, d);

		name = TextTranslator.class.getName();
		d = new ActionDispatcher(null, THIRD_CLASS_NAME, name, new TimeoutCondition(10), null, 0, 0);

		cacheObjectByID.put(THIRD_CLASS_NAME, d);
	}

	public static I18nServiceCache getInstance()
	{
		if(instance == null) instance = new I18nServiceCache();

		return instance;
	}

	@Override
	public Object request(Object id)
	{
		// An id that was not registered in the constructor has no dispatcher, so the method
		// returns null.
		ActionDispatcher d = (ActionDispatcher)(cacheObjectByID.get(id));

		if(d != null)
		{
			// Cache hit: the stored object is reused, and its last-use time and use count are
			// updated.
			if(d.object != null)
			{
				d.lastUsed = new Date();
				d.useCount++;

				return(d.object);
			}
			else
			{
				//Make a new instance on demand.
				if(id.equals(FIRST_CLASS_NAME))
				{
					d.object = new LanguageCatalog();
				}
				else if(id.equals(SECOND_CLASS_NAME))
				{
					// This type is not constructed here. The message code manager already held by
					// CommonsContext is stored instead.
					d.object = com.lf.commons.core.CommonsContext.getInstance().getMessageCodes();
				}
				else if(id.equals(THIRD_CLASS_NAME))
				{
					d.object = new TextTranslator();
				}

				// The object stays null if the context returned none. In that case nothing is
				// cached and null is returned. A new object starts with useCount 1, because this
				// call counts as its first use.
				if(d.object != null)
				{
					d.lastUsed = new Date();
					d.useCount = 1;

					return(d.object);
				}
			}
		}

		return(null);
	}

	//Returned instances do not need any maintenance
	@Override
	public boolean canRelease(Object id)
	{
		// Every id may be released, whatever its use count.
		return(true);
	}

	@Override
	public void cleanup(Object id)
	{

	}
}
