/*
 * Status header of every reply, parsed by Gson. toString prints the type, code and description,
 * and isOk decides success from the type and code strings.
 */
package com.qq.travel.base.entity;

public class ResponseHeader {

	public String rspCode;

	public String rspDesc;

	public String rspType;

	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("rspType:" + rspType + " ");
		sbf.append("rspCode:" + rspCode + " ");
		sbf.append("rspDesc:" + rspDesc + "\r\n");

		return sbf.toString();
	}

	public boolean isOk() {
		// Success needs exactly rspType "0" and rspCode "000". For example, the type "0" with the
		// code "001" returns false.
		return (rspType.equals("0") && rspCode.equals("000"));
	}
}
