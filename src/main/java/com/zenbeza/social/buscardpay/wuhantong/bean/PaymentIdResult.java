package com.zenbeza.social.buscardpay.wuhantong.bean;

/**
 * Reply of the payment-id query: whether the card has a paid order waiting and its id and amount (fen),
 * with the same resp_code and resp_detail layout as the other result classes here.
 */
public class PaymentIdResult {

    private int resp_code;
    private Detail resp_detail;

    public int getResp_code() {
        return resp_code;
    }

    public Detail getResp_detail() {
        return resp_detail;
    }

    public static class Detail {

        private int hasOrder;
        private String payment_id;
        private int cash_fee;

        public int getHasOrder() {
            return hasOrder;
        }

        public String getPayment_id() {
            return payment_id;
        }

        public int getCash_fee() {
            return cash_fee;
        }
    }
}
