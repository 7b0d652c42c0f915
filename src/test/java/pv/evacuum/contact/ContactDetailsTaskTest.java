/*
 * Tests ContactDetailsTask against the stub server. load runs the task for a contact id, with the
 * sales department and a zero position, and waits until the callback has delivered a contact. It
 * then joins ten of the contact's fields with | so each reply can be compared as a single line.
 * The single test covers three reply shapes the task must read: German labels in an array, English
 * labels in a bare object, and English labels in an array.
 */
package pv.evacuum.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pv.evacuum.Await;
import pv.evacuum.Stub;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTaskTest {

	@Before
	public void setUp() {
		Stub.server();
	}

	private static String load(String contactId) throws Exception {
		List<Contact> done = new ArrayList<Contact>();
		new ContactDetailsTask(new ContactDetailsTask.ContactDetailsTaskInterface() {
			public void onPreExecute() {}
			public void onPostExecute(Void v) {}
			public void onPostExecute(Contact contact) { done.add(contact); }
		}, RuntimeEnvironment.getApplication(), new Contact(new LatLng(0, 0), contactId, Department.sales)).execute();
		assertTrue(Await.until(() -> !done.isEmpty()));
		Contact c = done.get(0);
		// The field order is company, prename, name, street, zip, city, country, phone, fax,
		// email. A null field appears as the text null in the joined string.
		return String.join("|", c.company, c.prename, c.name, c.street, c.zip, c.city, c.country, c.phone, c.fax, c.email);
	}

	@Test
	public void readsGermanAndEnglishLabelsFromObjectOrArray() throws Exception {
		// German labels in an array
		assertEquals("Evacuum Vertrieb GmbH|Bernd|Claassen|Beispielweg 7|81675|M\u00fcnchen|Deutschland|+49 89 100300|+49 89 100301|bernd.claassen@evacuum.example", load("102"));
		// English labels, a bare object
		assertEquals("Evacuum France SARL|Claire|Dubois|1 Rue Exemple|69001|Lyon|France|+33 4 1000 2000|+33 4 1000 2001|claire.dubois@evacuum.example", load("103"));
		// English labels in an array
		assertEquals("Evacuum Iberia S.L.|Gloria|Herrera|Calle Ejemplo 5|28013|Madrid|Spain|+34 91 100 2000|+34 91 100 2001|gloria.herrera@evacuum.example", load("202"));
	}
}
