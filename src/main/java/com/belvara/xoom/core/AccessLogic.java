/*
 * Gives callers one entry point to device features: picking photos through the system chooser,
 * opening a barcode scanner loaded by name, reading the device contacts, and Facebook, Twitter and
 * Google Plus sign-in. The constructor checks the key and builds the shared ActivitySupport that
 * every helper and inner class uses to reach the context and the host activity or fragment. Photo
 * and social sign-in flows start another screen, so the host must forward its onActivityResult
 * here, where the request code picks the social wrapper or the pending photo listener. Camera and
 * contact features are meant to follow their _checkPermission call once its listener receives
 * true.
 */
package com.belvara.xoom.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.WindowManager;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.R;
import com.belvara.xoom.XConfig;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.ainterface.YQRBarcodeScanActivityInterface;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.core.smi.FBCore;
import com.belvara.xoom.core.smi.GPlusCore;
import com.belvara.xoom.core.smi.TwitterCoreInterface;
import com.belvara.xoom.dexter.XDexter;
import com.belvara.xoom.models.BarcodeReaderModel;
import com.belvara.xoom.models.DeviceContactDetailModel;
import com.belvara.xoom.models.SMIFacebookUserInfoModel;
import com.belvara.xoom.models.SMIGPlusUserInfoModel;
import com.belvara.xoom.models.SMITwitterUserInfoModel;
import com.belvara.xoom.support.ActivitySupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccessLogic
{
	private static final String XLN = "";
	/**
	 * Shared by PhotoLogic, the social wrappers, util() and checkPermission; it is created only
	 * after the key has passed validation.
	 */
	ActivitySupport AS;
	private XKey xKey;
	/**
	 * These stay null until the matching initialize method runs; onActivityResult checks for null
	 * before forwarding to them.
	 */
	SMIFacebook smiFB;
	SMITwitter smiTwitter;
	SMIGPlus smiGPlus;

	/**
	 * Rejects an invalid key before any field is set, so no instance exists with an unchecked key.
	 */
	AccessLogic(XKey xKey) throws Exception
	{
		if (!XKey.IsValid(xKey))
			throw new Exception(XLN);
		this.xKey = xKey;
		this.AS = ActivitySupport.create(xKey);
	}
	/**
	 * Each initialize call builds a new wrapper, dropping the previous one together with any core
	 * it had already created.
	 */
	void initializeSMIFB(){
		smiFB=new SMIFacebook();
	}
	void initializeSMITwitter(){
		smiTwitter=new SMITwitter();
	}
	void initializeSMIGPlus(){
		smiGPlus=new SMIGPlus();
	}

	/**
	 * Built on the first photo request; onActivityResult reads the field directly, so results that
	 * arrive before any request leave it null and are ignored.
	 */
	private PhotoLogic photoLogic=null;
	private PhotoLogic photoLogic()
	{
		if(photoLogic==null)
			photoLogic=new PhotoLogic();
		return photoLogic;
	}
	/**
	 * Creates the UtilityInterface once and gives it the first non-null host in the order FX, FY,
	 * AX, AY. The flag is set in finally, so creation is tried only once even when it throws.
	 */
	private UtilityInterface.UserInterface util()
	{
		if (!isUtilityInterfaceInitialized) {
			try {
				utilityInterface = UtilityInterface.create(xKey,AS);
				if(AS.FX()!=null)
					utilityInterface.setSupport(AS.FX());
				else if (AS.FY() != null)
					utilityInterface.setSupport(AS.FY());
				else if (AS.AX() != null)
					utilityInterface.setSupport(AS.AX());
				else if (AS.AY() != null)
					utilityInterface.setSupport(AS.AY());
			} catch (Exception ex) {
			}
			finally {
				isUtilityInterfaceInitialized=true;
			}
		}

		return utilityInterface.user;
	}
	/**
	 * Each request first resets, so only one listener is ever pending; a new request replaces the
	 * listener of an earlier one that has not returned yet.
	 */
	void photo(final Interfaces.URIImage imageListener)
	{
		photoLogic().reset();
		photoLogic.isSinglePhoto = true;
		photoLogic.imageListener = imageListener;
		photoLogic.execute();
	}
	void photos(final Interfaces.URIImages imagesListener)
	{
		photoLogic().reset();;
		photoLogic.isSinglePhoto = false;
		photoLogic.imagesListener = imagesListener;
		photoLogic.execute();
	}
	void photo(Interfaces.PathImage pathListener)
	{
		photoLogic().reset();
		photoLogic.isSinglePhoto = true;
		photoLogic.pathListener = pathListener;
		photoLogic.execute();
	}
    /**
     * Asks for camera access under request RP5; call this before qrbarcodeReader and start the
     * scanner only when the listener gets true.
     */
    void qrbarcodeReader_checkPermission(Interfaces.iRun3 listener){
        checkPermission(XPTypes.Permission.Camera, XPTypes.RequestPermission.RP5,listener);
    }

	private UtilityInterface utilityInterface=null;
	private boolean isUtilityInterfaceInitialized=false;

    void qrbarcodeReader(Interfaces.IBarcodeReaderModel model,Interfaces.iRun1 listener)
	{
		__need_permission_qrbarcodeReader(model, listener);
	}
	/**
	 * The caller's model callback fills a fresh BarcodeReaderModel, which is passed to the scanner
	 * as the "xmodel" extra. The scanner class is looked up by name, so if it is not in the app
	 * the exception is swallowed, nothing opens, and the listener is never called.
	 */
	void __need_permission_qrbarcodeReader(Interfaces.IBarcodeReaderModel model,Interfaces.iRun1 listener){
		BarcodeReaderModel barCodeReaderModel=new BarcodeReaderModel();
		if(model!=null)
			model.run(barCodeReaderModel);
		try
		{
			Class<?> cYQRBarcodeScanActivity = Class.forName("com.belvara.xbarcode.YQRBarcodeScanActivity");
			if (cYQRBarcodeScanActivity != null)
			{
				// The listener goes into a static field so the scanner activity can reach it; a
				// second scan started before the first ends overwrites it.
				YQRBarcodeScanActivityInterface.listener = listener;
				Intent intent = new Intent(AS.getContext(), cYQRBarcodeScanActivity);
				intent.putExtra("xmodel", barCodeReaderModel);

				AS.startActivity(intent);
			}
		} catch (Exception ex) {}
	}

	/**
	 * Asks for contact access under request RP7; call this before getContacts.
	 */
	void getContacts_checkPermission(Interfaces.iRun3 listener){
		checkPermission(XPTypes.Permission.Contact, XPTypes.RequestPermission.RP7,listener);
	}
	/**
	 * The contact query runs on a background thread and the list is handed to the listener on the
	 * UI thread through AS.OnUI.
	 */
	void getContacts(Interfaces.IGetDeviceContacts listener)
	{
		Interfaces.iThread onBackground= ()->
		{
			List<DeviceContactDetailModel> listDeviceContactDetailModel=__need_permission_getContacts();
			Runnable onUI=()-> listener.run(listDeviceContactDetailModel);
			AS.OnUI(onUI);
		};
		AS.OnBackground(onBackground);
	}

	/**
	 * Keeps only contacts that report a phone number and runs two extra queries per contact, one
	 * for phone numbers and one for email addresses, matched on the contact id. For example, Zed
	 * and Amy with phones and Bob without one give [Amy, Zed].
	 */
	private List<DeviceContactDetailModel> __need_permission_getContacts()
	{
		List<DeviceContactDetailModel> listDeviceContactDetailModel = new ArrayList<DeviceContactDetailModel>();
		ContentResolver contentResolver = AS.getContext().getContentResolver();
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext())
		{
			// HAS_PHONE_NUMBER comes back as a string, so it is parsed; a value of 0 skips the
			// contact and its phone and email queries.
			if(Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))>0)
			{
				List<String> listPhone  = new ArrayList<String>();
				List<String> listEmail  = new ArrayList<String>();
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
				Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
				while (phoneCursor.moveToNext()) {listPhone.add(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));};
				// Each inner cursor is closed before the next query so at most three cursors are
				// open at once.
				phoneCursor.close();
				Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
				while (emailCursor.moveToNext()) {listEmail.add(emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));};
				emailCursor.close();
				DeviceContactDetailModel deviceContactDetailModel = new DeviceContactDetailModel();
				deviceContactDetailModel.ID=contactId;
				deviceContactDetailModel.DisplayName=displayName;
				deviceContactDetailModel.PhotoURI=photoUri;
				deviceContactDetailModel.PhoneNumbers=listPhone;
				deviceContactDetailModel.Emails=listEmail;
				listDeviceContactDetailModel.add(deviceContactDetailModel);
			}
		}
		cursor.close();
		// String.compareTo is case-sensitive, so "Zoe" sorts before "adam" because upper-case
		// letters come first.
		Collections.sort(listDeviceContactDetailModel,(p1,p2)->p1.DisplayName.compareTo(p2.DisplayName));
		return listDeviceContactDetailModel;
	}

	void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Social request codes are checked first and each branch returns even when its wrapper is
		// null, so such a result never reaches the photo code.
		if (XConfig.IsNeedFBIntegration && XConfig.RequestCode_FB==requestCode) {if(smiFB!=null)smiFB.onActivityResult(requestCode,resultCode,data);return;}
		else if (XConfig.IsNeedTwitterIntegration && XConfig.RequestCode_Twitter==requestCode) {if(smiTwitter!=null)smiTwitter.onActivityResult(requestCode,resultCode,data); return;}
		else if (XConfig.IsNeedGPlusIntegration && XConfig.RequestCore_GPlus==requestCode) {if(smiGPlus!=null)smiGPlus.onActivityResult(requestCode,resultCode,data); return;}

		try
		{
			// Photo results count only when the picker returned RESULT_OK and a listener is still
			// pending; a cancelled pick leaves the listener set until the next request resets it.
			if (resultCode == Activity.RESULT_OK && photoLogic!=null && (photoLogic.imagesListener!=null || photoLogic.imageListener!=null || photoLogic.pathListener!=null))
			{
				List<Uri> uriArrays = new ArrayList<>();
				if (requestCode == PhotoLogic.SELECT_SINGLE_PICTURE)
				{
					Uri uri = data.getData();
					if (uri != null)
						uriArrays.add(uri);
				}
				else if (requestCode == PhotoLogic.SELECT_MULTIPLE_PICTURE)
				{
					// For a multiple pick the URIs are taken from the first source that yields
					// any: the EXTRA_STREAM list of an ACTION_SEND_MULTIPLE intent, then the
					// ClipData items, then the single data URI.
					if (Intent.ACTION_SEND_MULTIPLE.equals(data.getAction()) && data.hasExtra(Intent.EXTRA_STREAM))
					{
						ArrayList<Parcelable> uriArray = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
						if (uriArray != null)
							for (Parcelable uri : uriArray)
								uriArrays.add((Uri) uri);
					}
					if (uriArrays.size() == 0)
					{
						try
						{
							// getClipData can return null; the resulting exception is caught so
							// the code falls through to the getData fallback.
							ClipData clipData = data.getClipData();
							for (int i = 0; i < clipData.getItemCount(); i++)
							{
								ClipData.Item item = clipData.getItemAt(i);
								Uri uri = item.getUri();
								uriArrays.add(uri);
							}
						}
						catch (Exception ex) {}
					}
					if (uriArrays.size() == 0)
					{
						Uri uri = data.getData();
						if (uri != null)
							uriArrays.add(uri);
					}
				}
				int size = uriArrays.size();
				Uri[] uriArg = new Uri[size];
				for (int i = 0; i < size; i++)
					uriArg[i] = uriArrays.get(i);
				// After a reset only one listener is set, so one branch runs. With no URI the
				// single listener gets null, the multi listener an empty array, and the path
				// listener an empty path.
				if (photoLogic.imageListener != null)
					photoLogic.imageListener.run(size == 0 ? null : uriArg[0]);
				else if (photoLogic.imagesListener != null)
					photoLogic.imagesListener.run(uriArg);
				else if(photoLogic.pathListener!=null)
					photoLogic.pathListener.run(size==0 ? "" : util().getUriContentPath(uriArg[0]));
				// Clearing the listeners stops a later unrelated result from firing them again; if
				// anything above throws, this is skipped and the error dialog is shown.
				photoLogic.reset();
			}
		}
		catch (Exception ex)
		{
			// Logs the failure and shows a dismissible dialog with one OK button; below Android O
			// the dialog window is given the toast type.
			try
			{
				Log.e("AccessLogic Error", String.valueOf(ex.getMessage()));
				AlertDialog alertDialog = new AlertDialog.Builder(AS.getContext()).create();
				alertDialog.setTitle("");
				alertDialog.setMessage("Photo Cannot be Proceed! \nPlease re-try again");
				alertDialog.setCancelable(true);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, AS.getContext().getString(R.string.OK), (android.content.DialogInterface.OnClickListener) (dialog, which) -> {});
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
					alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				alertDialog.show();
			}
			catch (Exception exx)
			{
				// Reached when the dialog itself cannot be built or shown, for example when the
				// context cannot host a window.
				Log.e("AccessLogic Error", "Context Error => \n" + exx.getMessage());
			}
		}
	}

	/**
	 * Holds the state of the one pending photo request. The two request codes tell a single pick
	 * from a multiple pick when onActivityResult receives the answer.
	 */
	private class PhotoLogic
	{

		private static final int SELECT_SINGLE_PICTURE = 101;
		private static final int SELECT_MULTIPLE_PICTURE = 201;
		private static final String IMAGE_TYPE = "image/*";
		boolean isSinglePhoto = true;

		Interfaces.URIImage imageListener;
		Interfaces.PathImage pathListener;
		Interfaces.URIImages imagesListener;

		void reset()
		{
			isSinglePhoto = true;
			imageListener = null;
			imagesListener = null;
			pathListener = null;
		}
		void execute()
		{
			Intent Pick = new Intent();
			Pick.setType(IMAGE_TYPE);
			Pick.setAction(Intent.ACTION_GET_CONTENT);
			if (!isSinglePhoto)
				Pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

			// For example, photos() sets isSinglePhoto to false, so the code is 201 and
			// onActivityResult takes the multiple-picture branch.
			int imgCode = isSinglePhoto ? SELECT_SINGLE_PICTURE : SELECT_MULTIPLE_PICTURE;

			if(!AS.isFromFragment())
			{
				switch (AS.supportAIndex())
				{
					case 1: AS.AX().startActivityForResult(Intent.createChooser(Pick, "SELECTED PICTURE"), imgCode); break;
					case 2: AS.AY().startActivityForResult(Intent.createChooser(Pick, "SELECTED PICTURE"), imgCode); break;
				}
			}
			else
			{
				switch (AS.supportFIndex())
				{
					case 1:AS.FX().startActivityForResult(Intent.createChooser(Pick, "SELECTED PICTURE"),imgCode);break;
					case 2: AS.FY().startActivityForResult(Intent.createChooser(Pick, "SELECTED PICTURE"),imgCode);break;
				}
			}



		}
	}
	/**
	 * Wraps FBCore, which is created on first use; if its constructor throws, core stays null and
	 * each call tries again. Until a core exists, each operation except onActivityResult calls its
	 * callback at once with a default: nothing for login, an empty model for userInfo, false for
	 * postMessage and null for friend lists.
	 */
	class SMIFacebook
	{
		private FBCore core;
		private boolean isInitializeVariable=false;
		private FBCore core()
		{
			if(core==null)
			{
				try
				{					
					core=new FBCore(xKey);
				}
				catch(Exception ex)
				{
				}
			}			
			return core;
		}
		boolean isConnected()
		{
			if (core() == null)
				return false;
			return core().isConnected();
		}
		/**
		 * The host is bound before the first login so the core can start its sign-in screen from
		 * it.
		 */
		void login(Interfaces.iRun0 act)
		{
			if (core() == null)
			{ act.run();return;}
			initializeVariable();
			core().login(act);
		}
		void userInfo(Interfaces.ISMIFb act)
		{
			if (core() == null)
			{act.run(new SMIFacebookUserInfoModel());return;}
			core().getUserInfo(act);
		}
		void postMessage(String uri,String msg, Interfaces.iRun3 act)
		{
			if (core() == null)
			{act.run(false);return;}
			core().postMessage(uri,msg,act);
		}
		void getFriends(Interfaces.ISMIFbFriend act)
		{
			if (core() == null)
			{act.run(null);return;}
			core().getFriends(act);
		}
		void nextFriends(Interfaces.ISMIFbFriend act)
		{
			if (core() == null)
			{act.run(null);return;}
			core().nextFriends(act);
		}
		void logout()
		{
			if (core() == null)
			{return;}
			core().logout();
		}
		void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			core().onActivityResult(requestCode,resultCode,data);
		}
		/**
		 * Binds the first non-null host in the order FX, FY (as fragment) then AX, AY (as
		 * activity). The flag makes this happen once, so a host that changes later is not picked
		 * up.
		 */
		private void initializeVariable(){
			if(isInitializeVariable)
				return;
			if(AS.FX()!=null)
				core().fragment=AS.FX();
			else if(AS.FY()!=null)
				core().fragment=AS.FY();
			else if(AS.AX()!=null)
				core().activity=AS.AX();
			else if(AS.AY()!=null)
				core().activity=AS.AY();
			isInitializeVariable=true;
		}
	}

	/**
	 * Loads TwitterCore by name so the app can run without it; any lookup or constructor failure
	 * is swallowed and core stays null, and each call tries again. Until a core exists, each
	 * operation except onActivityResult answers its callback with a default value the same way as
	 * the Facebook wrapper.
	 */
	class SMITwitter
	{
		TwitterCoreInterface core;
		private TwitterCoreInterface  core()
		{
			if(core==null)
			{
				try
				{
					Class<?> cTwitterCore = Class.forName("com.belvara.xoom.core.smi.TwitterCore");
					if (cTwitterCore != null)
					{
						// Uses the public constructor that takes an XKey and passes the outer key
						// to it.
						final Constructor<?> cTwitterCoreConstructor = cTwitterCore.getConstructor(new Class[] { XKey.class });
						if (cTwitterCoreConstructor != null)
						{
							cTwitterCoreConstructor.setAccessible(true);
							Object object=cTwitterCoreConstructor.newInstance(new Object[] { xKey });
							core =((TwitterCoreInterface)object);
							// inject the activity support through the public field, else through the interface's declared one
							try{
								Field field =cTwitterCore.getField("AS");
								field.set(core, AS);
							}
							catch (Exception e) {
								Field field =TwitterCoreInterface.class.getDeclaredField("AS");
								field.setAccessible(true);
								field.set(object,AS);
							}
						}
					}
				}
				catch(Exception ex)
				{}
			}
			return core;
		}
		boolean isConnected()
		{
			if(core()==null)
				return false;
			return core().isConnected();
		}
		void login(Interfaces.iRun0 act)
		{
			if(core()==null)
			{ act.run();return;}
			core().login(act);
		}
		void userInfo(Interfaces.ISMITwitter act)
		{
			if(core()==null)
			{act.run(new SMITwitterUserInfoModel());return;}
			core().getUserInfo(act);
		}
		void getFollowers(Interfaces.ISMITwitterFriend act)
		{
			if(core()==null)
			{act.run(null);return;}
			core().getFollowers(act);
		}
		void nextFollowers(Interfaces.ISMITwitterFriend act)
		{
			if(core()==null)
			{act.run(null);return;}
			core().nextFollowers(act);
		}
		void getFollowing(Interfaces.ISMITwitterFriend act)
		{
			if(core()==null)
			{act.run(null);return;}
			core().getFollowing(act);
		}
		void nextFollowing(Interfaces.ISMITwitterFriend act)
		{
			if(core()==null)
			{act.run(null);return;}
			core().nextFollowing(act);
		}
		void postMessage(String uri, Interfaces.iRun3 act)
		{
			if(core()==null)
			{act.run(false);return;}
			core().postMessage(uri,act);
		}
		void logout()
		{
			if(core()==null)
			{return;}
			core().logout();
		}
		void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			core().onActivityResult(requestCode,resultCode,data);
		}
	}

	/**
	 * Wraps GPlusCore, created on first use. Unlike the Facebook wrapper, every call including
	 * isConnected binds the host first, and isConnected reports through a callback, not a return
	 * value.
	 */
	class SMIGPlus
	{
		private GPlusCore core;
		private boolean isInitializeVariable=false;
		private GPlusCore core()
		{
			if(core==null)
			{
				try
				{
					core=new GPlusCore(xKey);
				}
				catch(Exception ex)
				{
				}
			}
			return core;
		}
		void isConnected(Interfaces.iRun3 act)
		{
			if(core()==null)
			{act.run(false);return;}
			initializeVariable();
			core().isConnected(act);
		}
		void login(Interfaces.iRun0 act)
		{
			if(core()==null)
			{act.run();return;}
			initializeVariable();
			core().login(act);
		}
		void logout()
		{
			if(core()==null)
			{return;}
			initializeVariable();
			core().logout();
		}
		void userInfo(Interfaces.ISMIGPlus act)
		{
			if(core()==null)
			{act.run(new SMIGPlusUserInfoModel());return;}
			initializeVariable();
			core().getUserInfo(act);
		}
		void postMessage(String uri,String msg)
		{
			if(core()==null)
			{return;}
			initializeVariable();
			core().postMessage(uri,msg);
		}
		void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			core().onActivityResult(requestCode,resultCode,data);
		}
		private void initializeVariable(){
			if(isInitializeVariable)
				return;

			// Only activities are bound here: AX if present, else AY, which may itself be null.
			core().activity=AS.AX()!=null?AS.AX():AS.AY();
			isInitializeVariable=true;
		}
	}
    /**
     * Below Android M runtime permissions do not exist, so the listener gets true at once. It also
     * gets true at once if XDexter already holds this request in rpAllowed; otherwise XDexter asks
     * for the permission with this request code and reports to the listener.
     */
    private void checkPermission(XPTypes.Permission permission,XPTypes.RequestPermission requestPermission,Interfaces.iRun3 listener) {
        boolean isNeedPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!isNeedPermission)
            listener.run(true);
        else if(XDexter.RequestPermission.rpAllowed.contains(requestPermission))
            listener.run(true);
        else
            XDexter.RequestPermission.run(AS,permission,requestPermission, listener);
    }
}
