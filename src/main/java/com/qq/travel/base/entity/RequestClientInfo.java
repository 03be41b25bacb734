/*
 * Client description sent with every request. Its constructor copies the version type, version
 * number, ref id and device id from QQServerConfig, so a later updateDeviceID does not change
 * instances that already exist.
 */
package com.qq.travel.base.entity;

public class RequestClientInfo {

	public String versionType;

	public String versionNumber;

	public String refid;

	public String deviceId;
	
	public  RequestClientInfo(){
		versionType = QQServerConfig.CLIENTINFO_VERSIONTYPE; //Android
		versionNumber = QQServerConfig.CLIENTINFO_VERSIONNUMBER;
		refid = QQServerConfig.CLIENTINFO_REFID;
		deviceId = QQServerConfig.CLIENTINFO_DEVICEID;
	}
	
	
}
