/*
 * Gson fills these fields from the server's JSON. A reply without status leaves it at 0, which
 * counts as failure. check logs such replies before returning isSuccess, and checkOut does the
 * same.
 */
package main.opalyer.network.data;

import main.opalyer.Root.OrgLog.OLog;

/**
 * 服务器返回 {status, msg, data}，status 为 1 表示成功
 */
public class DResult {
    public int status;
    public String msg;
    public Object data;

    public boolean isSuccess() {
        return status == 1;
    }

    /**
     * 记下服务器拒绝的返回
     */
    public boolean check() {
        if (!isSuccess()) {
            OLog.e("DResult", "status " + status + " msg " + msg);
        }
        return isSuccess();
    }

    public boolean checkOut() {
        return check();
    }
}
