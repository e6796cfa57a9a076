/*
 * Lets the user pick one payment method from a list of rows, each paired with a radio button, and
 * reports the choice as a code string. Clicking a row or checking its radio stores that row's code
 * in paymentMethodResult and calls toggleClicked, which marks that row and radio selected and
 * clears the others. The instalment row also drives two spinners. The bank spinner is filled from
 * the PaymentConfirmationResponse parsed out of the static params string, and choosing a bank
 * fills the period spinner with that bank's plans. getPaymentMethodResult returns the stored code,
 * or "error" while instalment is selected without a period.
 */
package com.belvara.otocare.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.belvara.otocare.R;
import com.belvara.otocare.adapters.SpinnerAdapterDrawableWithHint;
import com.belvara.otocare.models.api.payment.BankPaymentMethodResponse;
import com.belvara.otocare.models.api.payment.PaymentConfirmationResponse;
import com.belvara.otocare.models.internal.Bank;
import com.belvara.otocare.models.internal.PaymentMethod;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iSpinner;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCColor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentTypeFragment  extends YFragment {
	//region Initialize Widget
	@UI LinearLayout llCreditCard;
	@UI LinearLayout llCreditCardInstallment;
	@UI LinearLayout llCreditCardExpand;
	@UI LinearLayout llBcaKlikPay;
	@UI LinearLayout llMandiriClickPay;
	@UI LinearLayout llVirtualAccount;
	@UI LinearLayout llAstraPay;

	@UI RadioButton rbCreditCard;
	@UI RadioButton rbCreditCardInstallment;
	@UI RadioButton rbBCAKlikPay;
	@UI RadioButton rbMandiriClickPay;
	@UI RadioButton rbVirtualAccount;
	@UI RadioButton rbAstraPay;

	@UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvCreditCard;
	@UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvCreditCardInstallment;
	@UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvBcaClickPay;
	@UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvMandiriClickPay;
	@UI(font = "VAGRoundedStd-Bold.ttf") private iTextView tvVirtualAccount;
	@UI(font = "VAGRoundedStd-Light.otf") private Spinner spBank;
	@UI(font = "VAGRoundedStd-Light.otf") iSpinner<String> spPeriod;

	//endregion

	//region Initialize Variable
	private static String params;
	/**
	 * params, vaNumber and response are static, so newInstance sets them for the class rather than
	 * for one fragment, and every instance reads the values from the latest call.
	 */
	private static String vaNumber;
	/**
	 * Filled by initData. When it is null, setupView attaches no instalment data or spinner
	 * listeners.
	 */
	private static PaymentConfirmationResponse response;
	/**
	 * Both maps are keyed by the row layout's view id, so toggleClicked can pair a row with its
	 * radio through the clicked row's id. llAstraPay has a radio entry but no layout entry, so its
	 * row is never marked selected.
	 */
	HashMap<Integer, LinearLayout> mapLayout = new HashMap<>();
	HashMap<Integer, RadioButton> mapRadio = new HashMap<>();
	List<PaymentMethod> payments = new ArrayList<>();
	List<BankPaymentMethodResponse> paymentInstallmentMethods = new ArrayList<>();
	/**
	 * The entries of paymentInstallmentMethods for the bank last chosen, in list order; entry i
	 * backs period spinner position i + 1.
	 */
	List<BankPaymentMethodResponse> installmentPeriod = new ArrayList<>();
	/**
	 * Rows for the bank spinner: a hint row at index 0, then one row per distinct bank name.
	 */
	List<Bank> banks = new ArrayList<>();
	/**
	 * Set only by the Mandiri, virtual account and Astra Pay radio listeners, and passed as
	 * argument {0} when the result code is formatted.
	 */
	public String choice;
	private String bankChoice;
	private String periode = "";

	/**
	 * Null until setPaymentPeriod first runs, which is why resetSpinner checks it before touching
	 * the period spinner.
	 */
	String[] periodTitles;
	//endregion

	//region Main Function
	@Override
	protected void MAIN(boolean forceToHighestRes, int layoutId) {
		// The layoutId argument is not passed on; this fixed layout is used instead. initData must
		// run before setupView, which reads response.
		super.MAIN(forceToHighestRes, R.layout.content_payment_method);
		initData();

		setupView();
	}
	//endregion

	//region Supporiting Function
	public static PaymentTypeFragment newInstance(String params, String VANum) {
		PaymentTypeFragment fragment = new PaymentTypeFragment();
		// Written through the instance but stored in the static field, so it replaces the value
		// for all instances.
		fragment.params = params;
		fragment.vaNumber = VANum;
		return fragment;
	}

	/**
	 * vaNumber is set to null here, so no number from an earlier call carries over.
	 */
	public static PaymentTypeFragment newInstance(String params) {
		PaymentTypeFragment fragment = new PaymentTypeFragment();
		fragment.params = params;
		fragment.vaNumber = null;
		return fragment;
	}

	private void initData() {
		response = json().deserialize(params,PaymentConfirmationResponse.class);
	}

	/**
	 * data replaces the stored list only when it is non-null; otherwise the previous list is
	 * reused. The method rebuilds banks and the adapter, and shows the instalment row only when at
	 * least one bank is offered.
	 */
	private void setSPBank(ArrayList<BankPaymentMethodResponse> data) {
		if (data != null) {
			paymentInstallmentMethods = data;
		}

		banks = new ArrayList<>();

		if (paymentInstallmentMethods.size() > 0) {
			llCreditCardInstallment.setVisibility(View.VISIBLE);
		}

		List<String> tempArray = new ArrayList<>();

		if (paymentInstallmentMethods.size() > 0) {
			// The hint row has icon 0 and sits at position 0, which resetSpinner selects to clear
			// a bank choice.
			banks.add(new Bank(getResources().getString(R.string.please_select),0));

			for (BankPaymentMethodResponse item : paymentInstallmentMethods) {
				// Keeps one row per bank name, compared case-sensitively. For example, entries
				// (BCA, 3 months), (BCA, 6 months) and (Mandiri, 3 months) give the rows hint, BCA
				// and Mandiri.
				if (!tempArray.contains(item.BankName)) {
					tempArray.add(item.BankName);

					int drawableId = 0;

					//0 = no bank icon drawable: the adapter shows the bank's name

					if (item.BankName.equalsIgnoreCase("Bank Central Asia")) {
						drawableId = R.drawable.bca;
					} else if (item.BankName.equalsIgnoreCase("Bank Mandiri")) {
						drawableId = R.drawable.mandiri;
					} else if (item.BankName.equalsIgnoreCase("Bank Permata")) {
						drawableId = R.drawable.permata;
					}

					banks.add(new Bank(item.BankName, drawableId));
					// adapterBank is already set by setupView before this method runs, so this
					// call does not reach a null adapter.
					adapterBank.notifyDataSetChanged();

				}
			}
			// A new adapter over the rebuilt banks list replaces the one created in setupView.
			adapterBank = new SpinnerAdapterDrawableWithHint(getContext(), banks);
			spBank.setAdapter(adapterBank);
		}

		// banks is empty only when there are no instalment entries, since otherwise it holds at
		// least the hint row.
		if (banks.size() > 0) {
			OnUI(()->{
				llCreditCardInstallment.setVisibility(View.VISIBLE);
			});
		} else {
			OnUI(()->{
				llCreditCardInstallment.setVisibility(View.GONE);
			});
		}

	}

	/* setup View here*/
	private void setupView() {
		mapLayout.put(R.id.llCreditCard, llCreditCard);
		mapLayout.put(R.id.llCreditCardInstallment, llCreditCardInstallment);
		mapLayout.put(R.id.llBcaKlikPay, llBcaKlikPay);
		mapLayout.put(R.id.llMandiriClickPay, llMandiriClickPay);
		mapLayout.put(R.id.llVirtualAccount, llVirtualAccount);

		mapRadio.put(R.id.llCreditCard, rbCreditCard);
		mapRadio.put(R.id.llCreditCardInstallment, rbCreditCardInstallment);
		mapRadio.put(R.id.llBcaKlikPay, rbBCAKlikPay);
		mapRadio.put(R.id.llMandiriClickPay, rbMandiriClickPay);
		mapRadio.put(R.id.llVirtualAccount, rbVirtualAccount);
		mapRadio.put(R.id.llAstraPay, rbAstraPay);

		llCreditCard.setOnClickListener((v) -> {
			paymentMethodResult = "00009";
			toggleClicked(v.getId());
		});
		llBcaKlikPay.setOnClickListener((v) ->{
			paymentMethodResult = "00013";
			toggleClicked(v.getId());
		});
		// The code stays "error" until a period is picked. resetSpinner moves both spinners back
		// to their hint rows so a previous choice is not kept.
		llCreditCardInstallment.setOnClickListener((v) -> {
			paymentMethodResult = "error";
			resetSpinner();
			toggleClicked(v.getId());
		});
		llMandiriClickPay.setOnClickListener((v) -> {
			paymentMethodResult = "00015";
			toggleClicked(v.getId());
		});
		llVirtualAccount.setOnClickListener((v) -> {
			paymentMethodResult = "00014";
			toggleClicked(v.getId());
		});
		llAstraPay.setOnClickListener((v) -> {
			paymentMethodResult = "00017";
			toggleClicked(v.getId());
		});

		// Checking a radio forwards to its row's click listener; unchecking does nothing here.
		// toggleClicked then calls setChecked(true) on this radio, which re-enters this listener
		// once. The second pass changes no state, so no further callbacks fire.
		rbCreditCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				llCreditCard.performClick();
			}

		});

		rbCreditCardInstallment.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				llCreditCardInstallment.performClick();
			}

		});

		rbBCAKlikPay.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {

				llBcaKlikPay.performClick();

			}

		});

		rbMandiriClickPay.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {

				llMandiriClickPay.performClick();

			}
			// Runs on both checking and unchecking, so choice takes this label even when this
			// radio is being cleared by toggleClicked.
			choice = "Mandiri Clickpay";
		});

		rbVirtualAccount.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				llVirtualAccount.performClick();
			}
			choice = "Virtual Account";
		});

		rbAstraPay.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				llAstraPay.performClick();
			}
			choice = "Astra Pay";
		});

		// Selects the credit card row by default, which also sets its code.
		llCreditCard.performClick();

		// Created before setSPBank runs, because that method's loop calls notifyDataSetChanged on
		// adapterBank and would fail on a null adapter.
		adapterBank = new SpinnerAdapterDrawableWithHint(getContext(), banks);

		spBank.setAdapter(adapterBank);

		if (response != null) {

			setSPBank(response.BankPaymentMethodList);

			spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// Position 0 gives the hint's name, which normally matches no bank entry, so
					// the period spinner is left with only its hint row.
					bankChoice = banks.get(position).bankName;

					setPaymentPeriod(bankChoice);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// periodTitles has one more entry than installmentPeriod. For example, with 3 periods
			// there are 4 titles, and position 2 maps to installmentPeriod[1].
			// The period counts only while instalment is the method chosen (the hint, selected by code
			// when the offered plans load, would otherwise turn the chosen card into "error").
			spPeriod.setOnItemSelected(position -> {

				periode = periodTitles[position];

				if (!llCreditCardInstallment.isSelected()) return;

				if (position == 0) paymentMethodResult = "error";

				else paymentMethodResult = installmentPeriod.get(position - 1).BankPaymentMethodCode;

			});
		}

		checkVAPermata(vaNumber);
	}

	/**
	 * Hides the virtual account row when no number was passed; the one-argument newInstance always
	 * passes null.
	 */
	private void checkVAPermata(String vaNum) {
		if (util().isNullOrEmpty(vaNum)) {
			llVirtualAccount.setVisibility(View.GONE);
		} else {
			llVirtualAccount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only when the bank spinner has rows, so setSelection(0) lands on the hint.
	 */
	private void resetSpinner() {
		if(banks.size() > 0) {
			spBank.setSelection(0);

			//Make sure that periodTitles isnt null
			if(periodTitles != null) {
				spPeriod.setSelection(0);
			}
		}
	}

	/**
	 * Collects every entry whose bank name matches, ignoring case. It then builds the titles with
	 * a leading hint and the codes without one, so titles is one longer than values. For example,
	 * two BCA plans give titles [hint, plan1, plan2] and values [code1, code2]. With no match,
	 * values stays null and only the hint title is shown.
	 */
	private void setPaymentPeriod(String bankName) {
		installmentPeriod = new ArrayList<>();

		for (BankPaymentMethodResponse item : paymentInstallmentMethods) {

			if (item.BankName.equalsIgnoreCase(bankName)) {
				installmentPeriod.add(item);
			}

		}

		String[] periodValues = null;
		//+1 is to add the please select in front
		periodTitles = new String[installmentPeriod.size() + 1];
		periodTitles[0] = getResources().getString(R.string.please_select);

		if (installmentPeriod.size() > 0) {

			for (int i = 0; i < installmentPeriod.size(); i++) {

				// Passes the plan's interval count and price as arguments 0 and 1 of the
				// installment_period_title pattern.
				periodTitles[i + 1] = MessageFormat.format(getResources().getString(R.string.installment_period_title), installmentPeriod.get(i).InstallmentIntervalTimes, installmentPeriod.get(i).InstallmentPrice);

			}

			periodValues = new String[installmentPeriod.size()];

			for (int i = 0; i < installmentPeriod.size(); i++) {
				periodValues[i] = installmentPeriod.get(i).BankPaymentMethodCode;
			}
		}

		spPeriod.setItems(periodValues, periodTitles);
		// Returns to the hint so that a period from the previous bank is not kept.
		spPeriod.setSelection(0);
	}

	/**
	 * For each map, the entry whose key equals id is set and all the others are cleared. The
	 * expand panel is shown only when id is the instalment row and hidden otherwise, whatever
	 * order the HashMap yields.
	 */
	private void toggleClicked(int id){
		for (Map.Entry<Integer,LinearLayout> entry : mapLayout.entrySet()) {

			if(entry.getKey() == id){
				//check whether credit card installment is clicked and set the visibility accordingly
				if(entry.getKey() == R.id.llCreditCardInstallment)
					llCreditCardExpand.setVisibility(View.VISIBLE);
				entry.getValue().setSelected(true);

			} else {
				if(entry.getKey() == R.id.llCreditCardInstallment)
					llCreditCardExpand.setVisibility(View.GONE);
				entry.getValue().setSelected(false);
			}
		}

		for (Map.Entry<Integer,RadioButton> entry : mapRadio.entrySet()) {

			if(entry.getKey() == id){
				//check whether credit card installment is clicked and set the visibility accordingly
				if(entry.getKey() == R.id.llCreditCardInstallment)
					llCreditCardExpand.setVisibility(View.VISIBLE);
				entry.getValue().setChecked(true);

			} else {
				if(entry.getKey() == R.id.llCreditCardInstallment)
					llCreditCardExpand.setVisibility(View.GONE);
				entry.getValue().setChecked(false);
			}
		}
	}
	//endregion

	//region Others
	public String getPaymentMethodResult() {

		// Instalment needs a chosen period as well as the selected row; other methods return their
		// stored code directly.
		if (llCreditCardInstallment.isSelected()) {

			if (checkPeriodHasBeenSelected()) {
				//Get Value of code here
				return MessageFormat.format(paymentMethodResult,choice);
			} else {
				// Both calls mark the period spinner as in error, the first with an explicit red.
				spPeriod.setError(XTypes.ErrorStyleType.ColorChange, XCCColor.red());
				spPeriod.setError(XTypes.ErrorStyleType.ColorChange);
				msg().msgParams(getResources().getString(R.string.please_fill_required_field)).runOnUI().show();
				return "error";
			}
		}

		// The codes set in this class contain no {0}, so for them the result equals
		// paymentMethodResult; choice is inserted only where a code carries that placeholder.
		return MessageFormat.format(paymentMethodResult,choice);
	}

	private boolean checkPeriodHasBeenSelected() {

		// Position 0 is the hint row, so any other position counts as a chosen period.
		return spPeriod.getSelectedItemPosition() != 0;

	}

	/**
	 * Code of the current method: a fixed code per row, a period's BankPaymentMethodCode for
	 * instalment, or "error" while instalment lacks a period.
	 */
	public String paymentMethodResult;
	private SpinnerAdapterDrawableWithHint adapterBank;
	//endregion
}
