/*
 * Stand-in for com.zpm.sat.comunica.CanalUSB (SAT library, which no registry serves): the direct
 * USB channel to the SAT device, here the in-memory device of Canal.
 */
package com.zpm.sat.comunica;

import android.content.Context;

public class CanalUSB extends Canal
{
	public CanalUSB(Context context)
	{
	}
}
