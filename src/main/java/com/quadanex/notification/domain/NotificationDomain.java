/*
 * Carries one notification's settings in memory, with fields listed in the same order as the
 * NOTIFICATION table's columns and each starting at a default until filled.
 */
package com.quadanex.notification.domain;

import java.util.Date;

public class NotificationDomain 
{

	public Integer id						= 0			;
	public Integer smallIcon				= 0			;
	public String contentTitle	   			= ""		;
	public String contentText		   		= ""		;
	public Integer visibility				= 1						;	// 1  Notification.VISIBILITY_PRIVATE=0 Notification.VISIBILITY_PUBLIC=1 Notification.VISIBILITY_SECRET=-1
	public Integer priority					= 3			;
	public Boolean ongoing					= true										;	// 1=true
	public Boolean vibrate					= true										;	// 1=true
	public Boolean sound					= true										;	// 1=true
	public Boolean reminder					= false										;	// 1=true
	/**
	 * Has no default, so this stays null until a reminder date is assigned.
	 */
	public Date dateReminder												     			;	// Fecha
	public Integer repeatReminder			= 0											;
	public Integer snoozeMinutes			= 9 										;
	public Boolean active					= true										;	// 1=true
	public Integer typeSound				= 0;
	public Integer colorIcon				= 0											;
	public Boolean flash					= false										;	// 1=true
	public Integer flashTimes				= 10 										;
	public Integer repeatFrecuency			= 0;
	/**
	 * These seven weekday flags start off, so a new notification repeats on no day until one is
	 * set.
	 */
	public Boolean repeatMonday 			= false;
	public Boolean repeatTuesday		 	= false;
	public Boolean repeatWednesday 			= false;
	public Boolean repeatThursday 			= false;
	public Boolean repeatFriday 			= false;
	public Boolean repeatSaturday 			= false;
	public Boolean repeatSunday 			= false;
}
