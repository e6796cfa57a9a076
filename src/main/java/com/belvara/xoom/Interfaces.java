package com.belvara.xoom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvara.xoom.ainterface.ATabBarInterface;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.core.CameraBuilder;
import com.belvara.xoom.core.ImageInterface;
import com.belvara.xoom.core.imagecompressor.ImageCompressor;
import com.belvara.xoom.dexter.MultiplePermissionsReport;
import com.belvara.xoom.dexter.listener.multi.XMultiplePermissionListener;
import com.belvara.xoom.dexter.listener.single.XPermissionListener;
import com.belvara.xoom.models.BarcodeReaderModel;
import com.belvara.xoom.models.DeviceContactDetailModel;
import com.belvara.xoom.models.GMapBasicMarkerModel;
import com.belvara.xoom.models.GMapMarkerModel;
import com.belvara.xoom.models.NotificationModel;
import com.belvara.xoom.models.PlaceDetails;
import com.belvara.xoom.models.Places;
import com.belvara.xoom.models.SMIFacebookFriendInfoModel;
import com.belvara.xoom.models.SMIFacebookUserInfoModel;
import com.belvara.xoom.models.SMIGPlusUserInfoModel;
import com.belvara.xoom.models.SMITwitterFriendInfoModel;
import com.belvara.xoom.models.SMITwitterUserInfoModel;
import com.belvara.xoom.models.XDriveDetailModel;
import com.belvara.xoom.services.models.FileUploadInfo;
import com.belvara.xoom.support.XActivitySupport;
import com.belvara.xoom.support.XFragmentSupport;
import com.belvara.xoom.support.YActivitySupport;
import com.belvara.xoom.support.YFragmentSupport;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Date;
import java.util.List;

public class Interfaces
{
	//<editor-fold defaultstate="collapsed" desc="IXDrive">
	public interface IXDrive
	{
		void run(XDriveDetailModel model);
	}
	//</editor-fold>
	public static class ActionBar
	{
		public interface TabListener
		{
			void onTabReselected(int position);
			void onTabSelected(int position);
			void onTabUnselected(int position);
		}
	}
	//<editor-fold defaultstate="collapsed" desc="IXMultiplePermissionListener">
	public interface IXMultiplePermissionListener
	{
		void run(MultiplePermissionsReport multiplePermissionsReport, boolean isPermanentlyDenied, XMultiplePermissionListener listener);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IXUEH">
	public interface IXUEH
	{
		void run(Thread thread, Throwable throwable);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ISMIGPlus">
	public interface ISMIGPlus
	{
		void run(SMIGPlusUserInfoModel model);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ISMITwitterFriend">
	public interface ISMITwitterFriend
	{
		void run(List<SMITwitterFriendInfoModel> models);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ISMITwitter">
	public interface ISMITwitter
	{
		void run(SMITwitterUserInfoModel model);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ISMIFbFriend">
	public interface ISMIFbFriend
	{
		void run(List<SMIFacebookFriendInfoModel> models);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ISMIFb">
	public interface ISMIFb
	{
		void run(SMIFacebookUserInfoModel model);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IValueChanged">
	public interface IValueChanged
	{
		void run(int value);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IInputV1">
	public interface IInputV1
	{
		boolean run(String value, int viewId);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IGMapBasicMarkerModel">
	public interface IGMapBasicMarkerModel
	{
		void run(GMapBasicMarkerModel marker);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IGMapMarkerModel">
	public interface IGMapMarkerModel
	{
		void run(GMapMarkerModel marker);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ICreateNotificationModel">
	public interface ICreateNotificationModel
	{
		void run(NotificationModel model);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IGetDeviceContacts">
	public interface IGetDeviceContacts
	{
		void run(List<DeviceContactDetailModel> contacts);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ICameraBuilder">
	public interface ICameraBuilder
	{
		void run(CameraBuilder cameraBuilder);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IQRBarcodeEncode">
	public interface IQRBarcodeEncode
	{
		void run(Bitmap barcode);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IBarcodeReaderModel">
	public interface IBarcodeReaderModel
	{
		void run(BarcodeReaderModel model);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IDistanceTime">
	public interface IDistanceTime
	{
		void run(double distance, double time);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IDragMap">
	public interface IDragMap
	{
		void run(double latitude ,double longitude);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IRequestCurrentLocation">
	public interface IRequestCurrentLocation
	{
		void run(double latitude ,double longitude);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ISwipe">
	public interface ISwipe
	{
		void run(XTypes.SwipeDirection direction);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IATabBarInterface">
	public interface IATabBarInterface
	{
		void run(ATabBarInterface TabBarInterface);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iAttach">
	public interface iAttach
	{
		void onAttach();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="PDialog">
	public interface PDialog
	{
		void run(ProgDialog progDialog);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ProgDialog">
	public interface ProgDialog
	{
		void dismiss();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="PDialog2">
	@Deprecated
	public interface PDialog2
	{
		void run(ProgressDialog pDialog);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IQuery">
	public interface IQuery<M>
	{
		String run(M value);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IActivityRoot">
	public interface IActivityRoot
	{
		Context root();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IBroadcasterCallBack">
	public interface IBroadcasterCallBack
	{
		void run(String target,boolean live);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IXOOMApplicationBroadcaster">
	public interface IXOOMApplicationBroadcaster
	{
		<T> T run(int target, String id, Object value);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IXOOMApplicationGET">
	public interface IXOOMApplicationGET
	{
		<T> T run(XPTypes.XAG target);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ILocation">
	public interface ILocation
	{
		void run(LatLng location);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="GoogleRegistrator">
	public interface GoogleRegistrator
	{
		void run(String registrationID);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="GetGooglePlaceDetail">
	public interface GetGooglePlaceDetail
	{
		PlaceDetails run(LatLng location);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="GooglePlaceDetail">
	public interface GooglePlaceDetail
	{
		void run(PlaceDetails details);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="GooglePlaces">
	public interface GooglePlaces
	{
		void run(List<Places> placesList);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="GoogleDirection">
	public interface GoogleDirection
	{
		void run(PolylineOptions polylineOptions);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnDateTimeSetListener">
	public interface OnDateTimeSetListener
	{
		void run(Date date);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="TimePickerDialog">
	public interface TimePickerDialog
	{
		void onSet(int hour, int minute);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="DatePickerDialog">
	public interface DatePickerDialog
	{
		void onSet(int year, int month, int day);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ModelsDialogAdapter">
	public interface ModelsDialogAdapter
	{
		void build(View DialogLayout, Object objectModel, int positionModel, Dialog dialog);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ModelsExpandableSubMainClickListener">
	public interface ModelsExpandableSubMainClickListener
	{
		void OnClick(View view, Object objectModel, int parentPositionModel, int childPositionModel);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ModelsExpandableMainClickListener">
	public interface ModelsExpandableMainClickListener
	{
		void OnClick(View view, Object objectModel, int positionModel);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ModelsExpandableSubAdapter">
	public interface ModelsExpandableSubAdapter
	{
		void build(View convertView, Object objectModel, int parentPositionModel, int childPositionModel);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ModelsExpandableAdapter">
	public interface ModelsExpandableAdapter
	{
		void build(View convertView, Object objectModel, int positionModel, boolean isExpanded);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ModelsLongClickListener">
	public interface ModelsLongClickListener
	{
		void OnClick(View view, Object objectModel, int positionModel);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ModelsClickListener">
	public interface ModelsClickListener
	{
		void OnClick(View view, Object objectModel, int positionModel);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ModelsAdapter">
	public interface ModelsAdapter
	{
		/**
		 * @param Layout - memberikan kepercayaan instance pada view yang ada pada lapisan ini
		 * @param objectModel - value dari list model yang sudah di isi dari iList
		 * @param positionModel - index posisi numerik pada list model yang sudah di isi dari iList
		 * */
		void build(View Layout, Object objectModel, int positionModel);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="YLinearLayoutFragment">
	public interface YLinearLayoutFragment
	{
		void run(ViewGroup layout, YFragmentSupport context, List<?> list);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="XLinearLayoutFragment">
	public interface XLinearLayoutFragment
	{
		void run(ViewGroup layout, XFragmentSupport context, List<?> list);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="YLinearLayoutActivity">
	public interface YLinearLayoutActivity
	{
		void run(ViewGroup layout, YActivitySupport context, List<?> list);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="XLinearLayoutActivity">
	public interface XLinearLayoutActivity
	{
		void run(ViewGroup layout, XActivitySupport context, List<?> list);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="EditorAction">
	public interface EditorAction
	{
		boolean onEdit(int actionId);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="TextChanged">
	public interface TextChanged
	{
		void onChanged(String text);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="FocusChanged">
	public interface FocusChanged
	{
		void onChanged();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="CheckedChange">
	public interface CheckedChange
	{
		void onCheckedChanged(boolean isChecked);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IClickDialog">
	public interface IClickDialog
	{
		void run(int ID, AlertDialog dialog);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IClick">
	public interface IClick
	{
		void run(int ID);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnBarSelected">
	public interface OnBarSelected
	{
		void onSelected(int position);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnSelected">
	public interface OnSelected
	{
		void run(int position);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnTouch">
	public interface OnTouch
	{
		void run();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnClick">
	public interface OnClick
	{
		void onClick();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnRefresh">
	public interface OnRefresh
	{
		void run();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnActivityResult">
	public interface OnActivityResult
	{
		void run(int requestCode, int resultCode, Intent data);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IOnAnyPermissionsDenied">
	public interface IOnAnyPermissionsDenied
	{
		void run(boolean isPermanentlyDenied, XMultiplePermissionListener listener);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IOnPermissionDenied">
	public interface IOnPermissionDenied
	{
		void run(boolean isPermanentlyDenied, XPermissionListener listener);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IOnOptionsItemSelected">
	public interface IOnOptionsItemSelected
	{
		void run(MenuItem item);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IOnOptionsMenuCreated">
	public interface IOnOptionsMenuCreated
	{
		void run(List<MenuItem> items);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IYFragmentChangeMenuItem">
	public interface IYFragmentChangeMenuItem
	{
		void run(YFragment fragment);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IStop">
	public interface IStop
	{
		void run();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IResult">
	public interface IResult
	{
		void run(String result, Bitmap responImage);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ILog">
	public interface ILog
	{
		void run(Exception ex);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="PathImage">
	public interface PathImage
	{
		void run(String path);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ICBuilder">
	public interface ICBuilder
	{
		void run(ImageCompressor.ICBuilder builder);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="IUri">
	public interface IUri
	{
		void run(Uri uri);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ILoadImage">
	public interface ILoadImage
	{
		void run(ImageInterface.ILoadImage LoadImage);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="URIImages">
	public interface URIImages
	{
		void run(Uri [] URIs);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="URIImage">
	public interface URIImage
	{
		void run(Uri URI);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="RotationListener">
	public interface RotationListener
	{
		void run(XTypes.ROTATION value);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="BitmapLoader">
	public interface BitmapLoader
	{
		void run(Bitmap bitmap);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnPositionChanged">
	public interface OnPositionChanged
	{
		void run(int position);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="OnPreparedListener">
	public interface OnPreparedListener
	{
		void run(MediaPlayer mediaPlayer);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="MapServiceLocation">
	public interface MapServiceLocation
	{
		void run(double lat, double lng);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ServiceDownloadProgress">
	/**
	 * @param totalOfBytes - jumlah yang di download
	 * @param downloadedBytes - jumlah terdownload
	 * @param progress - progress durasi download
	 * */
	@SuppressWarnings("unused")
	public interface ServiceDownloadProgress
	{
		void run(long totalOfBytes, long downloadedBytes, double progress);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ServiceResult">
	public interface ServiceResult
	{
		void run(String result, ProgressDialog progressDialog);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ParallelTask">
	public interface ParallelTask
	{
		void run(String[] result);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="Download">
	public interface Download
	{
		void run(String param);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="SilentDownload">
	public interface SilentDownload
	{
		void run(String result);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="SilentUpload">
	public interface SilentUpload
	{
		void run(String result);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iMessage">
	public interface iMessage
	{
		void run(String message);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iThread">
	public interface iThread
	{
		void run();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="MultiChoiceListener">
	public interface MultiChoiceListener
	{
		void run(int position);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="XOOMApplication">
	public interface XOOMApplication
	{
		void XConfig();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="xRun5">
	public interface xRun5
	{
		Object run(int id, Object obj);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="xRun4">
	public interface xRun4
	{
		Object run(int id);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iRun6">
	public interface iRun6
	{
		void run(int id, Object obj1, Object obj2);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iRun5">
	public interface iRun5
	{
		void run(int id, Object obj);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iRun4">
	public interface iRun4
	{
		void run(int id);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iRun3">
	public interface iRun3
	{
		void run(Boolean param);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iRun2">
	public interface iRun2
	{
		void run(Object param);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iRun1">
	public interface iRun1
	{
		void run(String param);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="iRun0">
	public interface iRun0
	{
		void run();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ObjectIObjects">
	public interface ObjectIObjects
	{
		Object run(Object... objects);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIObjectInt">
	public interface VoidIObjectInt
	{
		void run(Object obj, int state);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIFileUploadInfo">
	public interface VoidIFileUploadInfo
	{
		void run(FileUploadInfo result);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="ObjectIVoid">
	public interface ObjectIVoid
	{
		Object run();
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIFloat">
	public interface VoidIFloat
	{
		void run(float fling);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIBoolean">
	public interface VoidIBoolean
	{
		void run(boolean val);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIInt">
	public interface VoidIInt
	{
		void run(int val);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidITypedArray">
	public interface VoidITypedArray
	{
		void run(TypedArray typedArray);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIObjects">
	public interface VoidIObjects
	{
		void run(Object... objects);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIStrings">
	public interface VoidIStrings
	{
		void run(List<String> val);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIString">
	public interface VoidIString
	{
		void run(String val);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIObject">
	public interface VoidIObject
	{
		void run(Object val);
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc="VoidIVoid">
	public interface VoidIVoid
	{
		void run();
	}
	//</editor-fold>
}
