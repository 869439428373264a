/*
 * Holds server addresses as interface constants so implementing classes can use them unqualified.
 */
package com.fentatro.driveawake.utils;

public interface ApplicationConfigs {

	public String URL_DEV = "http://dev-server.example/push/ws/";
	public String URL_PROD = "http://push-server.example/ws/";
	
	public boolean isProd = true; 
	
	/**
	 * isProd selects the production base, and every endpoint below is built from it.
	 */
	public String URL_BASE = isProd ? URL_PROD : URL_DEV;

	public String URL_NEWS = URL_BASE + "get_img_app.php?res=1440x2560";
	public String URL_PINS = URL_BASE + "branch_update.php?node=";
	public String URL_REGISTER_NOTI = URL_BASE + "regis_push.php?reg_id=";
}
