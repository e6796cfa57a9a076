/*
 * Groups small enums used as selectors across the library; what each constant means depends on the
 * code that checks it. XAG is the argument type of Interfaces.IXOOMApplicationGET.
 */
package com.belvara.xoom;

public class XPTypes
{
	public enum MType
	{
		View,
		DatePickerDialog,
		TimePickerDialog
	}
	public enum XAG
	{
		Context,
		VoidOnDeviceReboot, XUIIntegration,XOOMEvent, XKey
	}
	public enum PLT
	{
		STRING,
		VIEW
	}
	public enum SBT
	{
		Double,
		Long,
		String,
		Null
	}
	public enum MDLT
	{
		STANDART,
		RING
	}
	public enum SAFStatus
	{
		Active,
		Deactive,
		Destroy
	}
	public enum GATarget
	{
		APP
	}
	@SuppressWarnings("SpellCheckingInspection")
	public enum RequestPermission
	{
		RP1, RP2,RP3,RP4,RP5,RP6,RP7,RP8
	}
	public enum Permission
	{
		Contact,Camera,Location, CallPhone, ExternalStorage, PhoneState
	}
}
