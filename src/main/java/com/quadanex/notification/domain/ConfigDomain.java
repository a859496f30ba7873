/*
 * Holds a CONFIG row's key, 0 until set.
 */
package com.quadanex.notification.domain;

public class ConfigDomain
{
	public Integer id						= 0			;
}
