// Stand-in for the maker's card SDK class com.zenbeza.charge.CardInfo: a City-link card as read from
// the band.
package com.zenbeza.charge;

public class CardInfo {
	public String cardNo;
	/** Yuan, two decimals, e.g. "50.00". */
	public String balance;

	public CardInfo(String cardNo, String balance) {
		this.cardNo = cardNo;
		this.balance = balance;
	}

	@Override
	public String toString() {
		return "CardInfo{cardNo=" + cardNo + ", balance=" + balance + "}";
	}
}
