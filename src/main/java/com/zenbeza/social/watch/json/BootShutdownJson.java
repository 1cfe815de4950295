/*
 * Wraps a timed boot/shutdown query reply: an int error code and a nested BootShutdownTimeJson,
 * returned as held by getBoot_shutdown.
 */
package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：查询定时开关机返回的实体类
 */
public class BootShutdownJson implements Serializable {

	private int error;
	private BootShutdownTimeJson boot_shutdown;

	public int getError() {
		return error;
	}

	public BootShutdownTimeJson getBoot_shutdown() {
		return boot_shutdown;
	}
}
