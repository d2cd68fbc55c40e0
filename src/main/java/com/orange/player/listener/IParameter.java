/*
 * A plain holder with public, mutable fields; the constructor stores both values unchanged.
 */
package com.orange.player.listener;

/**
 * 启动游戏的参数：code 为鲜花数，msg 为附带信息
 */
public class IParameter {
    public int code;
    public String msg;

    public IParameter(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
