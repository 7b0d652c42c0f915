/*
 * Shows a PDF from the local path passed in the "pdfPath" extra, using PDFView, and keeps the
 * window title on the current page. onCreate inflates the layout and calls afterViews, which reads
 * the path and calls display. display opens the file at the remembered page or shows a toast when
 * the file is missing. onPageChanged records each new page.
 */
package pv.evacuum.pdf;

import android.os.Bundle;
import android.util.Log;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Toast;

import pv.evacuum.R;

public class PDFActivity extends Activity implements OnPageChangeListener {

	private static final String TAG = new String("PDFActivity");

	// =============================================
	// Fields
	// =============================================

	private Integer pageNumber = 1;
	private PDFView pdfView;
	private String pdfPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pdf);
		pdfView = (PDFView) findViewById(R.id.pdfView);

		afterViews();
	}

     void afterViews() {
		// The intent must carry extras, because getExtras() returns null otherwise and this line
		// throws.
		pdfPath = getIntent().getExtras().getString("pdfPath");
		Log.v(TAG, "pdfPath: " + pdfPath);

		display(pdfPath, false);
	}

	private void display(String assetFileName, boolean jumpToFirstPage) {
		if (jumpToFirstPage) {
			pageNumber = 1;
		}
		// The existence check uses the field pdfPath, which afterViews set; the parameter is only
		// stored afterwards and used as the title.
		File file = new File(pdfPath);
		if (file.exists()){
			Log.v(TAG, "file exists...");
			pdfPath = assetFileName;
			setTitle(assetFileName);

			pdfView.fromFile(file)
					.defaultPage(pageNumber)
					.onPageChange(this)
					.load();}
		else {
			Toast.makeText(this, R.string.msg_no_file_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true when fileName matches the path currently shown; a null fileName throws.
	 */
	private boolean displaying(String fileName){
		return fileName.equals(pdfPath);
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		pageNumber = page;
		// For page 3 of 10 the title becomes "PDF 3 / 10".
		setTitle(String.format("%s %s / %s", "PDF", page, pageCount));
	}
}
