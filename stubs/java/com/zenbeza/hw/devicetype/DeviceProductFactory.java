// Stand-in for the wristband maker's SDK class com.zenbeza.hw.devicetype.DeviceProductFactory: maps a
// band model (Keeper's device type, e.g. "W027L") to what the model can do. The table is not in code:
// it is read from the simulated band's data file (see com.zenbeza.sdk.SimBand), lines
//   product.<TYPE>=<flag>,<flag>,...      flags named as the fields of BaseDeviceProduct, e.g. canShowSleepModule
//   product.<TYPE>.updateFirewareWay=<n>
// A type without a line (also "" when no band is bound) uses product.default.
package com.zenbeza.hw.devicetype;

import android.content.Context;

import com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct;
import com.zenbeza.sdk.SimBand;

import java.util.Properties;

public class DeviceProductFactory {

	private static Properties table;

	public static void init(Context context) {
		table = SimBand.loadData();
	}

	public static BaseDeviceProduct createDeviceProduct(String deviceType) {
		if (table == null) {
			table = SimBand.loadData();
		}
		String key = "product." + deviceType;
		if (deviceType == null || table.getProperty(key) == null) {
			key = "product.default";
		}
		BaseDeviceProduct product = new BaseDeviceProduct();
		for (String flag : table.getProperty(key, "").split(",")) {
			flag = flag.trim();
			if (flag.isEmpty()) {
				continue;
			}
			try {
				BaseDeviceProduct.class.getField(flag).setInt(product, BaseDeviceProduct.VISIBLE);
			} catch (Exception e) {
				throw new IllegalArgumentException("unknown product flag " + flag + " in " + key, e);
			}
		}
		product.updateFirewareWay = Integer.parseInt(table.getProperty(key + ".updateFirewareWay", "-1").trim());
		return product;
	}
}
