package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static br.com.tellevia.framework.mobile.ApoioTestes.impresso;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import br.com.tellevia.framework.mobile.gne.ReinicioRegistros;
import br.com.tellevia.framework.mobile.gne.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ImpressoraStandIn;
import standin.InvoicyStandIn;
import standin.UsbConexaoStandIn;

/**
 * TelleviaMobile pelo @SERIAL (FTDI TELLEVIA, NONUS e DASCOM, pelos stand-ins de stubs/java) e
 * pelo @USB (impressora VID 9144 / PID 5, transferencias pelo shadow UsbConexaoStandIn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbConexaoStandIn.class})
public class TelleviaMobileSerialUsbTest
{
	private static final String DLE_EOT_1 = "\u0010\u0004\u0001";

	private ImpressoraStandIn impressora;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception
	{
		impressora = ImpressoraStandIn.iniciar();
	}

	@After
	public void tearDown() throws Exception
	{
		impressora.close();
	}

	@Test
	public void serialTelleviaRespondeComandoEReconectaEmOutraPorta() throws Exception
	{
		try (ImpressoraStandIn outra = new ImpressoraStandIn())
		{
			/* dois adaptadores FTDI: PORTA e o indice na lista */
			System.setProperty(ImpressoraStandIn.PROPRIEDADE, impressora.endereco() + "," + outra.endereco());
			TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@SERIAL(PORTA=0;VELOCIDADE=115200;TIPOSERIAL=TELLEVIA;TIMEOUT=3000)");
			assertEquals(0, tm.iniciarComunicacao());
			/* a leitura vai ate o CR (GS ACK responde ":000000\r") */
			char[] resposta = new char[8];
			assertEquals(0, tm.enviarResponderComando("\u001d\u0006", resposta));
			assertEquals(":000000 ", new String(resposta));

			assertEquals(0, tm.confParametros("@SERIAL(PORTA=1)"));
			assertEquals(0, tm.enviarComando("B"));
			assertEquals("B", impresso(outra, "B"));
			assertEquals(0, tm.fecharComunicacao());
		}
	}

	@Test
	public void serialNonusEDascomImprimemTextoESoEscrevem() throws Exception
	{
		TelleviaMobile nonus = TelleviaMobile.inicializar(ctx, "@SERIAL(PORTA=0;VELOCIDADE=9600;TIPOSERIAL=NONUS)");
		assertEquals(0, nonus.iniciarComunicacao());
		assertEquals(0, nonus.enviarComando("Linha 1\nLinha 2"));
		assertEquals("Linha 1\nLinha 2\n", impresso(impressora, "Linha 2\n"));
		assertEquals(-1, nonus.enviarResponderComando(DLE_EOT_1, new char[5]));
		nonus.fecharComunicacao();

		impressora.limpar();
		TelleviaMobile dascom = TelleviaMobile.inicializar(ctx, "@SERIAL(PORTA=0;VELOCIDADE=9600;TIPOSERIAL=DASCOM)");
		assertEquals(0, dascom.iniciarComunicacao());
		assertEquals(0, dascom.enviarComando("Ol\u00e1"));
		assertEquals("Ol\u00e1", impresso(impressora, "Ol\u00e1"));
		assertEquals(-1, dascom.enviarResponderComando(DLE_EOT_1, new char[5]));
	}

	/** Impressora USB: interface 0 de controle, interface 1 com saida (0x01) e entrada (0x81). */
	private static UsbDevice impressoraUsb()
	{
		UsbInterface controle = new UsbInterface(0, 0, "controle", 2, 0, 0);
		controle.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x82, 3, 8, 10)});
		UsbInterface dados = new UsbInterface(1, 0, "dados", 10, 0, 0);
		dados.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x01, 2, 64, 0), new UsbEndpoint(0x81, 2, 64, 0)});
		UsbConfiguration configuracao = new UsbConfiguration(1, "impressora", 0x80, 50);
		configuracao.setInterfaces(new UsbInterface[] {controle, dados});
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 9144, 5, 0, 0, 0, "Tellevia", "Impressora", "1.0",
				new UsbConfiguration[] {configuracao}, "0001", false, false, false, false, false)
				.build(new IUsbSerialReader.Stub()
				{
					@Override
					public String getSerial(String pacote)
					{
						return "0001";
					}
				});
	}

	private void conectarUsb()
	{
		shadowOf((UsbManager) ctx.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(impressoraUsb(), true);
	}

	@Test
	public void usbRespondeComandoComBytesDeslocadosEmMais128()
	{
		conectarUsb();
		TelleviaMobile tm = TelleviaMobile.inicializar(ctx, "@USB()");
		assertEquals(0, tm.iniciarComunicacao());
		assertEquals(0, tm.confParametros("@USB(TIMEOUT=500)"));
		assertEquals("500", tm.retornarParametroComunicacao("TIMEOUT"));
		char[] resposta = new char[5];
		assertEquals(0, tm.enviarResponderComando(DLE_EOT_1, resposta));
		assertEquals("" + (char) (0x16 + 128) + (char) 128 + (char) 128 + (char) 128 + (char) 128, new String(resposta));
		/* impressora que nao responde: a leitura esgota o TIMEOUT */
		impressora.responde = false;
		assertEquals(-1, tm.retornarStatusConexao());
		assertEquals(0, tm.fecharComunicacao());
		assertEquals(-1, tm.fecharComunicacao());
	}

	/** Status DLE EOT 4 (DATEC350) pelos ramos SERIAL e USB; a NFC-e consulta o servico stand-in. */
	@Test
	public void statusDoPapelPelaSerialEPeloUsb() throws Exception
	{
		try (InvoicyStandIn invoicy = InvoicyStandIn.iniciar("PK123", "CK456"))
		{
			ReinicioRegistros.reiniciar(invoicy.endereco());
			Utils.RegAlterarValor("CONFIGURACAO\\Impressora", "DATEC350", 1);
			impressora.papel = "POUCO";

			/* sem CR na resposta a serial devolve o que chegou ao fim do TIMEOUT (1 s) */
			TelleviaMobile serial = TelleviaMobile.inicializar(ctx, "@SERIAL(PORTA=0;VELOCIDADE=9600;TIMEOUT=1000)");
			assertEquals(0, serial.iniciarComunicacao());
			assertEquals(-49, serial.rStatusImpressora_NFCe());
			serial.fecharComunicacao();

			conectarUsb();
			TelleviaMobile usb = TelleviaMobile.inicializar(ctx, "@USB(TIMEOUT=500)");
			assertEquals(0, usb.iniciarComunicacao());
			assertEquals(-49, usb.rStatusImpressora_NFCe());
			usb.fecharComunicacao();
		}
	}
}
