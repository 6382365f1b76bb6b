package com.lf.commons.i18n.spi;

import com.lf.commons.i18n.LocaleId;

/**
 * A localization service found with {@link java.util.ServiceLoader}: a set of localized
 * resources for one locale.  Implementations are named {@code Localization_<locale>}.
 */
public interface Localization {
	/**
	 * The locale whose resources this service supplies.
	 */
	LocaleId getLocale();
}
