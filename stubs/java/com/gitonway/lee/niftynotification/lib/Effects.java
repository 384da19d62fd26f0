/*
 * Stand-in for the NiftyNotification library (com.gitonway.lee.niftynotification): only the
 * effect names that the app hands to Tools.notification.
 */
package com.gitonway.lee.niftynotification.lib;

public enum Effects {
	thumbSlider, flip
}
