/*
 * Sends a list of hex APDU commands to a bracelet over BLE one at a time and records the card's
 * replies in a CardPOR result. doWork frames each APDU with a four-byte 0x5a 0x19 header, sends
 * it, and waits up to five seconds while parseData, the override that handles incoming frames,
 * sets resp and isNeedLongPackTran. When the bracelet asks for a long transfer, parseData sends
 * the APDU as 20-byte packets through sendLongPackData. When a long reply arrives, its frames go
 * to parseChargeData and doWork rebuilds resp from that buffer. The loop stops at the first reply
 * not ending in 9000, and the result is sent once after the loop.
 */
package com.zenbeza.social.buscardpay.citylinkpay;

import android.content.Context;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleSyncNewDeviceDataTask;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Helper;
import com.zenbeza.social.buscardpay.citylinkpay.bean.CardPOR;

import java.util.ArrayList;

public class BleWriteApduListTask extends BleSyncNewDeviceDataTask {

	/**
	 * Payload bytes per long-transfer packet: each packet is 20 bytes, and the first three are
	 * 0x5a, 0x05 and a sequence number.
	 */
	private final int SMALL_PACL_LENGHT = 17;
	/**
	 * Status used when no reply arrives within the wait; it does not end in 9000, so it also stops
	 * the loop.
	 */
	private final String CARD_NO_RESPONSE = "8800";
	private byte[] apduArray;
	private ArrayList<String> apduList;
	private boolean isLongTrasporting;
	/**
	 * Set by parseData from the reply header and read by doWork after the wait, to choose between
	 * the short-frame resp and the long-reply buffer.
	 */
	private boolean isNeedLongPackTran;
	/**
	 * Hex reply of the latest APDU with its four header bytes stripped; the last four characters
	 * are the status word.
	 */
	private String resp = CARD_NO_RESPONSE;
	private CardPOR cardPOR = new CardPOR();
	/**
	 * Count of APDUs that ended in 9000, stored in cardPOR as a string.
	 */
	private int succedNum = 0;
	
	public BleWriteApduListTask(Context mContext, BleCallBack mBleCallBack,
			ArrayList<String> apduList) {
		super(mContext, mBleCallBack);
		this.apduList = apduList;
	}

	@Override
	public void doWork() {
		
		for (String apdu : apduList) {
			
			Debug.logBleByTag("BleWriteApduListTask apdu", apdu);
			apduArray = Helper.hexToBytesArray(apdu);
			
			// The frame is 0x5a 0x19 0x00 and then one length byte, e.g. the 5-byte APDU
			// 00A4040000 goes out as 5a 19 00 05 00 a4 04 00 00.
			byte[] headArray = { 0x5a, 0x19, 0x00, (byte) apduArray.length }; // apduArray的总长度
			int headArrayLegth = headArray.length;
			int apduArrayLegth = apduArray.length;
			Debug.logBleByTag("BleWriteApduListTask apduArray", apduArray.length
					+ "");

			byte[] sendCmdArray = new byte[headArrayLegth + apduArrayLegth];
			for (int i = 0; i < headArrayLegth; i++) {
				sendCmdArray[i] = headArray[i];
			}
			for (int j = 0; j < apduArrayLegth; j++) {
				sendCmdArray[j + headArrayLegth] = apduArray[j];
			}
			Debug.logBleByTag("BleWriteApduListTask sendCmdArray", Helper.bytesToHexString(sendCmdArray));
			
			sendCmdToBleDevice(sendCmdArray);// 发送写指令
			mDeviceRespondOk = false;// 初始为false
			waitResponse(5000);// 等待五秒有结果返回

			if (mDeviceRespondOk) {
				if (isNeedLongPackTran) {
					// After the long reply is read, resp is rebuilt from the buffer that parseData
					// filled through parseChargeData, replacing any short-frame value.
					longPackageTrasport(1.0f);
					resp = Helper.bytesToNoSpaceHexString(braceletNewDevice.mTmpChargeDataArrayOfByte);
				}
				Debug.logBleByTag("BleWriteApduListTask resp", resp);
				cardPOR.setLastApdu(apdu);
				cardPOR.setLastData(resp);
				// The status word is the last two bytes, e.g. a resp of 6f109000 gives 9000; resp
				// must hold at least four hex characters here or substring throws.
				cardPOR.setLastApduSW(resp.substring(resp.length()-4));
			} else {// 超时没有收到返回结果
				resp = CARD_NO_RESPONSE;
				cardPOR.setLastApduSW(CARD_NO_RESPONSE);
			}
			
			if (!resp.endsWith("9000")) {// 如果上一条apdu执行失败,后面的就不执行了
				break;
			}else{
				// Pre-increment so the stored count includes this APDU; after three successes
				// APDUSum is "3".
				cardPOR.setAPDUSum(++succedNum+"");
			}
			
		}
		
		// Reached whether the loop finished or broke early; with an empty list cardPOR holds only
		// its defaults.
		sendOnFinishMessage(cardPOR);
	}

	/**
	 * 解析手环回来的数据：短包直接取响应内容，长包交给长包解析，
	 * 手环请求长包下发时下发apdu数据，收到长包确认包时回复确认
	 * 
	 * @param byteArray 蓝牙手环回来的数据
	 */
	@Override
	protected int parseData(byte[] byteArray) {

		// Reply frames start with 0x5a or 0x5b, then 0x19 0x00. A 0x5b frame clears the long flag,
		// a 0x5a frame with 0xf0 in byte 3 sets it, and other 0x5a frames clear it. Frames that
		// fail this check leave the flag unchanged.
		if (byteArray.length > 3
				&& (byteArray[0] == (byte) 0x5a || byteArray[0] == (byte) 0x5b)
				&& byteArray[1] == (byte) 0x19 && byteArray[2] == (byte) 0x00) {
			// 如果是5b 表示是短包
			// 如果是5a 表示长包回复
			// 如果是5b 并且byteArray[3]是 -16表示长包下发
			if (byteArray[0]==(byte) 0x5b) {
				isNeedLongPackTran = false;
			}else if (byteArray[3] == (byte) 0xf0) {
				isNeedLongPackTran = true;
			}else{
				isNeedLongPackTran = false;
			}
		}

		if (isNeedLongPackTran) {
			braceletNewDevice.parseChargeData(byteArray);
		} else if (byteArray.length > 3) {
			resp = Helper.bytesToNoSpaceHexString(byteArray);
			// Drop the four header bytes (eight hex characters), e.g. 5b 19 00 02 90 00 leaves
			// 9000.
			resp = resp.substring(8, resp.length());
		}

		// A 0x5b 0x19 frame with 0xf0 in byte 3 makes the current apduArray go out in packets;
		// resp has already been set from this same frame above.
		if (byteArray.length > 3 && byteArray[0] == (byte) 0x5b && byteArray[1] == (byte) 0x19 && byteArray[3] == (byte) 0xf0) {// 表示下发的是长包
			sendLongPackData(apduArray);
			return -99;
		} else if (byteArray[0] == (byte) 0x5a || byteArray[1] == (byte) 0x19) {
			return 0;
		} else if (byteArray.length >= 3 && byteArray[0] == (byte) 0x5b
				&& byteArray[1] == (byte) 0x05 && byteArray[2] == (byte) 0x00) {// 长包下发后的确认包
			// Answers the 0x5b 0x05 0x00 confirmation with a fixed five-byte reply, then waits
			// briefly before returning.
			byte[] sendCmdArray = { 0x5a, 0x05, 0x00, 0x00, 0x00 };
			Debug.logBleByTag("BleWriteApduListTask confim sendCmdArray",
					Helper.bytesToHexString(sendCmdArray));
			sendCmdToBleDevice(sendCmdArray);
			waitResponse(500);
			return 0;
		}
		return -99;
	}

	/**
	 * 先下发短包开始命令,返回成功再下发数据
	 */
	private void sendStartLongPackData(byte[] apduArray) {
		int contentLength = apduArray.length;
		// Byte 3 set to 0xf0 marks a long transfer; the content length goes in bytes 7 and 9 as a
		// single byte each.
		byte[] sendCmdArray = { 0x5a, 0x19, // 业务id
				0x00, // 未使用
				(byte) 0xf0, 0x00, 0x00, 0x00, (byte) contentLength, 0x00, // 未使用
				(byte) contentLength };

		sendCmdToBleDevice(sendCmdArray);
		Debug.logBleByTag("BleWriteApduListTask \u5f00\u59cb\u957f\u5305\u4f20\u8f93",
				Helper.bytesToHexString(sendCmdArray));
	}

	/**
	 * 开始长包数据传输
	 * 
	 * @param apduArray
	 *            要传输的数据
	 */
	private void sendLongPackData(byte[] apduArray) {

		boolean isEndDataNumber = false;
		boolean isStartDataNumber = true;
		int fileReadSet = 0;
		int packnum = 1;
		int contentLength = apduArray.length;
		int mTotalSmallPackCount; // 需要短包下发的总数量

		// One header packet plus the rounded-up count of 17-byte chunks. For 40 bytes, 40/17 is 2
		// with remainder 6, giving 4 packets: the header, two of 17 bytes and one of 6.
		if (contentLength % SMALL_PACL_LENGHT != 0) {
			mTotalSmallPackCount = (contentLength / SMALL_PACL_LENGHT) + 2;
		} else {
			mTotalSmallPackCount = (contentLength / SMALL_PACL_LENGHT) + 1;
		}
		int fileCrc;
		byte[] sendCmdArray;
		for (int i = 0; i < mTotalSmallPackCount; i++) {
			if (isStartDataNumber) {// 第一包
				isStartDataNumber = false;
				// The header packet carries the total length and the crc_ccitt value of the whole
				// APDU, high byte first, and 0x19 at byte 9.
				fileCrc = bleDeviceProfile.crc_ccitt(apduArray, contentLength);
				sendCmdArray = new byte[20];
				sendCmdArray[0] = (byte) 0x5a;
				sendCmdArray[1] = (byte) 0x05;
				sendCmdArray[2] = (byte) packnum;// 第一包
				sendCmdArray[3] = (byte) ((contentLength >> 8) & 0xff);// 文件大小高位
				sendCmdArray[4] = (byte) (contentLength & 0xff);// 文件大小低位
				sendCmdArray[5] = (byte) 0x00;// 未使用
				sendCmdArray[6] = (byte) 0x00;// 未使用
				sendCmdArray[7] = (byte) ((fileCrc >> 8) & 0xff);// 文件CRC高位
				sendCmdArray[8] = (byte) (fileCrc & 0xff);// 文件CRC低位
				sendCmdArray[9] = (byte) 0x19;
				Debug.logBleByTag("BleWriteApduListTask \u5f00\u59cb\u4f20\u8f93\u7b2c\u4e00\u5305",
						Helper.bytesToHexString(sendCmdArray));
				sendCmdToBleDevice(sendCmdArray);
			} else {
				if ((mTotalSmallPackCount - i) == 1) {
					packnum = 0xff;// 最后一包序列号为0xFF
					isEndDataNumber = true;
				}
				if (!isEndDataNumber) {// 如果是非最后一包
					sendCmdArray = new byte[20];
					sendCmdArray[0] = (byte) 0x5a;
					sendCmdArray[1] = (byte) 0x05;
					// Middle packets are numbered i + 1, so they run 2, 3, ... after the header's
					// 1.
					sendCmdArray[2] = (byte) (i + 1);
					for (int k = 0; k < SMALL_PACL_LENGHT; k++) {
						sendCmdArray[k + 3] = apduArray[k + fileReadSet];
					}
					sendCmdToBleDevice(sendCmdArray);
					Debug.logBleByTag("BleWriteApduListTask \u5f00\u59cb\u4f20\u8f93\u7b2c" + packnum
							+ "\u5305", Helper.bytesToHexString(sendCmdArray));
					// fileReadSet is updated after the copy, so packet i reads from (i - 1) * 17.
					// In the 40-byte case i=1 reads bytes 0..16 and i=2 reads bytes 17..33.
					fileReadSet = i * SMALL_PACL_LENGHT;
				} else {// 最后一包
					// Last packet is sized to the remaining data (a full 17 bytes when the length
					// divides evenly) plus 3 header bytes.
					int lastLength = contentLength % SMALL_PACL_LENGHT == 0 ? SMALL_PACL_LENGHT
							: contentLength % SMALL_PACL_LENGHT;
					// Continuing the 40-byte case, the last packet copies bytes 34..39 into a
					// 9-byte frame with sequence 0xff.
					sendCmdArray = new byte[lastLength + 3];
					sendCmdArray[0] = (byte) 0x5a;
					sendCmdArray[1] = (byte) 0x05;
					sendCmdArray[2] = (byte) 0xff;
					for (int k = 0; k < lastLength; k++) {
						sendCmdArray[k + 3] = apduArray[k + fileReadSet];
					}
					sendCmdToBleDevice(sendCmdArray);
					Debug.logBleByTag("BleWriteApduListTask \u5f00\u59cb\u4f20\u8f93\u6700\u540e\u5305",
							Helper.bytesToHexString(sendCmdArray));
					isEndDataNumber = false;
				}
			}
		}
	}
}
