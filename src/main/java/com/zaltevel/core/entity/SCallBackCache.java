/*
 * Pairs an integer action code with a map of string results, both held as public fields.
 */
package com.zaltevel.core.entity;

import java.util.Map;

public class SCallBackCache
{
	public int action;
	public Map<String, String> result;

	public SCallBackCache(int p_action, Map<String, String> p_result)
	{
		this.action = p_action;
		this.result = p_result;
	}

}
