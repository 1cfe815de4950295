package com.zenbeza.social.buscardpay.wuhantong;

/**
 * The Wuhan card last read from the band: its numbers and balance in fen.
 */
public class WhtConst {

    public static String logicNumber;
    public static String physicNumber;
    public static String printNumber;
    public static int balance;
}
