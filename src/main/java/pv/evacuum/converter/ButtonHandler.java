/*
 * Wires the converter screen's keypad buttons to listeners that edit the text of whichever value
 * field has focus at click time. Each listener asks the activity for the focused field on every
 * click, so the same button writes to the left or right field as focus moves. The digit, sign and
 * backspace keys then ask the activity to recompute the other side. The constructor does all the
 * wiring at once, so the activity's layout must already be set when a ButtonHandler is created.
 */
package pv.evacuum.converter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pv.evacuum.R;

public class ButtonHandler {

	private ConverterActivity _parentActivity;
	/**
	 * Scratch reference reused for every lookup in setButtons; after wiring it holds only the last
	 * button.
	 */
	Button numberBtn;


	public class PlusMinusButtonOnClickListener implements View.OnClickListener {

		String _minus = new String("-");
		String _plus = new String("+");
		EditText selectedEditText;

		@Override
		public void onClick(View v) {
			// +/-
			selectedEditText = _parentActivity.getFocusedEditText();

			// swap minus and plus, write the minus if there is no minus/plus. The sign stands in
			// front of the number, or right after E for the exponent: "12" becomes "-12", "1E5"
			// becomes "1E-5", and "-1E-5" becomes "-1E+5".
			String text = selectedEditText.getText().toString();
			// With no "E", indexOf gives -1, so signAt is 0 and the sign goes at the very front.
			int signAt = text.indexOf("E") + 1;
			if (text.startsWith(_minus, signAt)) {
				// Replaces the one sign character at signAt, so the text length stays the same.
				selectedEditText.setText(text.substring(0, signAt) + _plus + text.substring(signAt + 1));
			} else if (text.startsWith(_plus, signAt)) {
				selectedEditText.setText(text.substring(0, signAt) + _minus + text.substring(signAt + 1));
			} else {
				// Inserts rather than replaces, so the tail starts at signAt, not signAt + 1: "12"
				// with signAt 0 becomes "-" + "12".
				selectedEditText.setText(text.substring(0, signAt) + _minus + text.substring(signAt));
			}

			// Reconverts so the other side follows the new sign.
			_parentActivity.convertValues();
		}

	}

	public ButtonHandler(ConverterActivity parentActivity) {
		_parentActivity = parentActivity;
		setButtons();
	}

	private void setButtons() {
		// findViewById finds these ids only after the activity has called setContentView with a
		// layout that contains them.
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_0);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("0"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_1);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("1"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_2);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("2"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_3);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("3"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_4);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("4"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_5);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("5"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_6);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("6"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_7);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("7"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_8);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("8"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_9);
		numberBtn.setOnClickListener(new NumberButtonOnClickListener("9"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_comma);
		// The comma key writes a point, the decimal separator that Float parsing in convertValues
		// accepts.
		numberBtn.setOnClickListener(new UniqueButtonOnClickListener("."));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_E);
		// UniqueButtonOnClickListener checks the whole text, so a second "E" is refused anywhere,
		// even after the exponent.
		numberBtn.setOnClickListener(new UniqueButtonOnClickListener("E"));
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_plus_minus);
		numberBtn.setOnClickListener(new PlusMinusButtonOnClickListener());
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_clear_all);
		numberBtn.setOnClickListener(new ClearButtonOnClickListener());
		
		numberBtn = (Button) _parentActivity.findViewById(R.id.btn_clear_left);
		numberBtn.setOnClickListener(new ClearLeftButtonOnClickListener());
	}
	
	/**
	 * Backspace key: drops the last character, and falls back to "0" when one character or none is
	 * left. For "-5" it leaves "-", which fails to parse, so the other side keeps its old value.
	 */
	public class ClearLeftButtonOnClickListener implements View.OnClickListener {

		EditText selectedEditText;

		@Override
		public void onClick(View v) {
			//clear left Button
			selectedEditText = _parentActivity.getFocusedEditText();
			
			//either 0 or cut last character of number
			if(selectedEditText.getText().toString().length() > 1){
				selectedEditText.setText(selectedEditText.getText().toString()
						.substring(0, selectedEditText.getText().length()-1));
			}else{
				selectedEditText.setText("0");
			}

			_parentActivity.convertValues();

		}

	}
	
	/**
	 * Resets both sides. It sets both fields to "0" directly instead of reconverting, so the other
	 * side does not need recomputing.
	 */
	public class ClearButtonOnClickListener implements View.OnClickListener {

		EditText selectedEditText;

		@Override
		public void onClick(View v) {
			// simple clear Button
			selectedEditText = _parentActivity.getFocusedEditText();
			
			selectedEditText.setText("");

			_parentActivity.leftEditText.setText("0");
			_parentActivity.rightEditText.setText("0");
		}

	}
	
	/**
	 * Digit key. The digit is fixed when the listener is built in setButtons.
	 */
	public class NumberButtonOnClickListener implements View.OnClickListener {

		String _number = new String();
		EditText selectedEditText;

		public NumberButtonOnClickListener(String number) {
			_number = number;
		}

		@Override
		public void onClick(View v) {
			selectedEditText = _parentActivity.getFocusedEditText();

			//to avoid numbers like 0345
			if(selectedEditText.getText().toString().compareTo("0") != 0){
				// Appends to any text that is not exactly "0": "12" becomes "123", while "0" is
				// replaced and "0.5" is appended to.
				selectedEditText.setText(selectedEditText.getText() + _number);
			}else{
				selectedEditText.setText(_number);
				}
			
			_parentActivity.convertValues();

		}

	}
	
	/**
	 * Key for characters allowed once per value, the point and "E". It does not reconvert; the
	 * next digit key does.
	 */
	public class UniqueButtonOnClickListener implements View.OnClickListener {

		String _char = new String();
		EditText selectedEditText;

		public UniqueButtonOnClickListener(String character) {
			_char = character;
		}

		@Override
		public void onClick(View v) {
			selectedEditText = _parentActivity.getFocusedEditText();

			//if not already contains the char, write it
			if(!selectedEditText.getText().toString().contains(_char)){
				selectedEditText.setText(selectedEditText.getText() + _char);
			}
		}

	}
}
