// Stands in for Stripe's CardInputWidget (Stripe Android SDK, not served).
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Three fields the user types a card into: number, expiry (MM/YY) and CVC.
 */
public class CardInputWidget extends LinearLayout {
	private final EditText mNumber;
	private final EditText mExpiry;
	private final EditText mCvc;

	public CardInputWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mNumber = field(context);
		mExpiry = field(context);
		mCvc = field(context);
	}

	private EditText field(final Context context) {
		EditText field = new EditText(context);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		addView(field);
		return field;
	}

	/**
	 * Null until the number passes the Luhn check, the expiry is a month not yet past and the CVC
	 * has 3 or 4 digits.
	 */
	public PaymentMethodCreateParams getPaymentMethodCreateParams() {
		String number = mNumber.getText().toString().replace(" ", "");
		String[] expiry = mExpiry.getText().toString().split("/");
		String cvc = mCvc.getText().toString();
		if (!number.matches("\\d{13,19}") || !luhn(number) || !cvc.matches("\\d{3,4}")
				|| expiry.length != 2 || !expiry[0].matches("0[1-9]|1[0-2]") || !expiry[1].matches("\\d\\d")) {
			return null;
		}
		int month = Integer.parseInt(expiry[0]);
		int year = 2000 + Integer.parseInt(expiry[1]);
		Calendar now = Calendar.getInstance();
		if (year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
			return null;
		}
		try {
			JSONObject card = new JSONObject().put("last4", number.substring(number.length() - 4))
					.put("exp_month", month).put("exp_year", year);
			return new PaymentMethodCreateParams("card", card, null, null);
		} catch (JSONException e) {
			return null;
		}
	}

	private static boolean luhn(final String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}
}
