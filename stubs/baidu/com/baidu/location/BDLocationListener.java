// Stand-in for Baidu's location SDK (a device), which can't be had here: receives location fixes.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
