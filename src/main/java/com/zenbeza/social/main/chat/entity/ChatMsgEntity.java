package com.zenbeza.social.main.chat.entity;

import java.io.Serializable;

/**
 * One chat message as the lists show it: the record (from, to, date, msg_id, ps) and the
 * parsed content of its "msg" JSON (text, uri = ourl, size, duration, card_*, lbs_*, lo/la, h5_icon).
 */
public class ChatMsgEntity implements Serializable {

	private String allString;
	private String msg;
	private String date;
	private String nick;
	private String gid;
	private String from;
	private String to;
	private String msg_id;
	private String ps;
	private String text;
	private String uri;
	private String size;
	private String duration;
	private String unRead;
	private String card_id;
	private String card_nick;
	private String card_icon;
	private String lbs_title;
	private String lbs_address;
	private String lo;
	private String la;
	private String h5_icon;
	private String icon;
	private int imageH;
	private int imageW;
	private int myMesType;
	private int status;
	private boolean isComMeg;
	private boolean isPeopleCard;

	public String getAllString() {
		return allString;
	}

	public void setAllString(String allString) {
		this.allString = allString;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getUnRead() {
		return unRead;
	}

	public void setUnRead(String unRead) {
		this.unRead = unRead;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getCard_nick() {
		return card_nick;
	}

	public void setCard_nick(String card_nick) {
		this.card_nick = card_nick;
	}

	public String getCard_icon() {
		return card_icon;
	}

	public void setCard_icon(String card_icon) {
		this.card_icon = card_icon;
	}

	public String getLbs_title() {
		return lbs_title;
	}

	public void setLbs_title(String lbs_title) {
		this.lbs_title = lbs_title;
	}

	public String getLbs_address() {
		return lbs_address;
	}

	public void setLbs_address(String lbs_address) {
		this.lbs_address = lbs_address;
	}

	public String getLo() {
		return lo;
	}

	public void setLo(String lo) {
		this.lo = lo;
	}

	public String getLa() {
		return la;
	}

	public void setLa(String la) {
		this.la = la;
	}

	public String getH5_icon() {
		return h5_icon;
	}

	public void setH5_icon(String h5_icon) {
		this.h5_icon = h5_icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getImageH() {
		return imageH;
	}

	public void setImageH(int imageH) {
		this.imageH = imageH;
	}

	public int getImageW() {
		return imageW;
	}

	public void setImageW(int imageW) {
		this.imageW = imageW;
	}

	public int getMyMesType() {
		return myMesType;
	}

	public void setMyMesType(int myMesType) {
		this.myMesType = myMesType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public void setIsComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}

	public boolean isPeopleCard() {
		return isPeopleCard;
	}

	public void setIsPeopleCard(boolean isPeopleCard) {
		this.isPeopleCard = isPeopleCard;
	}

}
