/*
 * Mutable record for one device: its address and names, firmware and protocol details, sync
 * timestamps, and its reminder, alarm, sedentary and sleep settings. It has no behaviour of its
 * own. Every field has a getter and a setter that store and return the value unchanged, with no
 * range, null or consistency checks, so callers are responsible for valid values. None of the
 * accessors is synchronized.
 */
package com.zenbeza.social.sport.bean;

/**
 * 表示一个手环设备的类
 *
 */
public class DeviceBean
{


    /**
     * Candidate values for type, but nothing in this class checks that type equals either one, so
     * setType(3) is stored as given.
     */
    public static final int BAND = 1;
    public static final int WATCH = 2;


    /**
     * Set by the four-argument constructor together with name, type and isDefault. equals and
     * hashCode are not overridden, so a lookup in a collection using another bean with the same
     * address finds nothing.
     */
    private String address;
    private String name;
    /**
     * Kept apart from name, and neither getter falls back to the other, so an unset alias reads
     * null even when name is set.
     */
    private String aliasName;  // 别名
    private int type;
    /**
     * A flag on this bean only: nothing here keeps a single default among several beans, so
     * callers must clear the previous one themselves.
     */
    private boolean isDefault;
    /**
     * romVersion and protocolVersion are ints while deviceType is a String, and none of the three
     * is derived from another.
     */
    private int romVersion;
    private String deviceType;
    private int protocolVersion;
    private int bindLightColor;
    /**
     * Independent of protocolVersion: setting either one leaves the other untouched.
     */
    private boolean oldProtocol;
    private String bindCardNo;
    /**
     * The three sync timestamps are longs that read 0 on a new bean until their setters run.
     */
    private long lastTime; // 该手环上次同步到服务器的时间
    private long lastSyncSportTime; // 该手环上次同步运动数据的时间
    private long lastSyncSleepTime; // 该手环上次同步睡眠数据的时间

    /**
     * Each reminder flag starts false and changes only through its own setter.
     */
    private boolean isRemindCall; // 是否开启来电提醒
    private boolean isRemindSMS;// 是否开启短信提醒
    private boolean isRemindKept; // 是否开启提醒
    private boolean isRemindMessage; // 是否开启通知提醒
    /**
     * alarmRepeatDay and alarmTime are stored exactly as passed, with no bounds applied.
     */
    private int alarmRepeatDay;// 闹钟重复天数

    private int alarmTime;// 闹钟时间
    /**
     * No check keeps sedentaryStartTime before sedentaryEndTime or keeps sedentaryInterval above
     * zero, and a new bean holds 0 for all three.
     */
    private boolean isRemindSedentary; // 是否开启久坐提醒
    private int sedentaryStartTime;
    private int sedentaryEndTime;
    private int sedentaryInterval;

    /**
     * Like the sedentary window, start and end are plain ints with no ordering check.
     */
    private int sleepStartTime;
    private int sleepEndTime;
    private String uid;

    /**
     * An int rather than a boolean, so any value, including a negative one, is kept as passed.
     */
    private int allDataHearate;//是否需要获取全部数据的心率
    private int shortStep;
    private String serialNumber; // 设备序列号

    private boolean englishSystem; // 是否为英文语言
    private String logo;

    /**
     * Reads 0 until setHordeID is called.
     */
    private int hordeID;

    /**
     * Leaves every field at its Java default: null Strings, zero numbers and false flags.
     */
    public DeviceBean() {
    }


    public DeviceBean(String address, String name, int type,
                      boolean isDefault) {
        // super() runs Object's constructor. Every field other than these four stays at its
        // default.
        super();
        this.address = address;
        this.name = name;
        this.type = type;
        this.isDefault = isDefault;
    }


    public String getAddress() {
        return address;
    }


    public void setAddress(String address) {
        this.address = address;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    /**
     * Paired with setIsDefault rather than setDefault, and the reminder setters use the same setIs
     * prefix.
     */
    public boolean isDefault() {
        return isDefault;
    }


    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }


    public int getRomVersion() {
        return romVersion;
    }


    public void setRomVersion(int romVersion) {
        this.romVersion = romVersion;
    }


    public String getDeviceType() {
        return deviceType;
    }


    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }


    public int getProtocolVersion() {
        return protocolVersion;
    }


    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }


    public int getBindLightColor() {
        return bindLightColor;
    }


    public void setBindLightColor(int bindLightColor) {
        this.bindLightColor = bindLightColor;
    }


    public boolean isOldProtocol() {
        return oldProtocol;
    }


    public void setOldProtocol(boolean oldProtocol) {
        this.oldProtocol = oldProtocol;
    }


    /**
     * Kept as a String, so leading zeros in a card number are preserved.
     */
    public String getBindCardNo() {
        return bindCardNo;
    }


    public void setBindCardNo(String bindCardNo) {
        this.bindCardNo = bindCardNo;
    }


    public long getLastTime() {
        return lastTime;
    }


    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }


    public long getLastSyncSportTime() {
        return lastSyncSportTime;
    }


    public void setLastSyncSportTime(long lastSyncSportTime) {
        this.lastSyncSportTime = lastSyncSportTime;
    }


    public long getLastSyncSleepTime() {
        return lastSyncSleepTime;
    }


    public void setLastSyncSleepTime(long lastSyncSleepTime) {
        this.lastSyncSleepTime = lastSyncSleepTime;
    }


    public boolean isRemindCall() {
        return isRemindCall;
    }


    public void setIsRemindCall(boolean isRemindCall) {
        this.isRemindCall = isRemindCall;
    }


    public boolean isRemindSMS() {
        return isRemindSMS;
    }


    public void setIsRemindSMS(boolean isRemindSMS) {
        this.isRemindSMS = isRemindSMS;
    }


    public boolean isRemindKept() {
        return isRemindKept;
    }


    public void setIsRemindKept(boolean isRemindKept) {
        this.isRemindKept = isRemindKept;
    }


    public int getAlarmRepeatDay() {
        return alarmRepeatDay;
    }


    public void setAlarmRepeatDay(int alarmRepeatDay) {
        this.alarmRepeatDay = alarmRepeatDay;
    }


    public int getAlarmTime() {
        return alarmTime;
    }


    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }


    public boolean isRemindSedentary() {
        return isRemindSedentary;
    }


    public void setIsRemindSedentary(boolean isRemindSedentary) {
        this.isRemindSedentary = isRemindSedentary;
    }


    public int getSedentaryStartTime() {
        return sedentaryStartTime;
    }


    public void setSedentaryStartTime(int sedentaryStartTime) {
        this.sedentaryStartTime = sedentaryStartTime;
    }


    public int getSedentaryEndTime() {
        return sedentaryEndTime;
    }


    public void setSedentaryEndTime(int sedentaryEndTime) {
        this.sedentaryEndTime = sedentaryEndTime;
    }


    public int getSedentaryInterval() {
        return sedentaryInterval;
    }


    public void setSedentaryInterval(int sedentaryInterval) {
        this.sedentaryInterval = sedentaryInterval;
    }


    public int getSleepStartTime() {
        return sleepStartTime;
    }


    public void setSleepStartTime(int sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }


    public int getSleepEndTime() {
        return sleepEndTime;
    }


    public void setSleepEndTime(int sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }


    public String getUid() {
        return uid;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }


    public boolean isRemindMessage() {
        return isRemindMessage;
    }


    public void setIsRemindMessage(boolean isRemindMessage) {
        this.isRemindMessage = isRemindMessage;
    }


    public int getAllDataHearate() {
        return allDataHearate;
    }


    public void setAllDataHearate(int allDataHearate) {
        this.allDataHearate = allDataHearate;
    }


    public int getShortStep() {
        return shortStep;
    }


    public void setShortStep(int shortStep) {
        this.shortStep = shortStep;
    }


    public String getSerialNumber() {
        return serialNumber;
    }


    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


    public boolean isEnglishSystem() {
        return englishSystem;
    }


    public void setEnglishSystem(boolean englishSystem) {
        this.englishSystem = englishSystem;
    }


    public String getAliasName() {
        return aliasName;
    }


    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }


    public String getLogo() {
        return logo;
    }


    public void setLogo(String logo) {
        this.logo = logo;
    }


    public int getHordeID() {
        return hordeID;
    }

    public void setHordeID(int hordeID) {
        this.hordeID = hordeID;
    }
}
