/*
 * Holds a pay server order answer. It is filled only through setters, and the shown code reads it
 * back only through toString, which formats every field on one line for logs.
 */
package com.vivo.sdkplugin.entity;

import com.vivo.unionsdk.request.ResponseData;

/** The pay server's answer about an order: its response code and message, pay status, numbers, amount and type. */
public class PayOrderInfo extends ResponseData {

    private int respCode;
    private String respMsg;
    private int payStatus;
    private String orderNumber;
    private String transNo;
    private int payAmount;
    private int payType;

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Null strings print as "null". With order A1, trans T9, code 0, message ok, status 1, amount
     * 600 and type 2 the result is "order A1/T9 code 0 ok status 1 amount 600 type 2".
     */
    @Override
    public String toString() {
        return "order " + orderNumber + "/" + transNo + " code " + respCode + " " + respMsg + " status " + payStatus
                + " amount " + payAmount + " type " + payType;
    }
}
