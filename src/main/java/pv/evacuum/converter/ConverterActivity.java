/*
 * Pressure converter screen with two read-only value fields and two unit spinners. Each spinner's
 * position picks a factor from the unit_factors resource array. A value typed on the focused side
 * is converted by multiplying by the target factor and dividing by the source factor. The keypad
 * handler and the spinner listeners both edit the fields and then call convertValues.
 */
package pv.evacuum.converter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;

import pv.evacuum.R;
import pv.evacuum.navigation.NavigationActivity;

public class ConverterActivity extends NavigationActivity {

	protected EditText leftEditText, rightEditText;
	private ArrayAdapter<CharSequence> shortAdapter, longAdapter, usedAdapter;

	String[] unitShortStrings = {"atm","b","hPa","kgf/cm²","kgf/m²","kPa","mbar","mmHg","Pa","psi","Torr","mTorr"}; 
	String[] unitFactorsArray;
	String[] unitLongStrings;
	Spinner leftSpinner, rightSpinner;
	/**
	 * Null until the left spinner reports a selection; until then a conversion throws and is
	 * swallowed in convertValues.
	 */
	Float leftFactor ;
	Float rightFactor = new Float(0);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator);
		setTitle(R.string.nv_title_converter);
		setAdapter();
		// ButtonHandler only looks up buttons here; the value fields are fetched at click time, so
		// setEditText may run after it.
		new ButtonHandler(this);
		setEditText();
	}

	private void setEditText() {
		leftEditText = (EditText) findViewById(R.id.ed_left_value);
		rightEditText = (EditText) findViewById(R.id.ed_right_value);

		// A null key listener stops keyboard typing, so only the keypad changes the text while the
		// fields can still take focus.
		leftEditText.setKeyListener(null);
		rightEditText.setKeyListener(null);
	}

	public EditText getFocusedEditText() {
		// Right is the fallback whenever left lacks focus, including when neither field is
		// focused.
		return leftEditText.isFocused() ? leftEditText : rightEditText;
	}

	public void convertValues() {
		// convert the values to the other side
		EditText selectedEditText = getFocusedEditText();
		try{
			if(selectedEditText == leftEditText){
				//call when left edittext
				//convert left -> right
				
				Float leftValue = new Float(leftEditText.getText().toString());
				// Both factors measure units against one common reference. With a left factor of 1
				// and a right factor of 750, a left value of 2 gives 2 * 750 / 1 = 1500.
				Float result = leftValue * rightFactor / leftFactor;
				rightEditText.setText(result.toString());
			}else{
				//right -> left
				Float rightValue = new Float(rightEditText.getText().toString());
				// Incomplete input such as "", "3E" or "3E-", or a null factor, throws here. The
				// catch leaves the other side unchanged.
				Float result = rightValue * leftFactor / rightFactor;
				leftEditText.setText(result.toString());
			}
		}catch(Exception e){}
	}

	private void setAdapter() {
		// setAdapter for the units_array
		longAdapter = ArrayAdapter.createFromResource(this,
				R.array.units_array, android.R.layout.simple_spinner_item);

		longAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		//set unitFactorsArray from the unit_factors array
		unitFactorsArray = getResources().getStringArray(R.array.unit_factors);

		// Both spinners share this one adapter, so they list the same units in the same order.
		usedAdapter = longAdapter;

		leftSpinner = (Spinner) findViewById(R.id.spinner_left_unit);
		rightSpinner = (Spinner) findViewById(R.id.spinner_right_unit);
		leftSpinner.setAdapter(usedAdapter);
		rightSpinner.setAdapter(usedAdapter);
		
		//default values
		leftSpinner.setSelection(1);
		// The positions index units_array and, through the listeners, unit_factors as well.
		rightSpinner.setSelection(10);
		
		// The id tells the shared listener class which factor to set: 0 for left, 1 for right.
		leftSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(0));
		rightSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener(1));

		leftSpinner.setOnTouchListener(new MyOnTouchListener());
	}

	


	public class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			usedAdapter = longAdapter;
			// Returning false leaves the touch unconsumed, so the spinner still opens.
			return false;
		}

	}

	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		int _id;

		public MyOnItemSelectedListener(int id) {
			_id = id;
		}
		
		public void onNothingSelected(android.widget.AdapterView parent) {
			// nothing happens when nothing selected
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			//assign the right factor
			
			if(_id == 0){
				// Position indexes unit_factors, so that array must line up with units_array entry
				// for entry. A non-numeric entry throws here, outside any catch.
				leftFactor = new Float(unitFactorsArray[position].toString());
			}
			
			if(_id == 1){
				rightFactor = new Float(unitFactorsArray[position].toString());
			}
			
			//convert the value of the focused side
			convertValues();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
}
