/*
 * The public entry point for printing. user.sendPdfToPrinterApp routes PDFs through PrinterLogic,
 * and user.bluetooth forwards each call to the shared PrinterBluetoothLogic. Instances come from
 * create, which returns null for an invalid key. setSupport points both logic objects at the given
 * activity, or at a fragment's activity, and returns this for chaining.
 */
package com.belvara.xoom.core;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.XActivitySupport;
import com.belvara.xoom.support.XFragmentSupport;
import com.belvara.xoom.support.YActivitySupport;
import com.belvara.xoom.support.YFragmentSupport;

public class PrinterInterface
{
	public UserInterface user;

	private PrinterLogic logic;
	/**
	 * This is the process-wide instance, so every PrinterInterface shares one connection and one
	 * support object, and setSupport on any of them changes it for all.
	 */
	private PrinterBluetoothLogic bluetoothLogic;

	public static PrinterInterface create(XKey key) {
		try {
			return new PrinterInterface(key);
		} catch (Exception e) {
			return null;
		}
	}

	private PrinterInterface(XKey X) throws Exception
	{
		if(!XKey.IsValid(X))
			throw new Exception("");

		// user is built before the logic objects, but it only reaches them when its methods run.
		this.user = new UserInterface();
		this.logic = new PrinterLogic(X);
		this.bluetoothLogic = PrinterBluetoothLogic.build(X);
	}

	public PrinterInterface setSupport(XActivitySupport activity) {
		this.logic.AS.setSupport(activity);
		this.bluetoothLogic.AS.setSupport(activity);
		return this;
	}

	public PrinterInterface setSupport(YActivitySupport activity) {
		this.logic.AS.setSupport(activity);
		this.bluetoothLogic.AS.setSupport(activity);
		return this;
	}

	public PrinterInterface setSupport(XFragmentSupport fragment) {
		this.logic.AS.setSupport(fragment.activity());
		this.bluetoothLogic.AS.setSupport(fragment.activity());
		return this;
	}

	public PrinterInterface setSupport(YFragmentSupport fragment) {
		this.logic.AS.setSupport(fragment.activity());
		this.bluetoothLogic.AS.setSupport(fragment.activity());
		return this;
	}

	/**
	 * As an inner class, each of its methods forwards straight to the enclosing instance's
	 * bluetoothLogic without checks.
	 */
	public class BluetoothInterface
	{
		public void openConnection()
		{
			bluetoothLogic.openConnection();
		}

		public boolean isConnected()
		{
			return bluetoothLogic.isConnected();
		}

		public void setErrorMessageListener(Interfaces.iMessage message)
		{
			bluetoothLogic.setErrorMessageListener(message);
		}

		public void closeConnection()
		{
			bluetoothLogic.closeConnection();
		}

		public void write(String text)
		{
			bluetoothLogic.write(text);
		}

		public void write(String text, XTypes.PBTextStyle... format)
		{
			bluetoothLogic.write(text, format);
		}

		public void newline()
		{
			bluetoothLogic.newline();
		}
	}

	/**
	 * Only the enclosing constructor creates it; it holds the Bluetooth forwarder and the PDF
	 * route.
	 */
	public class UserInterface
	{
		public BluetoothInterface bluetooth;

		private UserInterface()
		{
			this.bluetooth = new BluetoothInterface();
		}

		public void sendPdfToPrinterApp(String uriPdf, XTypes.PrinterType type){ logic.sendPdfToPrinterApp(uriPdf, type); }
	}
}
