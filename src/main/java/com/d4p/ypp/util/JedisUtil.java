/*
 * Each call opens a new Jedis client to the live-room Redis host, so the caller owns the client it
 * gets and should close it.
 */
package com.d4p.ypp.util;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Protocol;

public class JedisUtil {
	/**
	 * 连接直播间消息用的 Redis（HttpURl.JEDIS_URL，端口 6379）
	 */
	public static Jedis getJedis() {
		return new Jedis(HttpURl.JEDIS_URL, Protocol.DEFAULT_PORT);
	}
}
