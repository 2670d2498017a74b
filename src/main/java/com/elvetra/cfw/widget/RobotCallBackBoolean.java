/*
 * Callback that receives a flag, YES as 1 or NO as 0, together with a CommonDialog.
 */
package com.elvetra.cfw.widget;

public interface RobotCallBackBoolean {
    int YES = 1;
    int NO = 0;
    void action(int flag, CommonDialog commonDialog);
}
