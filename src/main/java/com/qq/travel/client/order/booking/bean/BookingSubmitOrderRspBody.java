/*
 * Models a booked order record: its identifiers, line and schedule details, money amounts, party
 * size, contact details, insurance choice and a success marker. Every value, including prices,
 * counts and dates, is kept as a String exactly as set, with no conversion or checking. Fields are
 * public and also exposed through getter and setter pairs that only read or assign them, so both
 * routes share the same storage.
 */
package com.qq.travel.client.order.booking.bean;

public class BookingSubmitOrderRspBody{
	/**
	 * id and userId identify the record and its owner; userId's accessors sit at the end of the
	 * class, apart from the field order.
	 */
	public String id;
	public String userId;
//	"lineId_tc": 线路ID(途程),
//	"lineId_qq": 线路ID(好奇他),
	public String lineId_tc;
	public String lineId_qq;
//	"price": 价格,
	public String price;
	/**
	 * orderId_tc is the only order identifier here besides id, while lines carry both lineId_tc
	 * and lineId_qq.
	 */
	public String orderId_tc;
//	"classify_id": 分类ID(途程)
	public String classify_id;
//	"startDate": 出发日期/开始日期
	public String startDate;
//	"contactPerson": 联系人姓名
	public String contactPerson;
//	"lineType": 线路类型
	public String lineType;
//	"contactMoblie": 联系人手机
	public String contactMoblie;
//	"createDate": 创建日期
	public String createDate;
//	"packageid": 套餐ID
	public String packageid;
//	"lineName": 线路名称
	public String lineName;
//	"departure": 出发城市
	public String departure;
	/**
	 * datePeriod is plain text like startDate; nothing here relates the two or checks their
	 * format.
	 */
	public String datePeriod;
//	"amountContract": 总金额
	public String amountContract;
	/**
	 * Nothing here relates price, firstPay, finalPay and amountContract; each is set and read on
	 * its own as text, so any total or balance must be parsed and computed by the code that reads
	 * them.
	 */
	public String firstPay;
	public String finalPay;
//	"personsCount": 出行人数
	public String personsCount;
	/**
	 * isSuccess is a String rather than a boolean, so readers compare its text, and null means it
	 * was never set.
	 */
	public String isSuccess;

	/**
	 * insuranceType, insuranceCount and insurancePrice are set separately, with no check that they
	 * agree with each other or with personsCount.
	 */
	public String insuranceType;

	public String insuranceCount;

	public String insurancePrice;

	public String getInsuranceType() {
		return insuranceType;
	}

	public void setInsuranceType(String insuranceType) {
		this.insuranceType = insuranceType;
	}

	public String getInsuranceCount() {
		return insuranceCount;
	}

	public void setInsuranceCount(String insuranceCount) {
		this.insuranceCount = insuranceCount;
	}

	public String getInsurancePrice() {
		return insurancePrice;
	}

	public void setInsurancePrice(String insurancePrice) {
		this.insurancePrice = insurancePrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId_tc() {
		return orderId_tc;
	}

	public void setOrderId_tc(String orderId_tc) {
		this.orderId_tc = orderId_tc;
	}

	public String getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(String classify_id) {
		this.classify_id = classify_id;
	}

	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLineId_qq() {
		return lineId_qq;
	}

	public void setLineId_qq(String lineId_qq) {
		this.lineId_qq = lineId_qq;
	}

	public String getLineId_tc() {
		return lineId_tc;
	}

	public void setLineId_tc(String lineId_tc) {
		this.lineId_tc = lineId_tc;
	}

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getDatePeriod() {
		return datePeriod;
	}

	public void setDatePeriod(String datePeriod) {
		this.datePeriod = datePeriod;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFirstPay() {
		return firstPay;
	}

	public void setFirstPay(String firstPay) {
		this.firstPay = firstPay;
	}

	public String getFinalPay() {
		return finalPay;
	}

	public void setFinalPay(String finalPay) {
		this.finalPay = finalPay;
	}

	public String getAmountContract() {
		return amountContract;
	}

	public void setAmountContract(String amountContract) {
		this.amountContract = amountContract;
	}

	public String getPersonsCount() {
		return personsCount;
	}

	public void setPersonsCount(String personsCount) {
		this.personsCount = personsCount;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactMoblie() {
		return contactMoblie;
	}

	public void setContactMoblie(String contactMoblie) {
		this.contactMoblie = contactMoblie;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
