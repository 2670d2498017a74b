/*
 * Contract for showing and hiding a loading indicator, implemented by LibBaseDialog.
 */
package com.elvetra.cfw.widget;

public interface IView {

     void showLoadingView() ;

     void hiddenLoadingView() ;
}
