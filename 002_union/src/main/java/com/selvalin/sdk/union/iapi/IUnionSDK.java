/*
 * Exposes the id of the distribution channel the SDK reports under.
 */
package com.selvalin.sdk.union.iapi;

public interface IUnionSDK {
	/**
	 * 获取联运渠道ID
	 * @return 联运渠道ID.
	 */
	public String getChannelId();
}
