/*
 * Common fields sent with every request, filled once by the constructor from NetConfig and
 * AppUtils when any subclass is created.
 */
package net.torritra.wisdomtree.net.bean;

import net.torritra.utils.AppUtils;
import net.torritra.wisdomtree.net.config.NetConfig;

public abstract class BaseRequest {
	// 每次提交都会带的上的信息
	public int data_ver; // 接口版本号
	public int school_app_type; // 写死为0
	public int platform; // 写死为2
	public int version_code; // app版本号
	public String version_no; // app版本名称
	public String device_no; // 设备唯一识别号
	public String mobile_system; // 设备平台版本号

	/**
	 * Runs before every subclass constructor, so subclasses without a constructor still send these
	 * values.
	 */
	public BaseRequest() {
		this.data_ver = 27;
		this.school_app_type = 0;
		this.platform = 2;
		this.version_code = NetConfig.versionCode;
		this.version_no = NetConfig.versionName;
		this.device_no = AppUtils.getDeviceNo();
		this.mobile_system = AppUtils.getMobileSystem();
	}
}
