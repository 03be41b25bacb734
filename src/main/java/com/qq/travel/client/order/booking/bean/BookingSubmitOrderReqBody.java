/*
 * Carries the values a booking submission sends: line and class identifiers, trip details, first
 * payment, party size and contact details. All of them are Strings, and nothing here parses or
 * checks them.
 */
package com.qq.travel.client.order.booking.bean;

public class BookingSubmitOrderReqBody {
    /**
     * Each field is public and also has a getter and setter that only read or assign it, so either
     * route sees the same value; null and empty strings pass through unchanged.
     */
    public String id;
    public String isTcLine;
    public String classid;
    public String lineName;
    public String departure;
    public String datePeriod;
    /**
     * firstPay and personsCount hold numbers as text, so code that computes with them must parse
     * them and handle values that are not numeric.
     */
    public String firstPay;
    public String lineType;
    public String personsCount;
    // "contactPerson": 联系人姓名
    public String contactPerson;
    // "contactMoblie": 联系人手机
    public String contactMoblie;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsTcLine() {
        return isTcLine;
    }

    public void setIsTcLine(String isTcLine) {
        this.isTcLine = isTcLine;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getDatePeriod() {
        return datePeriod;
    }

    public void setDatePeriod(String datePeriod) {
        this.datePeriod = datePeriod;
    }

    public String getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(String firstPay) {
        this.firstPay = firstPay;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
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
}
