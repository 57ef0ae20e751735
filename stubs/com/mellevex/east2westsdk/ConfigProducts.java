package com.mellevex.east2westsdk;

/**
 * Plain stand-in for the publisher SDK's product description (the SDK is not part of this project).
 */
public class ConfigProducts {
	public static class Item {
		public String sProductIndex;
		public String sProductName;
		public String sProductPrice;
		public String sUserId;
		public String sProductId;
		public String sProductSamsungId;
		public String sProductXiaomiId;
	}
}
