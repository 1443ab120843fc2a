/*
 * Holds one snapshot of vehicle state: mileage, electricity and percentage figures, charge state,
 * door, hoodgate and trunk values, fault and warning values, and two display colors. Every field
 * is a String with a plain getter and setter, so numeric values arrive as text and callers must
 * parse them. Any field that is never set stays null.
 */
package com.neusoft.gellyapp.jsonbean;

/**
 * 车辆状态信息bean
 */

public class CarStateInfor {
    /**
     * mileage : 0
     * electricity : 0
     * percentage : 0
     * chargeState : 0
     * frontLeftDoor : 1
     * frontRightDoor : 1
     * rearLeftDoor : 1
     * rearRightDoor : 1
     * hoodgate : 1
     * trunk : 1
     * fault : 0
     * warning : 0
     * totalmileage : 0
     * scode : 1
     * color : #FEB712
     * fontColor : #0151A1
     *
     */

    private String ct;
    /**
     * The sample gives "0" as text; a caller doing arithmetic must parse it and handle null or
     * non-numeric input itself.
     */
    private String mileage;
    private String electricity;
    private String percentage;
    private String chargeState;//是否充电 0：非充电状态  1：充电状态  2：充电完成  3：放电完成
    /**
     * The four door fields, hoodgate and trunk share one format, each "1" in the sample, and are
     * stored exactly as received.
     */
    private String frontLeftDoor;
    private String frontRightDoor;
    private String rearLeftDoor;
    private String rearRightDoor;
    private String hoodgate;
    private String trunk;
    /**
     * fault and warning are both "0" in the sample and, like the other values, stay text.
     */
    private String fault;
    private String warning;
    private String totalmileage;
    /**
     * scode is text here, while the response header in UpdateApk holds its scode as an int.
     */
    private String scode;
    /**
     * color and fontColor are kept as text in the sample's #RRGGBB form, such as "#FEB712";
     * turning them into a color value is up to the caller.
     */
    private String color;
    private String fontColor;

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    /**
     * Returns the raw code, so compare it with strings such as "1" rather than an int; a code
     * outside 0 to 3 is passed through unchanged.
     */
    public String getChargeState() {
        return chargeState;
    }

    public void setChargeState(String chargeState) {
        this.chargeState = chargeState;
    }

    public String getFrontLeftDoor() {
        return frontLeftDoor;
    }

    public void setFrontLeftDoor(String frontLeftDoor) {
        this.frontLeftDoor = frontLeftDoor;
    }

    public String getFrontRightDoor() {
        return frontRightDoor;
    }

    public void setFrontRightDoor(String frontRightDoor) {
        this.frontRightDoor = frontRightDoor;
    }

    public String getRearLeftDoor() {
        return rearLeftDoor;
    }

    public void setRearLeftDoor(String rearLeftDoor) {
        this.rearLeftDoor = rearLeftDoor;
    }

    public String getRearRightDoor() {
        return rearRightDoor;
    }

    public void setRearRightDoor(String rearRightDoor) {
        this.rearRightDoor = rearRightDoor;
    }

    public String getHoodgate() {
        return hoodgate;
    }

    public void setHoodgate(String hoodgate) {
        this.hoodgate = hoodgate;
    }

    public String getTrunk() {
        return trunk;
    }

    public void setTrunk(String trunk) {
        this.trunk = trunk;
    }

    public String getFault() {
        return fault;
    }

    public void setFault(String fault) {
        this.fault = fault;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getTotalmileage() {
        return totalmileage;
    }

    public void setTotalmileage(String totalmileage) {
        this.totalmileage = totalmileage;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFontColor() {
        return fontColor;
    }

    /**
     * None of the setters check their input, so any string, including null, replaces the stored
     * value.
     */
    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }
}
