/*
 * Contract for the publishing backend that CppCallJava forwards platform loading, login, quit,
 * account change and payment to, plus the login and quit queries it asks directly.
 */
package com.selranex.zombie;

public interface IPublishChannel 
{
	public static final String PUBLISH_DEMO = "demo";

	public static final String PUBLISH_SELRAVAN = "in_selravan";

	public void doPlatformLoading();
	
	public void doPlatformLogin();
	
	public void doPlatformQuit();
	
	public void doPlatformChangeAccount();
	
	public void pay(final String uid, final String productId, final String productName,
			final String gameOrderId, final float price);
	
	public String getPublishChannel();
	
	public boolean needPlatformLogin();
	
	public boolean needPlatformQuit();
}
