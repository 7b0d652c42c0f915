/*
 * A GET request whose headers ask for a JSON answer and for content in the language
 * Language.getShortLanguage returns.
 */
package pv.evacuum.api;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

import pv.evacuum.helper.Language;

/**
 * The app's GET request to the catalog web service: asks for JSON in the app's language.
 */
public class PvHttpGet extends HttpGet {

	public PvHttpGet(String url, Context context) {
		super(url);
		setHeader("Accept", "application/json");
		setHeader("Accept-Language", Language.getShortLanguage());
	}
}
