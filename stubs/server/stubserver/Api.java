// Stands in for the app's backend: its state in memory, every endpoint and the live-room Redis publishes.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Protocol;

class Api {
	static class Room {
		String id, anchor, title, stream, livertmp;
		boolean online;
		long start;
		int praise;
		List<String> members = new ArrayList<String>();
	}

	static class Group {
		String id, name, description, owner;
		List<String> members = new ArrayList<String>();
	}

	String base, host;
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	final Map<String, String> sessions = new HashMap<String, String>(); // phoneCode -> userId
	final Map<String, String> sms = new HashMap<String, String>();
	final Map<String, Long> smsTime = new HashMap<String, Long>();
	final Set<String> friends = new HashSet<String>(); // "a|b" with a < b
	final Set<String> black = new LinkedHashSet<String>(); // "owner|blocked"
	final Set<String> follows = new HashSet<String>(); // "fan|anchor"
	final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	final List<JSONObject> ledger = new ArrayList<JSONObject>(), messages = new ArrayList<JSONObject>();
	final JSONArray gifts, movies, cities, banners, meetups;
	final JSONObject version;
	final Random rnd = new Random();
	int nextUser = 100001, nextRoom = 200001, nextGroup = 300001, nextOrder = 1;
	long nextMsg = 1;

	Api(File dir) {
		gifts = (JSONArray) read(dir, "gifts.json");
		movies = (JSONArray) read(dir, "movies.json");
		cities = (JSONArray) read(dir, "cities.json");
		banners = (JSONArray) read(dir, "banners.json");
		meetups = (JSONArray) read(dir, "meetups.json");
		version = (JSONObject) read(dir, "YPPVersion.json");
		long now = System.currentTimeMillis();
		for (Object o : (JSONArray) read(dir, "users.json")) {
			JSONObject u = (JSONObject) o;
			u.put("huanxinCode", code(8));
			if (u.containsKey("locAgo"))
				u.put("locTime", now - u.getLongValue("locAgo") * 60000);
			users.put(u.getString("userId"), u);
			nextUser = Math.max(nextUser, u.getIntValue("userId") + 1);
		}
		for (Object o : meetups)
			((JSONObject) o).put("fqDate", time(now - ((JSONObject) o).getLongValue("fqAgo") * 60000));
	}

	static Object read(File dir, String name) {
		try {
			return JSON.parse(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	Object call(String path, Map<String, String> p, byte[] body) {
		String m = p.get("method");
		if (path.equals("wp/userOperation.do") || path.equals("homepage/myHomePage.do"))
			path += "#" + m;
		if (path.startsWith("files/"))
			return files.get(path.substring(6));
		JSONObject u = users.get(param(p, "userId"));
		switch (path) {
		case "version/YPPVersion.json":
			return new JSONObject().fluentPut("android_version", version.getString("android_version"))
					.fluentPut("android_download_url", url(version.getString("android_download_url")));

		// account
		case "wp/userOperation.do#isLogined": {
			JSONObject account = users.get(sessions.get(param(p, "phoneCode")));
			if (account == null)
				return fail("该设备编号并未在数据库中，请登录");
			return ok().fluentPut("userId", account.getString("userId")).fluentPut("huanxinCode", account.getString("huanxinCode"));
		}
		case "app/updatePhoneCode.do": {
			JSONObject account = byPhone(param(p, "phoneNumber"));
			if (account == null)
				return fail("该手机号未注册");
			if (!account.getString("password").equalsIgnoreCase(param(p, "passWord")))
				return fail("密码错误");
			if (!param(p, "phoneCode").isEmpty())
				sessions.put(param(p, "phoneCode"), account.getString("userId"));
			return ok().fluentPut("userId", account.getString("userId")).fluentPut("huanxinCode", account.getString("huanxinCode"));
		}
		case "app/deleteLogin.do":
			if (u == null)
				return noUser();
			sessions.values().removeAll(Collections.singleton(u.getString("userId")));
			return ok();
		case "wp/userOperation.do#phoneNumberIsHas":
			if (param(p, "phoneNumber").isEmpty())
				return fail("请输入手机号");
			return byPhone(param(p, "phoneNumber")) != null ? fail("该手机号已注册") : ok();
		case "wp/userOperation.do#smsValidate": {
			String phone = param(p, "phoneNumber");
			if (phone.isEmpty())
				return fail("请输入手机号");
			String c = String.format("%06d", rnd.nextInt(1000000));
			sms.put(phone, c);
			smsTime.put(phone, System.currentTimeMillis());
			// The code goes only to this console; nothing is sent to the phone.
			System.out.println("[stubserver] 短信验证码 " + phone + ": " + c);
			return ok();
		}
		case "app/registerAppUser.do": {
			String phone = param(p, "phoneNumber");
			if (byPhone(phone) != null)
				return fail("该手机号已注册");
			if (!smsOk(phone, param(p, "smsCode")))
				return fail("验证码错误或已过期");
			if (param(p, "passWord").isEmpty() || param(p, "nikName").isEmpty())
				return fail("请填写完整的注册信息");
			JSONObject n = new JSONObject();
			String id = "" + nextUser++;
			n.fluentPut("userId", id).fluentPut("phoneNumber", phone).fluentPut("password", param(p, "passWord"))
					.fluentPut("nikName", param(p, "nikName")).fluentPut("sex", param(p, "sex")).fluentPut("area", param(p, "area")).fluentPut("huanxinCode", code(8));
			users.put(id, n);
			sms.remove(phone);
			return ok().fluentPut("userId", id);
		}
		case "wp/userOperation.do#resetPassword": {
			JSONObject account = byPhone(param(p, "phoneNumber"));
			if (account == null)
				return fail("该手机号未注册");
			if (!smsOk(param(p, "phoneNumber"), param(p, "smsCode")))
				return fail("验证码错误或已过期");
			if (param(p, "newPassword").isEmpty())
				return fail("请输入新密码");
			account.put("password", param(p, "newPassword"));
			sms.remove(param(p, "phoneNumber"));
			return ok();
		}

		// profile and uploads
		case "userInfos/findUserInfos.do": {
			if (u == null)
				return noUser();
			JSONObject r = userJson(u);
			if (p.containsKey("friendFlag"))
				r.put("friendFlag", friends.contains(pair(u.getString("userId"), param(p, "friendFlag"))) ? "1" : "0");
			return ok().fluentPut("result", r);
		}
		case "userInfos/updateUserDetails.do":
			if (u == null)
				return noUser();
			for (String k : new String[] { "nikName", "newAge", "sex", "city", "sign" })
				if (p.containsKey(k) && !"null".equals(p.get(k)))
					u.put(k, p.get(k));
			return ok();
		case "tokens/getTokens.do": {
			if (u == null)
				return noUser();
			String t = code(24);
			tokens.put(t, u.getString("userId"));
			return ok().fluentPut("token", t);
		}
		case "upload": {
			if (!tokens.containsKey(param(p, "token")))
				return fail("上传凭证无效");
			if (param(p, "key").isEmpty())
				return fail("缺少文件名");
			files.put(param(p, "key"), body);
			return ok().fluentPut("key", param(p, "key")).fluentPut("url", url("files/" + param(p, "key")));
		}
		case "userInfos/updateHeadImage.do":
			if (u == null)
				return noUser();
			if (!files.containsKey(param(p, "headImage")) || !files.containsKey(param(p, "smallHeadImage")))
				return fail("图片未上传");
			u.put("headImage", "files/" + param(p, "headImage"));
			u.put("smallHeadImage", "files/" + param(p, "smallHeadImage"));
			return ok().fluentPut("headImage", url(u.getString("headImage"))).fluentPut("smallHeadImage", url(u.getString("smallHeadImage")));
		case "yppUserAttestation/addYppUserAttestation.do": {
			if (u == null)
				return noUser();
			u.put("authentication", "1");
			return ok();
		}

		// home lists, cities, follows
		case "homepage/myHomePage.do#getPageHeadImage": {
			JSONArray a = new JSONArray();
			for (Object b : banners)
				a.add(new JSONObject().fluentPut("image", url((String) b)));
			return ok().fluentPut("PageHeadImageList", a);
		}
		case "homepage/myHomePage.do#getHotChannel":
			return channels("hot", null);
		case "homepage/myHomePage.do#getStarChannel":
			return channels("star", null);
		case "homepage/myHomePage.do#getNewestChannel":
			return channels("new", null);
		case "channellistAttention/flndChannellistAttention.do":
			if (!users.containsKey(param(p, "guserId")))
				return noUser();
			return channels("hot", param(p, "guserId"));
		case "homepage/myHomePage.do#getMaiZuoCityList":
			return ok().fluentPut("maiZuoCityList", cities);
		case "channellistAttention/addChannellistAttention.do":
		case "channellistAttention/deleteChannellistAttention.do": {
			String f = param(p, "guserId"), z = param(p, "zuserId");
			if (!users.containsKey(f) || !users.containsKey(z))
				return noUser();
			if (f.equals(z))
				return fail("不能关注自己");
			if (path.contains("add"))
				follows.add(f + "|" + z);
			else
				follows.remove(f + "|" + z);
			return ok().fluentPut("follow", follows.contains(f + "|" + z) ? "1" : "0");
		}

		// live rooms
		case "wp/userOperation.do#getPullJson": {
			if (u == null)
				return noUser();
			String id = u.getString("userId");
			Room r = roomOf(id);
			if (r == null) {
				r = new Room();
				r.id = "" + nextRoom++;
				r.anchor = id;
				rooms.put(r.id, r);
			}
			r.members.clear();
			r.members.add(id);
			JSONObject live = new JSONObject().fluentPut("rtmp", host).fluentPut("http", host).fluentPut("hls", host);
			JSONObject s = new JSONObject(true).fluentPut("id", "z1.ypp." + id).fluentPut("hub", "ypp").fluentPut("title", id)
					.fluentPut("publishKey", code(16)).fluentPut("publishSecurity", "static").fluentPut("disabled", false)
					.fluentPut("profiles", new JSONArray()).fluentPut("hosts", new JSONObject().fluentPut("publish",
							new JSONObject().fluentPut("rtmp", host)).fluentPut("live", live).fluentPut("playback", new JSONObject().fluentPut("http", host)));
			r.stream = s.toJSONString();
			r.livertmp = "rtmp://" + host + "/ypp/" + id;
			return ok().fluentPut("groupId", r.id).fluentPut("json", r.stream);
		}
		case "channelList/updateOnline.do": {
			Room r = roomOf(param(p, "userId"));
			if (r == null)
				return fail("直播间不存在");
			r.online = "1".equals(p.get("online"));
			if (r.online) {
				r.start = System.currentTimeMillis();
				if (!param(p, "title").isEmpty() && !"null".equals(p.get("title")))
					r.title = p.get("title");
			} else {
				r.members.retainAll(Collections.singleton(r.anchor));
				r.praise = 0;
			}
			return ok();
		}
		case "stream/live": { // stub only: the stream source for the player stand-in, by stream name (the anchor's id)
			Room r = roomOf(param(p, "name"));
			return ok().fluentPut("live", r != null && r.online);
		}
		case "huanXinGroup/findGroupUser.do": {
			Room r = rooms.get(param(p, "groupId"));
			return r == null ? fail("直播间不存在") : ok().fluentPut("member", members(r)).fluentPut("praise", r.praise);
		}
		case "huanXinGroup/addGroupUser.do": {
			Room r = rooms.get(param(p, "groupId"));
			if (r == null)
				return fail("直播间不存在");
			if (u == null)
				return noUser();
			if (!r.members.contains(u.getString("userId")))
				r.members.add(u.getString("userId"));
			JSONArray a = members(r);
			publish(r.id, new JSONObject().fluentPut("tag", "addGroupUser").fluentPut("groupArr", a));
			return ok().fluentPut("follow", follows.contains(u.getString("userId") + "|" + r.anchor) ? "1" : "0").fluentPut("groupArr", a);
		}
		case "huanXinGroup/deleteGroupUser.do": {
			String uid = param(p, "userId");
			Room r = rooms.get(param(p, "groupId"));
			if (r != null && !uid.equals(r.anchor) && r.members.remove(uid))
				publish(r.id, new JSONObject().fluentPut("tag", "updataGroupAllUser").fluentPut("groupArr", members(r)));
			return ok();
		}
		case "huanXinGroup/getGift.do": {
			JSONArray a = new JSONArray();
			for (Object o : gifts)
				a.add(giftJson((JSONObject) o));
			return ok().fluentPut("giftList", a);
		}
		case "huanXinGroup/pushGift.do": {
			Room r = rooms.get(param(p, "GID"));
			JSONObject g = gift(param(p, "giftId"));
			int count = Math.max(1, num(param(p, "count")));
			if (r == null)
				return fail("直播间不存在");
			if (u == null)
				return noUser();
			if (g == null || g.getString("giftId").equals("lock"))
				return fail("礼物不存在");
			int price = g.getIntValue("coin") * count;
			if (u.getIntValue("coin") < price)
				return fail("余额不足，请充值");
			JSONObject anchor = users.get(r.anchor);
			u.put("coin", u.getIntValue("coin") - price);
			u.put("spent", u.getIntValue("spent") + price);
			anchor.put("brilliant", anchor.getIntValue("brilliant") + g.getIntValue("brilliant") * count);
			ledger.add(new JSONObject().fluentPut("from", u.getString("userId")).fluentPut("to", r.anchor).fluentPut("groupId", r.id)
					.fluentPut("giftId", g.getString("giftId")).fluentPut("count", count).fluentPut("time", System.currentTimeMillis()));
			JSONObject j = giftJson(g).fluentPut("userId", u.getString("userId")).fluentPut("name", nick(u))
					.fluentPut("headImage", url(u.getString("headImage"))).fluentPut("smallHeadImage", small(u)).fluentPut("count", count)
					.fluentPut("coin", "" + u.getIntValue("coin")).fluentPut("brilliant", "" + anchor.getIntValue("brilliant"));
			JSONObject msg = new JSONObject().fluentPut("tag", "showGiftAnimation").fluentPut("json", j);
			publish(r.id, msg);
			return ok().fluentPut("gift", msg);
		}
		case "userReport/report.do":
			if (u == null)
				return noUser();
			if (!rooms.containsKey(param(p, "reportId")))
				return fail("直播间不存在");
			return ok();
		case "huanXinGroup/showChannelDotPraise.do": {
			Room r = rooms.get(param(p, "groupId"));
			if (r == null)
				return fail("直播间不存在");
			r.praise++;
			publish(r.id, new JSONObject().fluentPut("tag", "showChannelDotPraise").fluentPut("praise", r.praise).fluentPut("sl", "" + (r.members.size() - 1)));
			return ok().fluentPut("praise", r.praise).fluentPut("sl", "" + (r.members.size() - 1));
		}

		// friends, blacklist, chat groups
		case "huanXinFriend/findUserFriend.do": {
			if (u == null)
				return noUser();
			JSONArray a = new JSONArray();
			for (JSONObject f : users.values())
				if (friends.contains(pair(u.getString("userId"), f.getString("userId"))))
					a.add(userJson(f));
			return ok().fluentPut("myUserInfos", userJson(u)).fluentPut("result", a);
		}
		case "huanXinFriend/addUserFriend.do": {
			if (u == null)
				return noUser();
			String f = param(p, "friendUserId");
			if (!users.containsKey(f))
				return fail("该用户不存在");
			if (f.equals(u.getString("userId")))
				return fail("不能添加自己为好友");
			friends.add(pair(f, u.getString("userId")));
			black.remove(u.getString("userId") + "|" + f);
			return ok();
		}
		case "huanXinFriend/findBlacklistFriendList.do": {
			if (u == null)
				return noUser();
			JSONArray a = new JSONArray();
			for (String b : black)
				if (b.startsWith(u.getString("userId") + "|")) {
					JSONObject f = users.get(b.substring(b.indexOf('|') + 1));
					a.add(new JSONObject(true).fluentPut("userId", f.getString("userId")).fluentPut("headImage", url(f.getString("headImage")))
							.fluentPut("title", orEmpty(f.getString("sign")).isEmpty() ? null : f.getString("sign")).fluentPut("nikName", nick(f)).fluentPut("grade", grade(f)));
				}
			return ok().fluentPut("result", a);
		}
		case "huanXinFriend/addBlacklist.do":
		case "huanXinFriend/deleteBlacklist.do": {
			String f = param(p, "friendUserId");
			if (u == null || !users.containsKey(f))
				return noUser();
			if (path.contains("add")) {
				black.add(u.getString("userId") + "|" + f);
				friends.remove(pair(f, u.getString("userId")));
			} else
				black.remove(u.getString("userId") + "|" + f);
			return ok();
		}
		case "huanXinChatRoom/addChatRoom.do": {
			if (!users.containsKey(param(p, "owner")))
				return noUser();
			if (param(p, "name").isEmpty())
				return fail("群名称不能为空");
			Group g = new Group();
			g.id = "" + nextGroup++;
			g.name = param(p, "name");
			g.description = param(p, "description");
			g.owner = param(p, "owner");
			g.members.add(g.owner);
			groups.put(g.id, g);
			return ok().fluentPut("chatroomId", g.id);
		}
		case "huanXinChatRoomList/addChatRoomListMoreUser.do": {
			Group g = groups.get(param(p, "chatroomId"));
			if (g == null)
				return fail("群组不存在");
			String[] ids = param(p, "userIdArr").split(",", -1);
			for (String id : ids)
				if (!users.containsKey(id.trim()))
					return fail("用户不存在");
			for (String id : ids)
				if (!g.members.contains(id.trim()))
					g.members.add(id.trim());
			return ok();
		}

		// movies, meet-ups, locations
		case "homepage/movieList.do": {
			int size = Math.max(1, num(param(p, "pageSize"))), page = Math.max(1, num(param(p, "pageIndex")));
			String city = param(p, "cityId");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object o : movies) {
				JSONObject mv = (JSONObject) o;
				JSONArray cs = mv.getJSONArray("cities");
				if (mv.getString("isShow").equals(param(p, "isShow")) && (cs.isEmpty() || cs.contains(city) || !knownCity(city)))
					l.add(mv);
			}
			JSONArray a = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) {
				JSONObject mv = l.get(i);
				Set<String> ls = liked(mv.getString("movieId"));
				a.add(new JSONObject(true).fluentPut("movieId", mv.getString("movieId")).fluentPut("movieName", mv.getString("movieName"))
						.fluentPut("rectangleImage", url(mv.getString("rectangleImage"))).fluentPut("score", mv.getString("score"))
						.fluentPut("likes", mv.getIntValue("likes") + ls.size()).fluentPut("isLike", ls.contains(param(p, "userId")) ? "1" : "0"));
			}
			return ok().fluentPut("data", new JSONObject().fluentPut("movietList", a).fluentPut("countPage", (l.size() + size - 1) / size));
		}
		case "likes/likeMovie.do":
		case "likes/cancelLikeMovie.do":
			if (u == null)
				return noUser();
			if (movie(param(p, "movieId")) == null)
				return fail("影片不存在");
			if (path.contains("cancel"))
				liked(param(p, "movieId")).remove(u.getString("userId"));
			else
				liked(param(p, "movieId")).add(u.getString("userId"));
			return ok().fluentPut("likes", movie(param(p, "movieId")).getIntValue("likes") + liked(param(p, "movieId")).size());
		case "movie/movietogeTher.do": {
			JSONArray a = new JSONArray();
			for (Object o : meetups) {
				JSONObject y = (JSONObject) o, f = users.get(y.getString("userId")), mv = movie(y.getString("movieId"));
				a.add(new JSONObject(true).fluentPut("ID", y.getIntValue("ID")).fluentPut("userId", f.getString("userId"))
						.fluentPut("userImage", url(f.getString("headImage"))).fluentPut("userName", nick(f)).fluentPut("userAge", age(f))
						.fluentPut("userSex", orEmpty(f.getString("sex"))).fluentPut("userGrade", "" + grade(f)).fluentPut("movieImage", url(mv.getString("rectangleImage")))
						.fluentPut("movieName", mv.getString("movieName")).fluentPut("cinemaName", y.getString("cinemaName")).fluentPut("markNote", y.getString("markNote"))
						.fluentPut("jhDate", y.getString("jhDate")).fluentPut("fqDate", y.getString("fqDate")).fluentPut("mode", y.getIntValue("mode")));
			}
			return ok().fluentPut("data", a);
		}
		case "adduserLocation/add.do":
		case "userLocation/getUerLocation.do": {
			if (u == null)
				return noUser();
			try {
				double lat = Double.parseDouble(param(p, "latitude")), lng = Double.parseDouble(param(p, "longitude"));
				u.fluentPut("lat", lat).fluentPut("lng", lng).put("locTime", System.currentTimeMillis());
			} catch (NumberFormatException e) {
				if (!u.containsKey("locTime"))
					return fail("经纬度获取失败");
			}
			if (path.startsWith("adduserLocation")) {
				JSONObject near = (JSONObject) cities.get(0);
				for (Object c : cities)
					if (km(u, (JSONObject) c) < km(u, near))
						near = (JSONObject) c;
				return ok().fluentPut("cityId", near.getString("cityId"));
			}
			final Map<JSONObject, Double> d = new HashMap<JSONObject, Double>();
			for (JSONObject f : users.values())
				if (f != u && f.containsKey("locTime"))
					d.put(f, km(u, f));
			List<JSONObject> l = new ArrayList<JSONObject>(d.keySet());
			Collections.sort(l, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(d.get(a), d.get(b));
				}
			});
			JSONArray a = new JSONArray();
			for (JSONObject f : l)
				a.add(new JSONObject(true).fluentPut("userId", f.getString("userId")).fluentPut("nikName", nick(f)).fluentPut("headImage", url(f.getString("headImage")))
						.fluentPut("sex", orEmpty(f.getString("sex"))).fluentPut("distance", String.format("%.2fkm", d.get(f)))
						.fluentPut("updateTime", time(f.getLongValue("locTime"))).fluentPut("friendFlag", friends.contains(pair(f.getString("userId"), u.getString("userId"))) ? "1" : "0"));
			return ok().fluentPut("sucessArray", a);
		}

		// money
		case "userWallet/recharge.do": {
			if (u == null)
				return noUser();
			int money = num(param(p, "money"));
			if (money <= 0)
				return fail("充值金额不正确");
			return order(u, "recharge", "" + money, "银币充值");
		}
		case "movie/payForMovie.do":
		case "movie/payForMovieByCoin.do": {
			if (u == null)
				return noUser();
			JSONObject pj;
			try {
				pj = JSON.parseObject(param(p, "payJson"));
			} catch (Exception e) {
				pj = null;
			}
			if (pj == null || num(pj.getString("price")) <= 0)
				return fail("订单信息不正确");
			if (path.endsWith("payForMovie.do"))
				return order(u, "film", pj.getString("price"), "影票 " + orEmpty(pj.getString("movieName")));
			int price = num(pj.getString("price"));
			if (u.getIntValue("coin") < price)
				return fail("余额不足，请充值");
			u.put("coin", u.getIntValue("coin") - price);
			JSONObject r = order(u, "film", "" + price, "影票 " + orEmpty(pj.getString("movieName")));
			orders.get(r.getString("orderId")).put("paid", "coin");
			return r.fluentPut("coin", "" + u.getIntValue("coin"));
		}
		case "pay/notify": {
			JSONObject o = orders.get(param(p, "out_trade_no"));
			if (o == null)
				return fail("订单不存在");
			JSONObject payer = users.get(o.getString("userId"));
			// Any request naming an order marks it paid. Alipay's notify also carries trade_status
			// and a signature, and neither is read here.
			if (o.getString("paid") == null) {
				o.put("paid", "alipay");
				if (o.getString("kind").equals("recharge"))
					payer.put("coin", payer.getIntValue("coin") + num(o.getString("money")) * 10);
			}
			return ok().fluentPut("orderId", o.getString("orderId")).fluentPut("coin", "" + payer.getIntValue("coin"));
		}

		// IM stand-in
		case "im/login": {
			JSONObject account = users.get(param(p, "user"));
			return account != null && account.getString("huanxinCode").equals(param(p, "password")) ? ok() : fail("用户名或密码错误");
		}
		case "im/send": {
			String from = param(p, "from"), to = param(p, "to"), type = param(p, "chatType");
			if (!users.containsKey(from))
				return noUser();
			if (type.equals("1") ? !users.containsKey(to) : !type.equals("2") || !member(from, to))
				return fail("会话不存在");
			if (type.equals("1") && black.contains(to + "|" + from))
				return fail("你已被对方拉黑");
			JSONObject msg = new JSONObject(true).fluentPut("msgId", nextMsg++).fluentPut("from", from).fluentPut("to", to).fluentPut("chatType", type)
					.fluentPut("type", param(p, "type")).fluentPut("body", param(p, "body")).fluentPut("time", System.currentTimeMillis());
			messages.add(msg);
			return ok().fluentPut("msg", msg);
		}
		case "im/messages": {
			String who = param(p, "user");
			long after = num(param(p, "after"));
			JSONArray a = new JSONArray();
			for (JSONObject msg : messages)
				if (msg.getLongValue("msgId") > after && (msg.getString("chatType").equals("1") ? who.equals(msg.getString("from")) || who.equals(msg.getString("to"))
						: member(who, msg.getString("to"))))
					a.add(msg);
			return ok().fluentPut("messages", a);
		}
		case "im/groups": {
			JSONArray a = new JSONArray();
			for (Group g : groups.values())
				if (g.members.contains(param(p, "user")))
					a.add(new JSONObject(true).fluentPut("groupId", g.id).fluentPut("groupName", g.name).fluentPut("description", g.description).fluentPut("owner", g.owner));
			return ok().fluentPut("groups", a);
		}
		}
		return null;
	}

	static JSONObject ok() {
		return new JSONObject(true).fluentPut("status", "9999").fluentPut("message", "成功");
	}

	static JSONObject fail(String msg) {
		return new JSONObject(true).fluentPut("status", "1").fluentPut("message", msg);
	}

	static JSONObject noUser() {
		return fail("您输入userId不存在");
	}

	static String param(Map<String, String> p, String k) {
		return orEmpty(p.get(k));
	}

	static String orEmpty(String x) {
		return x == null ? "" : x;
	}

	static int num(String x) {
		try {
			return (int) Math.round(Double.parseDouble(x.trim()));
		} catch (Exception e) {
			return 0;
		}
	}

	static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	String code(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n)
			b.append(Integer.toHexString(rnd.nextInt(16)));
		return b.toString();
	}

	static String time(long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return f.format(new Date(t));
	}

	String url(String x) {
		return x == null || x.isEmpty() || x.startsWith("http") ? orEmpty(x) : base + x;
	}

	boolean smsOk(String phone, String c) {
		Long t = smsTime.get(phone);
		return !c.isEmpty() && c.equals(sms.get(phone)) && System.currentTimeMillis() - t < 10 * 60000;
	}

	JSONObject byPhone(String phone) {
		for (JSONObject u : users.values())
			if (u.getString("phoneNumber").equals(phone))
				return u;
		return null;
	}

	Room roomOf(String anchor) {
		for (Room r : rooms.values())
			if (r.anchor.equals(anchor))
				return r;
		return null;
	}

	boolean member(String user, String to) {
		return groups.containsKey(to) ? groups.get(to).members.contains(user) : rooms.containsKey(to) && rooms.get(to).members.contains(user);
	}

	boolean knownCity(String id) {
		for (Object c : cities)
			if (((JSONObject) c).getString("cityId").equals(id))
				return true;
		return false;
	}

	JSONObject gift(String id) {
		for (Object o : gifts)
			if (((JSONObject) o).getString("giftId").equals(id))
				return (JSONObject) o;
		return null;
	}

	JSONObject movie(String id) {
		for (Object o : movies)
			if (((JSONObject) o).getString("movieId").equals(id))
				return (JSONObject) o;
		return null;
	}

	Set<String> liked(String movieId) {
		if (!likes.containsKey(movieId))
			likes.put(movieId, new HashSet<String>());
		return likes.get(movieId);
	}

	static int grade(JSONObject u) {
		return Math.min(31, 1 + (u.getIntValue("spent") + u.getIntValue("brilliant")) / 100);
	}

	static String nick(JSONObject u) {
		return orEmpty(u.getString("nikName")).isEmpty() ? u.getString("userId") : u.getString("nikName");
	}

	String small(JSONObject u) {
		return url(u.containsKey("smallHeadImage") ? u.getString("smallHeadImage") : u.getString("headImage"));
	}

	static String age(JSONObject u) {
		String[] d = orEmpty(u.getString("newAge")).split("-");
		if (d.length != 3)
			return orEmpty(u.getString("newAge"));
		Calendar now = Calendar.getInstance();
		int a = now.get(Calendar.YEAR) - num(d[0]);
		if (now.get(Calendar.MONTH) + 1 < num(d[1]) || now.get(Calendar.MONTH) + 1 == num(d[1]) && now.get(Calendar.DAY_OF_MONTH) < num(d[2]))
			a--;
		return "" + a;
	}

	/** The distance in km between two places that hold "lat" and "lng". */
	static double km(JSONObject a, JSONObject b) {
		double lat1 = a.getDoubleValue("lat"), lng1 = a.getDoubleValue("lng"), lat2 = b.getDoubleValue("lat"), lng2 = b.getDoubleValue("lng");
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	int count(Set<String> pairs, String id, int side) {
		int n = 0;
		for (String x : pairs) {
			String[] ab = x.split("\\|");
			if (side < 0 ? ab[0].equals(id) || ab[1].equals(id) : ab[side].equals(id))
				n++;
		}
		return n;
	}

	int gifts(String key, String id) {
		int n = 0;
		for (JSONObject l : ledger)
			if (l.getString(key).equals(id))
				n += l.getIntValue("count");
		return n;
	}

	JSONObject userJson(JSONObject u) {
		String id = u.getString("userId");
		JSONObject o = new JSONObject(true).fluentPut("userId", id).fluentPut("ID", id).fluentPut("nikName", nick(u));
		for (String k : new String[] { "sex", "newAge", "city", "province", "area", "sign", "authentication" })
			o.put(k, orEmpty(u.getString(k)));
		return o.fluentPut("age", age(u)).fluentPut("headImage", url(u.getString("headImage"))).fluentPut("smallHeadImage", small(u)).fluentPut("codeImage", "")
				.fluentPut("coin", "" + u.getIntValue("coin")).fluentPut("brilliant", "" + u.getIntValue("brilliant"))
				.fluentPut("contribution", "" + u.getIntValue("spent")).fluentPut("grade", "" + grade(u))
				.fluentPut("myFans", "" + count(follows, id, 1)).fluentPut("myMark", "" + count(follows, id, 0))
				.fluentPut("myFriendCount", "" + count(friends, id, -1)).fluentPut("myShouGift", "" + gifts("to", id))
				.fluentPut("mySongGift", "" + gifts("from", id));
	}

	JSONArray members(Room r) {
		JSONArray a = new JSONArray();
		for (String id : r.members)
			a.add(userJson(users.get(id)));
		return a;
	}

	JSONObject giftJson(JSONObject g) {
		return new JSONObject(true).fluentPut("giftId", g.getString("giftId")).fluentPut("giftName", g.getString("giftName"))
				.fluentPut("giftImage", url(g.getString("giftImage"))).fluentPut("coin", "" + g.getIntValue("coin"))
				.fluentPut("brilliant", "" + g.getIntValue("brilliant")).fluentPut("repeating", g.getString("repeating"))
				.fluentPut("giftAnimation", url(g.getString("giftAnimation"))).fluentPut("giftAnimationTime", g.containsKey("giftAnimationTime") ? g.getString("giftAnimationTime") : "0")
				.fluentPut("giftVoice", url(g.getString("giftVoice")));
	}

	JSONObject channels(final String kind, String fan) {
		List<Room> l = new ArrayList<Room>();
		for (Room r : rooms.values())
			if (r.online && (fan == null || follows.contains(fan + "|" + r.anchor)))
				l.add(r);
		Collections.sort(l, new Comparator<Room>() {
			public int compare(Room a, Room b) {
				return Long.compare(score(kind, b), score(kind, a));
			}
		});
		JSONArray a = new JSONArray();
		for (Room r : l) {
			JSONObject u = users.get(r.anchor);
			a.add(new JSONObject(true).fluentPut("groupId", r.id).fluentPut("userId", r.anchor).fluentPut("livertmp", r.livertmp)
					.fluentPut("headImage", url(u.getString("headImage"))).fluentPut("nikName", nick(u)).fluentPut("province", orEmpty(u.getString("province")))
					.fluentPut("sl", "" + (r.members.size() - 1)).fluentPut("title", r.title != null ? r.title : u.getString("sign")).fluentPut("grade", grade(u)));
		}
		return ok().fluentPut("okArray", a);
	}

	long score(String kind, Room r) {
		return kind.equals("hot") ? r.members.size() * 100000L + r.praise : kind.equals("star") ? users.get(r.anchor).getIntValue("brilliant") : r.start;
	}

	JSONObject order(JSONObject u, String kind, String money, String subject) {
		String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
		orders.put(id, new JSONObject().fluentPut("orderId", id).fluentPut("userId", u.getString("userId")).fluentPut("kind", kind)
				.fluentPut("money", money));
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@ypp.example\"&out_trade_no=\"" + id + "\"&subject=\"" + subject
				+ "\"&body=\"" + subject + "\"&total_fee=\"" + money + "\"&notify_url=\"" + base + "pay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		return ok().fluentPut("orderId", id).fluentPut("orderInfo", info);
	}

	void publish(String channel, JSONObject msg) {
		Jedis j = null;
		try {
			j = new Jedis(System.getProperty("ypp.redis", "127.0.0.1"), Protocol.DEFAULT_PORT, 3000);
			j.publish(channel, JSON.toJSONString(msg));
		} catch (Exception e) {
			System.out.println("[stubserver] redis publish failed: " + e);
		} finally {
			if (j != null)
				j.close();
		}
	}
}
