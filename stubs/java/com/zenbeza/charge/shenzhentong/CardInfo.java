// Stand-in for the maker's card SDK class com.zenbeza.charge.shenzhentong.CardInfo: a Shenzhentong card
// as read from the band.
package com.zenbeza.charge.shenzhentong;

public class CardInfo {
	/** Hex, at most 8 digits. */
	public String cardNo;
	/** Fen. */
	public long balance;
	/** The last load on the card (hex), "" when none. */
	public String lastRecord;

	public CardInfo(String cardNo, long balance, String lastRecord) {
		this.cardNo = cardNo;
		this.balance = balance;
		this.lastRecord = lastRecord;
	}

	@Override
	public String toString() {
		return "CardInfo{cardNo=" + cardNo + ", balance=" + balance + ", lastRecord=" + lastRecord + "}";
	}
}
