/*
 * The result code arrives beside an OrderResultInfo, which carries its own resultCode field.
 */
package com.vivo.unionsdk.open;

/** Told the result of a pay: 0 paid, -1 failed or ended with no result, another code as the pay service gives it. */
public interface VivoPayCallback {

    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
