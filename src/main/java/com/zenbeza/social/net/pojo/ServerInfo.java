package com.zenbeza.social.net.pojo;

import com.zenbeza.social.main.ZenbezaSocialApplication;

import java.io.File;
import java.io.Serializable;

public class ServerInfo extends BaseResponseObject implements Serializable {

	/*
	 * "error_no":0, 错误信息: "message": "请求成功!", 服务器信息： 系统url: "webapi_url",
	 * 推送url: "push_server_ip", 端口: "push_server_port",
	 * 文件url: "file_server_ip", 端口: "file_server_port",
	 * 一锅端：top的地址 "top_entry_url",
	 * "activety_entry_url" //活动的地址
	 */
	public String webapi_url;

	public String push_server_ip;// TCP服务器ip
	/**
	 * Ports are ints, so a port absent from the reply reads 0.
	 */
	public int push_server_port;// TCP端口

	public String file_server_ip;// 文件服务器ip
	public int file_server_port;// 文件服务器端口

	public String top_entry_url;// .一锅端：top的入口url
	public String activity_entry_url;// .活动的地址

	/**
	 * Built when this class is first loaded, so the application instance must already exist by
	 * then. The file lives in the app's private files directory.
	 */
	public static final String FILENAME = ZenbezaSocialApplication.getInstance()
			.getFilesDir().getPath()
			+ File.separator
			+ "serverinfo.ddst";

	@Override
	public String toString() {
		return "ServerInfo{" + "webapi_url='" + webapi_url + '\''
				+ ", push_server_ip='" + push_server_ip + '\''
				+ ", push_server_port=" + push_server_port
				+ ", file_server_ip='" + file_server_ip + '\''
				+ ", file_server_port=" + file_server_port + ", top_entry_url='"
				+ top_entry_url + '\'' + ", gctivity_entry_url='"
				+ activity_entry_url + '\'' + '}';
	}
}
