/*
 * Per-message results; DianXinTools registers itself through addMySmsSenderInterface.
 */
package com.zy.ldys;

public interface MySmsSenderInterface
{
	public void sendSuccess();
	public void sendFail();
}
