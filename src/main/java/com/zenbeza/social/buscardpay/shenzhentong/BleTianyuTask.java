/*
 * Sends APDU hex strings to a Bluetooth device and gathers the device's replies. doWork runs one
 * APDU, or an array of them in order, through doTianyuTask. That method splits each APDU into
 * packets of up to 16 bytes behind a 4-byte header and then waits once for a reply. Replies arrive
 * through parseData, which updates the shared fields resp and isNeedLongPackTran that doTianyuTask
 * reads after its wait. When an array is used, the task stops at the first APDU that gets no
 * reply.
 */
package com.zenbeza.social.buscardpay.shenzhentong;

import android.content.Context;
import android.util.Log;

import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleSyncNewDeviceDataTask;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Helper;
import com.zenbeza.social.buscardpay.citylinkpay.bean.CardPOR;
import com.zenbeza.social.util.Lug;

/**
 * 
 * 通过蓝牙向设备发送APDU指令的任务类
 * 增加长数据的转换
 */
public class BleTianyuTask extends BleSyncNewDeviceDataTask {
	private boolean isDoingTianyuTask;
	private String apduString;// 用于接收单条apdu
	private String[] apduStringArray;
	private int cmdcode;// 新的cmd命令号，用于动态接收apdu列表
	private String resp;
	private CardPOR cardPOR = new CardPOR();// 用于保存执行完一串apdu的返回值
	private String lastApdu;// 记录APDU列表最后一条指令
	private String lastApduSW;// 记录apdu指令返回值的最后4位SW
	private String lastData;// 记录apdu指令的返回值的剩余的值,除去最后4位SW
	/**
	 * Payload bytes per packet, so each full packet is 4 + 16 = 20 bytes.
	 */
	private final int CMDLENGTH = 16;
	private String[] apduResultArray;
	private boolean isLongTrasporting;// 是否正在执行长包传输的方式
	private int longPackDataCount;
	private boolean isNeedLongPackTran;
	/**
	 * Counts APDUs that got a reply during this task, and is reported as the APDU sum in CardPOR.
	 */
	private int succedNum = 0;

	/**
	 * Single-APDU mode: doTianyuTask itself sends the finish message with the reply.
	 */
	public BleTianyuTask(Context context, BleCallBack callBack,
			String apduString) {
		super(context, callBack);
		this.apduString = apduString;
	}

	/**
	 * Array mode without a result array, so doWork reports only the last reply as a string.
	 */
	public BleTianyuTask(Context context, BleCallBack callBack,
			String[] apduString, int cmdcode) {
		super(context, callBack);
		this.apduStringArray = apduString;
		this.cmdcode = cmdcode;
	}

	/**
	 * Allocates one result slot per APDU, so doWork reports a CardPOR that holds every reply.
	 */
	public BleTianyuTask(String[] apduStringArray, Context mContext,
			BleCallBack mBleCallBack) {
		super(mContext, mBleCallBack);
		this.apduStringArray = apduStringArray;
		apduResultArray = new String[apduStringArray.length];
	}

	@Override
	public void doWork() {
		// 执行发送一串APDU指令是进入这个方法
		if (apduStringArray != null) {
			// 标志位，用来表示是否连续发送多条apdu指令时的 中断判断。
			// 如果第一条失败,则直接跳出发下条apdu的指令。
			boolean isTaskSuccess = false;

			for (int i = 0; i < apduStringArray.length; i++) {
				String apdu = apduStringArray[i];
				Lug.i("zheng", "apdu=" + apdu);
				isTaskSuccess = doTianyuTask(apdu);
				// 将每个指令的返回值都存到apdu对应的返回值数组内,以便组装完整的返回数据
				if (apduResultArray != null) {
					// The slot is filled before the failure check, so the APDU that failed also
					// gets an entry.
					apduResultArray[i] = resp;
				}
				// 调用失败，则中断执行后面
				if (!isTaskSuccess) {
					break;
				}
			}
			// An empty array leaves isTaskSuccess false, so no finish message is sent.
			if (isTaskSuccess) {
				// 如果执行成功，将最后得到结果给回调函数
				// 如果返回值数组为空，则直接把最后一条指令的返回值交给回调函数。
				if (apduResultArray == null) {
					sendOnFinishMessage(resp);
				} else {
					cardPOR.setLastApduSW(lastApduSW);
					cardPOR.setLastApdu(lastApdu);
					cardPOR.setAPDUSum(succedNum + "");
					// 将返回数组的值连成一个字符串，以分号分割连接。
					String lastData = "";
					// Example: replies {"6F109000","9000"} with lastApduSW "9000" give
					// "6F109000;9000;9000".
					for (int j = 0; j < apduResultArray.length; j++) {
						lastData = lastData + apduResultArray[j];
						lastData = lastData + ";";
					}
					lastData = lastData + lastApduSW;
					cardPOR.setLastData(lastData);
					sendOnFinishMessage(cardPOR);
				}
			}

		} else {
			doTianyuTask(apduString);
		}

	}

	/**
	 * 该方法用于 与蓝牙设备进行通信,向蓝牙设备发送指令。
	 *
	 * @param apduString
	 * @return 是否收到设备响应
	 */
	private boolean doTianyuTask(String apduString) {
		isDoingTianyuTask = true;
		int cmdCount;// 计算发送的指令总个数
		// Byte count is the number of hex characters divided by 2, and the packet count is that
		// value divided by 16, rounded up. Example: 40 hex characters give 20 bytes, sent as
		// packets of 16 and 4 bytes.
		int apduStringLenght = apduString.length() / 2;
		if (apduStringLenght % CMDLENGTH == 0) {
			cmdCount = apduStringLenght / CMDLENGTH;
		} else {
			cmdCount = apduStringLenght / CMDLENGTH + 1;
		}

		int apduArrayIndex = 0;// 用于标志从apduArray数组中取值的位置
		int apduArrayLength;
		byte[] apduArray = Helper.hexToBytesArray(apduString);// 先将命令转成数组。 加快速度
		apduArrayLength = apduArray.length;
		if (apduArray[0] == 1) {
			apduArray[0] = 0;
		}
		Log.i("zheng", "apduArray==" + Helper.bytesToHexString(apduArray));
		// 循环发送指令
		// 组装指令
		int keyWord = CMDLENGTH;

		// 将APDU以16字节为一包。的方式组合发送。
		for (int i = 0; i < cmdCount; i++) {
			byte[] cmdArray;
			if (i == cmdCount - 1) {
				// 最后一条命令
				if (apduStringLenght % CMDLENGTH == 0) {
					cmdArray = new byte[4 + CMDLENGTH];
				} else {
					cmdArray = new byte[4 + apduStringLenght % CMDLENGTH];
				}

			} else {
				cmdArray = new byte[4 + CMDLENGTH];
			}

			// 1 组命令头
			cmdArray[0] = (byte) 0x5a;
			cmdArray[1] = (byte) 0x19;
			cmdArray[2] = (byte) 0x0;
			keyWord++;
			// 多条命令发送时，需要给定包内与总包的数量。
			if (i == cmdCount - 1 && cmdCount > 1) {
				// 多包发送时，最后一包用0xDF标记
				cmdArray[3] = (byte) 0xDF;
			} else {
				if (cmdCount > 1) {
					cmdArray[3] = (byte) (keyWord);
				} else {
					cmdArray[3] = (byte) (apduStringLenght);
				}
			}
			// 2 组命令内容
			for (int j = 4; j < 20 && apduArrayIndex < apduArrayLength; j++, apduArrayIndex++) {
				cmdArray[j] = apduArray[apduArrayIndex];
				if (apduArrayIndex == 0) {
					// 第一个字节清除最低位
					int first = apduArray[0] & 0xFE;
					cmdArray[j] = (byte) first;
					Lug.i("zheng", "apduArray[0]=" + apduArray[0] + " 位与运算后= "
							+ cmdArray[j]);
				}
			}

			sendCmdToBleDevice(cmdArray);

			// The 50 ms gap is added only when an APDU spans more than one packet.
			if (cmdCount > 1) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

		}
		// The flag is cleared before the single 5-second wait, which covers all packets, so only a
		// reply that arrives during this wait counts as success.
		mDeviceRespondOk = false;
		waitResponse(5 * 1000);// 接受响应超时为5秒
		boolean isSuccess = true;
		// 接收数据
		if (mDeviceRespondOk) {
			// For a long transfer, the reply is rebuilt from the buffer that parseChargeData
			// filled, not from the single packet that parseTaskData decoded.
			if (isNeedLongPackTran) {
				longPackageTrasport(1);
				// 期间解析字符串
				resp = Helper
						.bytesToNoSpaceHexString(braceletNewDevice.mTmpChargeDataArrayOfByte);
			}
			if (apduStringArray == null) {
				sendOnFinishMessage(resp);

			}
			lastApdu = apduString;
			// The last four hex characters are the two status bytes of the reply.
			lastApduSW = resp.substring(resp.length() - 4);
			succedNum++;
			return true;
		} else {
			isSuccess = false;
			sendOnFialedMessage(resp);
		}
		return isSuccess;
	}

	/**
	 * A header of 5A or 5B, then 19 00, decides whether a long transfer follows: 5B means no, and
	 * 5A with 0xF0 in byte 3 means yes. Otherwise the 4 header bytes are removed from the hex
	 * string. Example: 5A 19 00 02 90 00 gives resp "9000".
	 */
	protected int parseTaskData(final byte[] data) {
		int errorCode = 0;
		if (data.length > 3
				&& (data[0] == (byte) 0x5A || data[0] == (byte) 0x5B)
				&& data[1] == 0x19 && data[2] == 0x0) {
			if (data[0] == (byte) 0x5B) {
				isNeedLongPackTran = false;
			} else if (data[3] == (byte) 0xF0) {
				// 设备返回0xF0时表示需要长包传输
				isNeedLongPackTran = true;
			} else {
				isNeedLongPackTran = false;
			}
		}
		if (isNeedLongPackTran) {
			braceletNewDevice.parseChargeData(data);
		} else if (data.length > 3) {
			resp = Helper.bytesToNoSpaceHexString(data);
			resp = resp.substring(8, resp.length());
		}
		// This branch runs only when byte 0 is not 5A and byte 1 is not 19. In that case a 5B 05
		// 00 packet is acknowledged with 5A 05 00 00 00 and a 500 ms wait, and any other packet
		// yields -99.
		if (data[0] != (byte) 0x5A && data[1] != (byte) 0x19) {
			if (data.length >= 3 && data[0] == (byte) 0x5B
					&& data[1] == (byte) 0x05) {
				if (data[2] == (byte) 0x0) {
					byte sendCmdArray[] = { 0x5a, 0x05, 0x0, 0x00, 0x00 };
					Debug.logBleByTag("BleWriteApduListTask confim sendCmdArray",
							Helper.bytesToHexString(sendCmdArray));
					// 确认指令
					sendCmdToBleDevice(sendCmdArray);
					waitResponse(500);
				} else {
					errorCode = -99;
				}
			} else {
				errorCode = -99;
			}
		}

		return errorCode;
	}

	/**
	 * isDoingTianyuTask is set once doTianyuTask starts, so replies are routed to parseTaskData
	 * from then on. Before that, only a 5B 18 header is accepted without error.
	 */
	@Override
	protected int parseData(byte[] data) {
		int errorCode = 0;
		if (isDoingTianyuTask) {
			errorCode = parseTaskData(data);
		} else {
			if (data.length >= 3 && data[0] == (byte) 0x5B
					&& data[1] == (byte) 0x18) {
			} else {
				errorCode = -99;
			}
		}
		return errorCode;
	}

}
