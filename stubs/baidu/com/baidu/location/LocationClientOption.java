// Stand-in for Baidu's location SDK (a device), which can't be had here: the options of a client.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
