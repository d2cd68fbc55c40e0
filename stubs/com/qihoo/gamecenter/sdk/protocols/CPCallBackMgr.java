/*
 * Stand-in for the 360 Matrix SDK's CPCallBackMgr: the callback through which the SDK asks the
 * game to act (2091 start the game, 258 switch account).
 */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {

    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String functionParams);
    }
}
