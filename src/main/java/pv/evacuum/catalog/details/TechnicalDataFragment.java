/*
 * Lists a product's technical data as "key: value unit" lines in one TextView, or shows a short
 * toast when the list is empty.
 */
package pv.evacuum.catalog.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import pv.evacuum.R;
import pv.evacuum.catalog.Product;

public class TechnicalDataFragment extends Fragment {

    private Product m_product;
    private TextView m_textView;

 	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.technical_data, container, false);

        m_textView = (TextView)view.findViewById(R.id.tx_technical_data);
        m_product = getArguments().getParcelable("product");

         // technicalData must be non-null; only its emptiness is checked.
         if(!m_product.technicalData.isEmpty()){
            for(int i=0; i < m_product.technicalData.size(); i++){
                String tmpText = new String();

                tmpText = m_product.technicalData.get(i).key + ": " + m_product.technicalData.get(i).value + " " + m_product.technicalData.get(i).unit;
                // Separators go only between entries: three entries get two "<br><br>" runs and no
                // trailing one.
                if(i < m_product.technicalData.size()-1 ){
                    tmpText += "<br><br>";
                }
                // Each line is appended to the view's current text as plain markup.
                m_textView.setText(m_textView.getText() + tmpText);
            }

             // The markup is parsed once at the end, which turns the breaks into blank lines.
             m_textView.setText(Html.fromHtml(m_textView.getText().toString()));
         } else {
             Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_data),Toast.LENGTH_SHORT).show();
         }

        return view;
    }
}
