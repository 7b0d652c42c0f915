/*
 * Dialog offering the compendium PDF for offline reading in low or high quality. Each button calls
 * openPdf, which either opens a copy already on external storage or downloads one with Ion. During
 * the download a progress bar shows the share received, and afterwards PDFActivity is started with
 * the file's path. The progress bar comes from the layout inflated in onCreateDialog, which must
 * therefore run before any download.
 */
package pv.evacuum.compendium;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.Button;

import pv.evacuum.R;
import pv.evacuum.compendium.DocumentUrls.Quality;
import pv.evacuum.pdf.PDFActivity;

public class OfflineCompendiumDialog extends DialogFragment {
	protected static final String TAG = "OfflineCompendiumDialog";
	private ProgressBar progressBar;

	final String DESTINATION = "/";
	final String FILENAME = "vacuum-compendium.pdf";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dg_title_offline_compendium).setNegativeButton(R.string.btn_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.offline_compendium, null);
		builder.setView(view);

		// Kept in a field because the download callbacks update it long after this method has
		// returned.
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

		Button downloadLqButton = (Button) view.findViewById(R.id.btn_offlinecompendium_download_lq);
		downloadLqButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPdf(Quality.lowquality);
			}
		});

		Button downloadHqButton = (Button) view.findViewById(R.id.btn_offlinecompendium_download_hq);
		downloadHqButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPdf(Quality.highquality);
			}
		});

		return builder.create();
	}

	public void onDownload(View v) {
		if (isSdPresent()) {
			saveFile();
		} else
			Toast.makeText(getActivity(), getActivity().getString(R.string.msg_no_sd_card), Toast.LENGTH_SHORT).show();
	}

	public void saveFile() {

	}

	/**
	 * True only when external storage is mounted read-write; a read-only card counts as absent.
	 */
	public boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** Checks whether external media is available, and writable if write access is required. */
	public boolean hasStorage(boolean requireWriteAccess) {
		// With requireWriteAccess false, a read-only mount also passes. Every other state, such as
		// removed or shared, gives false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}

		if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}

		return false;
	}

	public void openPdf(Quality quality) {
		final String qualityString;
		if (quality == Quality.highquality)
			qualityString = "hq";
		else
			qualityString = "lq";

		// Each quality has its own file in the external storage root, prefixed hq_ or lq_. The two
		// versions never overwrite each other, and a finished download is reused on the next
		// request without going online.
		final File pdfFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + qualityString
				+ "_vacuum-compendium.pdf");

		if (pdfFile.exists()) {
			startPDFActivity(pdfFile);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			// The bar shows 50 until the first progress report replaces it.
			progressBar.setProgress(50);

			Ion.with(getActivity().getApplicationContext()).load(DocumentUrls.getPdfUrl(quality))
					.progress(new ProgressCallback() {

						@Override
						public void onProgress(int downloaded, int total) {
							// Percentage of bytes received: 512 of 2048 bytes gives 25.
							float progress = (float) downloaded / (float) total * 100;
							progressBar.setProgress(Math.round(progress));
						}
					}).write(pdfFile).setCallback(new FutureCallback<File>() {
						@Override
						public void onCompleted(Exception e, File file) {
							// The bar is hidden and reset on both success and failure, before the
							// attachment check below.
							progressBar.setVisibility(View.INVISIBLE);
							progressBar.setProgress(0);

							// A failed download leaves no partial file behind, so the next try loads it
							// again. Cancel or leaving the screen detaches this dialog meanwhile.
							if (file == null)
								pdfFile.delete();
							if (getActivity() == null)
								return;

							if (file != null && file.exists())
								startPDFActivity(file);
							else
								Toast.makeText(getActivity(), R.string.tx_error_loading_pdf, Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	/**
	 * Passes the file path to PDFActivity under the "pdfPath" extra; a null file shows the error
	 * toast instead.
	 */
	private void startPDFActivity(File file) {
		Intent i = new Intent(getActivity(), PDFActivity.class);
		if (file != null) {
			i.putExtra("pdfPath", file.getPath());
			getActivity().startActivity(i);
		} else {
			Toast.makeText(getActivity(), R.string.tx_error_loading_pdf, Toast.LENGTH_SHORT).show();
		}
	}

	private void showToastMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
