/*
 * Stand-in for com.zpm.sat.comunica.SAT (SAT library, which no registry serves): the SAT-CF-e
 * commands over a channel; the device work and reply forms are in standin.sat.EquipamentoSAT.
 */
package com.zpm.sat.comunica;

import standin.sat.EquipamentoSAT;

public class SAT
{
	private final EquipamentoSAT equipamento;

	public SAT(Canal canal)
	{
		equipamento = canal.equipamento;
	}

	public String EnviarDadosVenda(int numeroSessao, String codigoDeAtivacao, String dadosVenda)
	{
		return equipamento.enviarDadosVenda(numeroSessao, codigoDeAtivacao, dadosVenda);
	}

	public String CancelarUltimaVenda(int numeroSessao, String codigoDeAtivacao, String chave, String dadosCancelamento)
	{
		return equipamento.cancelarUltimaVenda(numeroSessao, codigoDeAtivacao, chave, dadosCancelamento);
	}

	public String ConsultarStatusOperacional(int numeroSessao, String codigoDeAtivacao)
	{
		return equipamento.consultarStatusOperacional(numeroSessao, codigoDeAtivacao);
	}
}
