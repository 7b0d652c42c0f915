package pv.evacuum.helper;

import android.content.res.Configuration;

import java.util.Locale;

/**
 * = Language =
 * Static class to handle the language / localisation of the activities.
 */
public class Language {
	
	
	/**
	 * Returns the language of the phone language settings.
	 * 
	 * @return
	 * 	language as string
	 */
	public static String getLanguage() {
		// The name is given in the default locale's own language, so a German default yields
		// "deutsch".
		return Locale.getDefault().getDisplayLanguage().toLowerCase();
	}

	/**
	 * Returns the short version of the language of the phone language settings.
	 * 
	 * @return
	 * 	short language as string (e.g. de for deutsch)
	 */
	public static String getShortLanguage() {

		// Both spellings are checked because the display name depends on the locale. Any other
		// language falls back to "en".
		if (Locale.getDefault().getDisplayLanguage().toLowerCase().compareTo("deutsch") != 0
				&& Locale.getDefault().getDisplayLanguage().toLowerCase().compareTo("german") != 0) {
			
			return "en";
			
		} else {
			
			return "de";
			
		}

	}
	
	/**
	 * Sets the default language.
	 * 
	 * @param lang
	 * 	language as string
	 */
	public static void setLanguage(String lang) {

		Locale locale = new Locale(lang);
		// Only the JVM default changes. Later getLanguage and getLocale calls reflect it.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
	}
	
	/**
	 * Returns the default language locale.
	 * 
	 * @return
	 * 	current language locale
	 */
	public static Locale getLocale(){
		return Locale.getDefault();
	}

}
