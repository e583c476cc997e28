/*
 * Drives the printer status query of a TelleviaMobile facade against an ImpressoraStandIn over a
 * socket, after DRM380 is stored as the printer in the NFC-e register. setUp starts a fresh
 * printer and resets the static registers, so each test reads its configuration from file.
 * tearDown closes the printer. The one test moves the printer through four states and checks the
 * status code each one yields.
 */
package br.com.tellevia.framework.mobile.gne;

import static org.junit.Assert.assertEquals;

import br.com.tellevia.framework.mobile.ApoioTestes;
import br.com.tellevia.framework.mobile.TelleviaMobile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImpressoraStandIn;

/**
 * Impressora DRM380: status pelo TelleviaMobile (formatador Tellevia_2100, @SOCKET ao stand-in).
 * O logotipo por BMP esta no TelleviaMobileBluetoothTest (so o Bluetooth leva os bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class Drm380Test
{
	private ImpressoraStandIn impressora;

	@Before
	public void setUp() throws Exception
	{
		impressora = ImpressoraStandIn.iniciar();
		ReinicioRegistros.reiniciar();
	}

	@After
	public void tearDown() throws Exception
	{
		impressora.close();
	}

	@Test
	public void statusDrm380InformaOnlinePoucoPapelSemPapelESemResposta()
	{
		TelleviaMobile tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(), ApoioTestes.socket(impressora));
		assertEquals(0, tm.iniciarComunicacao());
		// The model is stored once, before any status query, so every rStatusImpressora_NFCe call
		// below runs with it.
		assertEquals(1, tm.RegAlterarValor_NFCe("CONFIGURACAO\\Impressora", "DRM380"));
		assertEquals(1, tm.rStatusImpressora_NFCe());
		impressora.papel = "POUCO";
		assertEquals(-49, tm.rStatusImpressora_NFCe());
		impressora.papel = "SEM";
		assertEquals(-51, tm.rStatusImpressora_NFCe());
		impressora.responde = false;
		// With responde false the printer sends nothing back, and the status comes out as 0 rather
		// than one of the negative codes.
		assertEquals(0, tm.rStatusImpressora_NFCe());
		tm.fecharComunicacao();
	}
}
