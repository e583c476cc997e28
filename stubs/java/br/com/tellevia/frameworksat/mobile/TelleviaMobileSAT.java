/*
 * Stand-in for br.com.tellevia.frameworksat.mobile.TelleviaMobileSAT (SAT device library, which
 * no registry serves): the SAT-CF-e commands to its SAT device, one in-memory device
 * (standin.sat.EquipamentoSAT) kept across instances.
 */
package br.com.tellevia.frameworksat.mobile;

import android.content.Context;

import standin.sat.EquipamentoSAT;

public class TelleviaMobileSAT
{
	private static final EquipamentoSAT DISPOSITIVO = new EquipamentoSAT("900000002");

	public TelleviaMobileSAT(Context context)
	{
	}

	public String EnviarDadosVenda(int numeroSessao, String codigoDeAtivacao, String dadosVenda)
	{
		return DISPOSITIVO.enviarDadosVenda(numeroSessao, codigoDeAtivacao, dadosVenda);
	}

	public String CancelarUltimaVenda(int numeroSessao, String codigoDeAtivacao, String chave, String dadosCancelamento)
	{
		return DISPOSITIVO.cancelarUltimaVenda(numeroSessao, codigoDeAtivacao, chave, dadosCancelamento);
	}

	public String ConsultarStatusOperacional(int numeroSessao, String codigoDeAtivacao)
	{
		return DISPOSITIVO.consultarStatusOperacional(numeroSessao, codigoDeAtivacao);
	}
}
