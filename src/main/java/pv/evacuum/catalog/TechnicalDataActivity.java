/*
 * Shows the technical data of one product, identified by the pdoId intent extra. onCreate checks
 * the connection and starts JsonLoader. JsonLoader fetches a JSON array of key and value objects
 * in the background, then on the main thread writes them into one HTML-formatted text. A failed
 * request or an empty result shows a toast and closes the activity.
 */
package pv.evacuum.catalog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;

public class TechnicalDataActivity extends Activity {
	

	private String pdoId;
	private ArrayList<Entry> items = new ArrayList<Entry>();
	
	@Override
	protected void onCreate(Bundle i_savedInstanceState) {
		super.onCreate(i_savedInstanceState);
		
		setContentView(R.layout.technical_data);

		TextView view			=(TextView )findViewById(R.id.tx_technical_data);	
		
		Bundle extras       =getIntent().getExtras();
		
		 // Without extras nothing loads, and the screen stays as the layout draws it.
		 if(extras !=null){
			 pdoId= extras.getString("pdoId");
			 
			 
			 if (ConnectionHelper.isOnline((getApplicationContext()))) {	
				 
				 new JsonLoader().execute();
			 } else {
					Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
					finish();
	    	}
		 }
	}
	
	private class JsonLoader extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the
		 * background step visible to onPostExecute.
		 */
		private boolean failed = false;
		
		public JsonLoader() {
			
		}
		 
		@Override
		protected void onPreExecute() {
			// Indeterminate, non-cancelable dialog, shown until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(TechnicalDataActivity.this, "", TechnicalDataActivity.this.getString(R.string.loading), true);
		}
		 
		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient	hc		 =new DefaultHttpClient();
				HttpGet		get		 =new HttpGet(OperationHelper.getOperation(Operations.getTechnicalData, pdoId));
				HttpResponse		rp = hc.execute(get);
				
				// A non-200 status leaves items empty, so onPostExecute shows no_data and
				// finishes. After an exception, onPostExecute shows the connection error and
				// finishes.
				if(rp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					String result = EntityUtils.toString(rp.getEntity());
					JSONArray jsonArray	=new JSONArray(result);
					for(int i=0; i < jsonArray.length(); i++) {
						JSONObject	element		=jsonArray.getJSONObject(i);
						Entry item	=new Entry();
						// A missing key or value throws, which marks the load as failed even if
						// earlier entries were already added.
						item.key 		= element.getString("key");
						item.value 		= element.getString("value");
						items.add(item);
					}
				}
			 } catch (Exception e) {
				 failed = true;
				 Log.e("News", "API Fehler", e);
			 }
			 
			 return null;
		 }
		 
		 @Override
		 protected void onPostExecute(Void _void) {
			 progressDialog.dismiss();

			 if(failed){
				 Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
				 finish();
			 } else if(items.isEmpty()==false){	
				 
				 TextView t = (TextView)findViewById(R.id.tx_technical_data);
				 
				 // Entries are separated by two line breaks, with none after the last, and each is
				 // appended to the view's current text; entries Weight 5 and Color red give the
				 // markup Weight: 5<br><br>Color: red.
				 for(int i=0; i<items.size(); i++){
					
					 String keyAndValue= new String();
					 
					 keyAndValue = items.get(i).key+": "+items.get(i).value;
					 
					 if(i < items.size()-1)  {
						 keyAndValue = keyAndValue + "<br><br>";
					 }
					 
					 t.setText(t.getText() + keyAndValue);
					 
				 }
				 
				 // Html.fromHtml turns the br tags, and any markup in keys or values, into styled
				 // text.
				 t.setText(Html.fromHtml(t.getText().toString()));
				 
			 } else {
				 
				 Toast.makeText(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				 finish();
				 
			 }
		}

	}
	
}
