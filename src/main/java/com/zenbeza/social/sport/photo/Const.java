/*
 * Shared constants: record-mode codes, fixed folder and path names, and two assignable paths.
 */
package com.zenbeza.social.sport.photo;

public class Const {
	public static final int  RECORD_NULL       = 0;
	public static final int  RECORD_PICTURE    = 1;
	/**
	 * Each stop code equals its start code, so the value alone cannot tell starting from stopping.
	 */
	public static final int  RECORD_PICTURE_STOP     = 1;
	public static final int  RECORD_AUDIO      = 2;
	public static final int  RECORD_AUDIO_STOP = 2;
	public static final int  RECORD_VIDEO      = 3;
	public static final int  RECORD_VIDEO_STOP      = 3;

	public static final String ImageFolder = "Camera";
	public static final String EmmcPath = "/mnt/emmc";
	public static final String CleverCamFolder = "DCIM";
	public static final String VideoFolder = "Video";

	/**
	 * Not final; null until other code assigns them.
	 */
	public static String ImagePath ;
	public static String VideoPath ;
	

}
