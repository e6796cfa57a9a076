/*
 * Keeps one process-wide connection to a paired Bluetooth printer and writes styled text to it.
 * openConnection first finds a bonded device whose name matches XConfig.PrinterBluetoothName, then
 * opens an RFCOMM socket to it and keeps the socket's streams. write and newline send a three-byte
 * format prefix followed by the text bytes, and closeConnection closes the streams and the socket.
 * The non-private operations are synchronized on the single instance, and LOG turns caught errors
 * into messages for the listener set with setErrorMessageListener and also writes them to the log.
 */
package com.belvara.xoom.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.support.ActivitySupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class PrinterBluetoothLogic
{
	/**
	 * The shared instance, which build creates on first use.
	 */
	private static PrinterBluetoothLogic PL;
	private static final String XLN = "";

	private volatile BluetoothAdapter bluetoothAdapter;
	private volatile BluetoothSocket bluetoothSocket = null;
	private volatile BluetoothDevice bluetoothDevice;
	private volatile OutputStream outputStream;
	private volatile InputStream inputStream;

	private volatile Interfaces.iMessage MessageListener = null;

	/**
	 * This prefix is sent before every write. Only the third byte changes, and it is rebuilt from
	 * the style constants on each call.
	 */
	private volatile byte[] format = new byte[]{0x1B, 0x21, 0};

	/**
	 * Style bits that are summed into format[2].
	 */
	private final byte normal = 0x0;
	private final byte bold = 0x8;
	private final byte height = 0x10;
	private final byte width = 0x20;
	private final byte underline = (byte) 128;
	private final byte small = 0x1;

	volatile ActivitySupport AS;

	private PrinterBluetoothLogic(XKey X) throws Exception
	{
		if(!XKey.IsValid(X))
			throw new Exception("");

		AS = ActivitySupport.create(X);
	}

	/**
	 * The key matters only on the first successful call; later calls return the existing instance
	 * whatever key they pass. An invalid first key yields null and leaves PL unset, so a later
	 * call can try again.
	 */
	static synchronized PrinterBluetoothLogic build(XKey X)
	{
		try
		{
			if(PL == null)
				PL = new PrinterBluetoothLogic(X);

			return PL;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	synchronized void setErrorMessageListener(Interfaces.iMessage message)
	{
		this.MessageListener = message;
	}

	private synchronized void sendMessage(String message)
	{
		try
		{
			if (MessageListener != null)
				MessageListener.run(message);
		}
		catch (Exception er)
		{
			Log.wtf(XLN, er);
		}
	}

	synchronized void openConnection()
	{
		if (findPrinter())
			openPrinter();
	}

	/**
	 * When there is no socket yet, the null dereference is caught, reported through LOG, and false
	 * is returned.
	 */
	synchronized boolean isConnected()
	{
		try
		{
			return bluetoothSocket.isConnected();
		}
		catch (Exception er)
		{
			LOG(er);

			return false;
		}
	}

	/**
	 * Closes the output stream, then the input stream, then the socket; an exception on one skips
	 * the rest. The fields are not cleared, so isConnected afterwards asks the closed socket.
	 */
	synchronized void closeConnection()
	{
		try
		{
			if (outputStream != null) outputStream.close();
			if (inputStream != null) inputStream.close();
			if (bluetoothSocket != null) bluetoothSocket.close();
		}
		catch (Exception e)
		{
			LOG(e);
		}
	}

	synchronized void write(String text)
	{
		write(text, XTypes.PBTextStyle.Normal);
	}

	/**
	 * format[2] starts at 0 and each style adds its bit, so Bold and Width give 0x28. Underline
	 * subtracts (byte)128, which in byte arithmetic sets the top bit, so Bold plus Underline gives
	 * 0x88. A style listed twice is added twice, so Bold, Bold gives 0x10, the same byte as
	 * Height. Before openConnection has set outputStream, the write throws and is reported through
	 * LOG.
	 */
	synchronized void write(String text, XTypes.PBTextStyle... styles)
	{
		format[2] = normal;

		try
		{
			for (XTypes.PBTextStyle style : styles)
			{
				switch (style)
				{
					case Bold:
						format[2] += bold;
						break;
					case Height:
						format[2] += height;
						break;
					case Underline:
						format[2] -= underline;
						break;
					case Width:
						format[2] += width;
						break;
					case Small:
						format[2] += small;
						break;
				}
			}

			outputStream.write(format);
			outputStream.write(text.getBytes(), 0, text.getBytes().length);
		}
		catch (Exception e)
		{
			LOG(e);
		}
	}

	/**
	 * The style byte is reset to plain before the line break is sent, so a newline never carries
	 * the previous style.
	 */
	synchronized void newline()
	{
		format[2] = normal;

		try
		{
			outputStream.write(format);
			outputStream.write("\n".getBytes(), 0, "\n".getBytes().length);
		}
		catch (Exception e)
		{
			LOG(e);
		}
	}

	private synchronized boolean findPrinter()
	{
		try
		{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (bluetoothAdapter == null)
			{
				sendMessage("No bluetooth adapter available");
				return false;
			}

			// The enable request is started but not waited for; the list of bonded devices is read
			// at once.
			if (!bluetoothAdapter.isEnabled())
			{
				Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

				AS.startActivityForResult(enableBluetooth);
			}

			Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

			// The first bonded device whose name equals XConfig.PrinterBluetoothName is kept. When
			// none matches, the method returns false without sending a message.
			if (pairedDevice.size() > 0)
			{
				for (BluetoothDevice device : pairedDevice)
				{
					if (device.getName().equals(XConfig.PrinterBluetoothName))
					{
						bluetoothDevice = device;
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			LOG(e);
		}

		return false;
	}

	/**
	 * A socket that is already connected is closed, and the method calls itself once more. The
	 * socket then reports that it is not connected, so the second pass opens a fresh one.
	 */
	private synchronized void openPrinter()
	{
		try
		{
			if(bluetoothSocket != null && bluetoothSocket.isConnected())
			{
				if (bluetoothSocket.isConnected())
					this.closeConnection();

				openPrinter();
			}
			else
			{
				UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

				// Only findPrinter sets bluetoothDevice, which is why openConnection runs it
				// first. A failed connect closes the new socket before rethrowing to the outer
				// catch, leaving the old streams in place.
				bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
				try
				{
					bluetoothSocket.connect();
				}
				catch (Exception ce)
				{
					bluetoothSocket.close();
					throw ce;
				}
				outputStream = bluetoothSocket.getOutputStream();
				inputStream = bluetoothSocket.getInputStream();
			}
		}
		catch (Exception e)
		{
			LOG(e);
		}
	}

	/**
	 * A null exception, or one with a null or empty message, becomes "Unknown Error!", and that
	 * text goes to the listener and to the log.
	 */
	private void LOG(Exception er)
	{
		String error = er != null ? er.getMessage() : "";

		if (error == null)
			error = "";

		if (error.equals(""))
			error = "Unknown Error!";

		this.sendMessage(error);

		Log.wtf(XLN, error);
	}
}
