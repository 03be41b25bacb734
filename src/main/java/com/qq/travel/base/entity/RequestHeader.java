/*
 * Request header whose version and account id are copied from QQServerConfig at construction.
 * reqTime and digitalSign stay null until QQHttpRequest.digitalSign fills them.
 */
package com.qq.travel.base.entity;

public class RequestHeader {

	public String version;
	public String reqTime;

	public String digitalSign;

	public String accountID;
	
	public  RequestHeader(){
		
		version = QQServerConfig.HEADER_VERSION;
		accountID = QQServerConfig.HEADER_ACCOUNTID;
	}
}
