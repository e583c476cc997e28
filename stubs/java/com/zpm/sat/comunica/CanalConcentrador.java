/*
 * Stand-in for com.zpm.sat.comunica.CanalConcentrador (SAT library, which no registry serves): the
 * channel through a USB concentrator to the SAT device, here the in-memory device of Canal.
 */
package com.zpm.sat.comunica;

public class CanalConcentrador extends Canal
{
	public CanalConcentrador()
	{
	}
}
