/*
 * Edits the note stored as a Product's comment in an alert dialog. setProduct must be called
 * before the dialog is shown, since onCreateDialog and initEditText read mProduct. The text field
 * is pre-filled from the database. Save copies the text into the product and persists it through
 * ProductHelper, and Cancel closes the dialog without saving.
 */
package pv.evacuum.catalog.details;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.EditText;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;
import pv.evacuum.catalog.helper.ProductHelper;

public class ProductNoteDialogFragment extends DialogFragment {
    private static final String TAG = new String("ProductNoteDialogFragment");

    private Product mProduct;
    private EditText mEditText;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.v(TAG, "onCreateDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null root is passed because the AlertDialog supplies the parent once the view is set.
        View view =  getActivity().getLayoutInflater().inflate(R.layout.product_note_dialog, null);
        mEditText = (EditText) view.findViewById(R.id.product_notes_text);
        builder.setView(view);

        // Add action buttons
        builder.setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       saveProductNote();
                       Log.v(TAG,"save the shit...");
                   }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ProductNoteDialogFragment.this.getDialog().cancel();
            }
        });

        // This runs after mEditText is assigned, since it writes into that field.
        initEditText();

        Log.v(TAG, "pdoId :"+ mProduct.id);
        return builder.create();
    }

    public void setProduct(Product product) {
        this.mProduct = product;
    }

    public void initEditText() {
        ProductHelper productHelper = ProductHelper.getInstance(getActivity());
        if(productHelper.hasComment(mProduct.id)){
            // The stored row is read rather than mProduct, so the field shows the saved comment.
            Product tmpProduct = productHelper.fetchProduct(mProduct.id);
            mEditText.setText(tmpProduct.comment);
        }

    }

    public boolean saveProductNote(){
        ProductHelper productHelper = ProductHelper.getInstance(getActivity());
        // save also turns a null favorite into 0, so a product not yet in the database is inserted
        // as a non-favorite with this comment.
        mProduct.comment = mEditText.getText().toString();
        Log.v(TAG,"comment :"+ mProduct.comment);

        productHelper.save(mProduct);

        return true;
    }



}
