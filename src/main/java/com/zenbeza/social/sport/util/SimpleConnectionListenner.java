/*
 * Implements every callback of BlueToothUtil.ConnectListener with an empty body, so a caller can
 * extend it and override only the events it needs, such as connection changes, the sport, sleep,
 * heart rate, blood oxygen and thermometer sync stages, firmware updates, power readings and cache
 * clearing.
 */
package com.zenbeza.social.sport.util;

import com.zenbeza.bracelet.bean.BleDeviceData;
import com.zenbeza.social.sport.bean.DeviceBean;

import java.util.List;

public class SimpleConnectionListenner implements BlueToothUtil.ConnectListener {

	/**
	 * Does nothing, so a connection attempt goes unnoticed unless a subclass overrides it.
	 */
	@Override
	public void connecting() {

	}

	@Override
	public void blueToothClose() {

	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onServiceDiscoverd() {

	}

	@Override
	public void onSyncSportStart() {

	}

	@Override
	public void onSyncSportProgress(int progress) {

	}

	/**
	 * deviceData is dropped here; a subclass that needs the synced records must override the
	 * matching Finish callback.
	 */
	@Override
	public void onSyncSportFinish(BleDeviceData deviceData) {

	}

	@Override
	public void onSyncSportFailed() {

	}

	@Override
	public void onSyncSleepStart() {

	}

	@Override
	public void onSyncSleepProgress(int progress) {

	}

	@Override
	public void onSyncSleepFinish(BleDeviceData deviceData) {

	}

	@Override
	public void onSyncSleepFailed() {

	}

	@Override
	public void onSyncHeartRateStart() {

	}

	@Override
	public void onSyncHeartRateProgress(int progress) {

	}

	@Override
	public void onSyncHeartRateFinish(BleDeviceData deviceData) {

	}

	@Override
	public void onSyncHeartRateFailed() {

	}

	@Override
	public void onSyncBloodOxygenStart() {

	}

	@Override
	public void onSyncBloodOxygenProgress(int progress) {

	}

	@Override
	public void onSyncBloodOxygenFinish(BleDeviceData deviceData) {

	}

	@Override
	public void onSyncBloodOxygenFailed() {

	}

	@Override
	public void onSyncThermometerStart() {

	}

	@Override
	public void onSyncThermometerProgress(int progress) {

	}

	@Override
	public void onSyncThermometerFinish(BleDeviceData deviceData) {

	}

	@Override
	public void onSyncThermometerFailed() {

	}

	/**
	 * The step count is ignored unless a subclass overrides this.
	 */
	@Override
	public void onReceivedSportStep(int step) {

	}

	@Override
	public void onPowerChange(int type) {

	}

	@Override
	public void onQueryPower(int powerValue) {

	}

	@Override
	public void onChangeColor() {

	}

	@Override
	public void onUpdateFirmwareStart() {

	}

	@Override
	public void onUpdateFirmwareProgress(int progress) {

	}

	@Override
	public void onUpdateFirmwareFinish() {

	}

	@Override
	public void onUpdateFirmwareFail() {

	}

	@Override
	public void onReadSerialNumberFinish(String serial_number) {

	}

	@Override
	public void onReadSerialNumberFail() {

	}

	/**
	 * The returned device list is discarded unless overridden.
	 */
	@Override
	public void onDeviceReturn(List<DeviceBean> returnList) {

	}

	@Override
	public void onUnbindSuccess() {

	}

	@Override
	public void onClearCacheSuccess() {

	}

	@Override
	public void onClearCacheFail() {

	}

	/**
	 * Like every callback here, a no-op, so calling it in any order has no effect.
	 */
	@Override
	public void onClearCacheStart() {

	}

}
