/*
 * Builds the download URL of the compendium PDF, in high or low quality, for the current language.
 */
package pv.evacuum.compendium;

import pv.evacuum.helper.Language;

public class DocumentUrls {

	static final String hqUrl = "http://www.handbook-portal.example/cms/product_handbook_";
	static final String hqEnding = "_hq.pdf";
	static final String lqUrl = "http://www.handbook-portal.example/cms/product_handbook_";
	static final String lqEnding = "_lq.pdf";

	public enum Quality {
		highquality, lowquality
	}

	public static String getPdfUrl(Quality quality) {
		String urlString = null;
		switch (quality) {
		case lowquality:
			// When the system property evacuum.handbookUrl is set, it replaces the base for both
			// qualities. With language "EN" the result is base + "en" + "_lq.pdf". A null quality
			// makes the switch throw NullPointerException.
			urlString = System.getProperty("evacuum.handbookUrl", lqUrl) + Language.getShortLanguage().toLowerCase() + lqEnding;
			break;
		case highquality:
			urlString = System.getProperty("evacuum.handbookUrl", hqUrl) + Language.getShortLanguage().toLowerCase() + hqEnding;
			break;
		}
		return urlString;
	}

}
