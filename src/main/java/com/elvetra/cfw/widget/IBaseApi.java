/*
 * Callback contract for reporting a network failure as a text message.
 */
package com.elvetra.cfw.widget;

public interface IBaseApi {
     void onNetError(String msg) ;
}
