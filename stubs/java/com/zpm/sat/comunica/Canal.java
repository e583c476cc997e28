/*
 * Stand-in for the channel type of the com.zpm.sat.comunica SAT library, which no registry serves:
 * what SAT talks through. Both channels reach the same in-memory SAT device (standin.sat).
 */
package com.zpm.sat.comunica;

import standin.sat.EquipamentoSAT;

public abstract class Canal
{
	static final EquipamentoSAT DISPOSITIVO = new EquipamentoSAT("900000001");

	final EquipamentoSAT equipamento = DISPOSITIVO;
}
