package com.mellevex.east2westsdk;

/**
 * Plain stand-in for the publisher SDK's data types (the SDK is not part of this project).
 */
public class Const {
	public enum LoginType {
		LOGIN_HUAWEI_REQUIRED
	}

	public static class GameUser {
		public String uid;

		public GameUser(String uid) {
			this.uid = uid;
		}
	}

	public static class GameItem {
		public String index;

		public GameItem(String index) {
			this.index = index;
		}
	}

	public static class PackageGameItem {
	}
}
