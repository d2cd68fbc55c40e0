package com.orange.player.user;

/**
 * 应用所处的服务器环境
 */
public class Environment {
}
