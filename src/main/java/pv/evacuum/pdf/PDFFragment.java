/*
 * Fragment holding a PDFView, which it fills in one of two ways. afterViews and display open the
 * path from the host activity's "pdfPath" extra at the remembered page. loadPdf opens a file under
 * external storage and, if that file is not there yet, downloads it with Ion first. pdfView is set
 * only in onCreateView, so display, displayPdf and loadPdf must run after it. onPageChanged keeps
 * pageNumber and the host activity's title in step with the viewer.
 */
package pv.evacuum.pdf;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Toast;

import pv.evacuum.R;

public class PDFFragment extends Fragment implements OnPageChangeListener {

	public static final String TAG = new String("PDFFragment");

	// =============================================
	// Fields
	// =============================================

	public Integer pageNumber = 1;
	public PDFView pdfView;
	public String pdfPath;
    public ProgressDialog progressDialog;
    private File pdf;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.pdf, container, false);
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
        Log.v(TAG, "onCreateView()");
        return view;
    }

    /**
     * This only stores the path; afterViews later overwrites it from the intent extra.
     */
    public void setPdfFilePath(String pdfFilePath){
        this.pdfPath = pdfFilePath;
    }

     void afterViews() {
		// The host activity's intent must carry extras, or getExtras() returns null and this
		// throws.
		pdfPath = getActivity().getIntent().getExtras().getString("pdfPath");
		Log.v(TAG, "pdfPath: " + pdfPath);
		display(pdfPath, false);
	}

	private void display(String assetFileName, boolean jumpToFirstPage) {
		if (jumpToFirstPage) {
			pageNumber = 1;
		}
		File file = new File(pdfPath);
		if (file.exists()){
			Log.v(TAG, "file exists...");
			pdfPath = assetFileName;
			getActivity().setTitle(assetFileName);

            pdfView.fromFile(file)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .load();
        }
		else {
			Toast.makeText(getActivity(), R.string.msg_no_file_found, Toast.LENGTH_SHORT).show();
		}
	}

	public boolean displaying(String fileName){
		return fileName.equals(pdfPath);
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		pageNumber = page;
		getActivity().setTitle(String.format("%s %s / %s", "PDF", page, pageCount));
	}

    public void loadPdf(String pdfFilename, String fileUrl) {
        final String pdfUrl = fileUrl;
        // The filename is relative to the external storage root, so "a.pdf" becomes that root path
        // plus "/a.pdf".
        final File pdfFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + pdfFilename);
        Log.v(TAG, "file path: " + pdfFile.getAbsolutePath());

        // A file already on disk is shown without checking it against the URL, so once downloaded
        // it is reused.
        if (pdfFile.exists()) {
            Log.v(TAG, "file exists");
            displayPdf(pdfFile);
        } else {
            progressDialog = new ProgressDialog(getActivity());
            // Ion writes the response body into pdfFile while reporting progress in the dialog;
            // the callback receives the written File on success, or a null file with the exception
            // on failure.
            Ion.with(getActivity().getApplicationContext()).load(pdfUrl).progressDialog(progressDialog).write(pdfFile)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (file != null) {
                                displayPdf(file);
                            } else {
                                // A failed download leaves no partial file behind, so the next
                                // call loads it again.
                                pdfFile.delete();
                                // The fragment may have been detached by the time the download
                                // ends; getActivity() then returns null and the toast is skipped.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), R.string.tx_error_loading_pdf, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    public void displayPdf(File file) {
        // displayPdf starts at the library's default page rather than pageNumber and registers no
        // page listener, so the title is not updated for files opened this way.
        pdfView.fromFile(file)
                .showMinimap(true)
                .enableSwipe(true).load();
    }
}
