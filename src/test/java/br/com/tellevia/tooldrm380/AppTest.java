package br.com.tellevia.tooldrm380;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static br.com.tellevia.framework.mobile.ApoioTestes.bmp;
import static br.com.tellevia.framework.mobile.ApoioTestes.esperar;
import static br.com.tellevia.framework.mobile.ApoioTestes.impresso;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.tellevia.framework.mobile.ApoioTestes;
import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.BluetoothSocketStandIn;
import standin.ImpressoraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothSocketStandIn.class})
public class AppTest
{
	private ImpressoraStandIn impressora;

	@Before
	public void setUp() throws Exception
	{
		zerar(DmfSingleton.class, "instancia");
		zerar(DmfSingleton.class, "DMF");
		zerar(Utilidades.class, "instancia");
		zerar(TelleviaLogger.class, "logger");
		TelleviaMobile.numInstances = 1;

		impressora = ImpressoraStandIn.iniciar();
		ApoioTestes.parear("DRM380_0688");
	}

	@After
	public void tearDown() throws Exception
	{
		impressora.close();
	}

	@Test
	public void splashLevaAListaDeImpressorasPareadas() throws Exception
	{
		Intent inicio = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, inicio).setup().get();
		Intent proxima;
		long limite = System.currentTimeMillis() + 20000;
		while ((proxima = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < limite)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progBarSplash)).getProgress());
		assertTrue(splash.isFinishing());
		assertEquals(EscolherImpressoraActivity.class.getName(), proxima.getComponent().getClassName());
		Activity escolher = Robolectric.buildActivity(EscolherImpressoraActivity.class, proxima).setup().get();
		ListView lista = escolher.findViewById(R.id.listViewImpressorasPareadas);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("DRM380_0688", lista.getAdapter().getItem(0));
	}

	@Test
	public void tocarImpressoraConectaEConfirmarAbreMenu()
	{
		EscolherImpressoraActivity tela = conectar();
		assertEquals("Conectada com sucesso", mensagem());
		assertTrue(((CheckedTextView) ((ListView) tela.findViewById(R.id.listViewImpressorasPareadas)).getChildAt(0)).isChecked());
		tela.findViewById(R.id.btnConfirmarImpressora).performClick();
		proxima(tela, MenuActivity.class);
		assertTrue(tela.isFinishing());
	}

	@Test
	public void impressoraForaDeAlcanceMostraErro()
	{
		System.setProperty(ImpressoraStandIn.PROPRIEDADE, "");
		EscolherImpressoraActivity tela = conectar();
		assertEquals("Verifique a comunicação com a impressora e tente novamente.", mensagem());
		assertFalse(((CheckedTextView) ((ListView) tela.findViewById(R.id.listViewImpressorasPareadas)).getChildAt(0)).isChecked());
	}

	@Test
	public void confirmarComImpressoraOfflineAvisa()
	{
		EscolherImpressoraActivity tela = conectar();
		impressora.online = false;
		tela.findViewById(R.id.btnConfirmarImpressora).performClick();
		assertEquals("Conexão: Impressora offline", mensagem());
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	@Test
	public void statusMostraRespostasDaImpressora()
	{
		MenuActivity menu = menu();
		impressora.online = false;
		impressora.firmware = "_2.31";
		menu.findViewById(R.id.btnStatus).performClick();
		StatusActivity status = proxima(menu, StatusActivity.class);
		assertEquals("OFFLINE", texto(status, R.id.tvConexaoResp));
		assertEquals("ADEQUADO", texto(status, R.id.tvNivelPapelResp));
		assertEquals("SEM ERRO", texto(status, R.id.tvErroHardwareResp));
		assertEquals("NORMAL", texto(status, R.id.tvTemperaturaResp));
		assertEquals("2.31", texto(status, R.id.tvFirmwareResp));

		impressora.online = true;
		status.findViewById(R.id.btnAtualizarStatus).performClick();
		assertEquals("ONLINE", texto(status, R.id.tvConexaoResp));
	}

	@Test
	public void statusSemRespostaAvisaSemComunicacao()
	{
		MenuActivity menu = menu();
		impressora.responde = false;
		menu.findViewById(R.id.btnStatus).performClick();
		StatusActivity status = proxima(menu, StatusActivity.class);
		assertEquals("SEM COMUNICAÇÃO COM IMPRESSORA", mensagem());
		assertEquals("OFFLINE", texto(status, R.id.tvConexaoResp));
		assertEquals("--", texto(status, R.id.tvNivelPapelResp));
		assertEquals("--", texto(status, R.id.tvFirmwareResp));
	}

	@Test
	public void configuracaoSalvaVaiNaImpressaoDoTexto() throws Exception
	{
		MenuActivity menu = menu();
		menu.findViewById(R.id.btnAlterarConfigImpresora).performClick();
		AlterarConfigActivity config = proxima(menu, AlterarConfigActivity.class);
		((EditText) config.findViewById(R.id.edtTabelaCod)).setText("16");
		((EditText) config.findViewById(R.id.edtFonte)).setText("8");
		config.findViewById(R.id.btnSalvarConfig).performClick();
		assertEquals("Alteradas com sucesso", mensagem());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		menu = proxima(config, MenuActivity.class);
		menu.findViewById(R.id.btnTextoQrCode).performClick();
		ImprimirTextoQrCodeActivity imprimir = proxima(menu, ImprimirTextoQrCodeActivity.class);
		((EditText) imprimir.findViewById(R.id.edtTexto)).setText("Olá");
		imprimir.findViewById(R.id.btnImprimirTexto).performClick();
		assertEquals("Impressão de texto realizada com sucesso.", mensagem());
		assertEquals("\u001b@\u001bt\u0010\u001b!\u0008Olá\n\n\n\n\n\n", impresso(impressora, "Olá\n\n\n\n\n\n"));
	}

	@Test
	public void qrCodeImpressoEmFaixasEscAsterisco() throws Exception
	{
		MenuActivity menu = menu();
		menu.findViewById(R.id.btnTextoQrCode).performClick();
		ImprimirTextoQrCodeActivity imprimir = proxima(menu, ImprimirTextoQrCodeActivity.class);
		((EditText) imprimir.findViewById(R.id.edtTexto)).setText("DRM380 QR 0688");
		imprimir.findViewById(R.id.btnImprimirQrCode).performClick();
		String esperado = "Impressão de QRCode realizada com sucesso.";
		long limite = System.currentTimeMillis() + 20000;
		while (!esperado.equals(mensagem()) && System.currentTimeMillis() < limite)
		{
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(esperado, mensagem());
		/* depois das faixas: ESC 3 30, ESC a 48, LF */
		impresso(impressora, "\u001b3\u001e\u001ba0\n");
		assertEquals("DRM380 QR 0688", lerQrCode(impressora.impresso()));
	}

	@Test
	public void logoCarregadoEApagado() throws Exception
	{
		CarregarLogoBmpActivity logo = carregarLogo(8);
		assertEquals("Logo carregado com sucesso.", mensagem());
		/* FS q 1, 1 x 1 blocos de 8 pontos, coluna a coluna: so o ponto de cima de cada coluna */
		byte[] esperado = {0x1C, 'q', 1, 1, 0, 1, 0, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80,
				(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80};
		esperar(() -> impressora.logo != null);
		assertArrayEquals(esperado, impressora.logo);

		logo.findViewById(R.id.btnLimparLogo).performClick();
		confirmarSim();
		assertEquals("Logo apagado com sucesso.", mensagem());
		byte[] apagado = {0x1C, 'q', 0};
		esperar(() -> Arrays.equals(apagado, impressora.logo));
		assertArrayEquals(apagado, impressora.logo);
	}

	@Test
	public void logoMaiorQue8KBAvisaTamanho() throws Exception
	{
		carregarLogo(256);
		assertTrue(mensagens().contains("Tamanho do arquivo não suportado.\nEscolha um arquivo com tamanho menor do que 8 KB."));
		assertNull(impressora.logo);
	}

	@Test
	public void logoInexistenteAvisaArquivoNaoEncontrado()
	{
		CarregarLogoBmpActivity logo = abrirLogo();
		((EditText) logo.findViewById(R.id.edtCaminhoLogo)).setText("nao_existe.bmp");
		logo.findViewById(R.id.btnCarregarLogo).performClick();
		confirmarSim();
		assertTrue(mensagens().contains("Arquivo não encontrado no caminho especificado, procure novamente"));
		assertNull(impressora.logo);
	}

	@Test
	public void informacaoAbertaPeloMenu()
	{
		MenuActivity menu = menu();
		assertTrue(shadowOf(menu).clickMenuItem(R.id.action_informacao));
		InfoDrmActivity info = proxima(menu, InfoDrmActivity.class);
		assertFalse(menu.isFinishing());
		assertEquals("Impressora: DRM380_0688", texto(info, R.id.tvNomeImpressora));
		assertEquals("Versão do framework: 05.07.01", texto(info, R.id.tvVersaoFramework));
	}

	private static void zerar(Class<?> classe, String campo) throws Exception
	{
		Field f = classe.getDeclaredField(campo);
		f.setAccessible(true);
		f.set(null, null);
	}

	private static EscolherImpressoraActivity conectar()
	{
		EscolherImpressoraActivity tela = Robolectric.buildActivity(EscolherImpressoraActivity.class).setup().get();
		ListView lista = tela.findViewById(R.id.listViewImpressorasPareadas);
		shadowOf(lista).populateItems();
		shadowOf(lista).performItemClick(0);
		return tela;
	}

	private static MenuActivity menu()
	{
		EscolherImpressoraActivity tela = conectar();
		tela.findViewById(R.id.btnConfirmarImpressora).performClick();
		return proxima(tela, MenuActivity.class);
	}

	private static CarregarLogoBmpActivity abrirLogo()
	{
		MenuActivity menu = menu();
		menu.findViewById(R.id.btnCarregarBitmap).performClick();
		return proxima(menu, CarregarLogoBmpActivity.class);
	}

	/** Carrega pela tela um BMP quadrado de 1 bit com a linha de cima preta. */
	private static CarregarLogoBmpActivity carregarLogo(int lado) throws Exception
	{
		bmp("logo.bmp", lado, lado, (x, y) -> y == 0);
		CarregarLogoBmpActivity logo = abrirLogo();
		((EditText) logo.findViewById(R.id.edtCaminhoLogo)).setText("logo.bmp");
		logo.findViewById(R.id.btnCarregarLogo).performClick();
		confirmarSim();
		return logo;
	}

	private static <T extends Activity> T proxima(Activity origem, Class<T> classe)
	{
		Intent intent = shadowOf(origem).getNextStartedActivity();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	private static void confirmarSim()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String texto(Activity tela, int id)
	{
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static String mensagem()
	{
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static List<String> mensagens()
	{
		List<String> lista = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
		{
			lista.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		}
		return lista;
	}

	/** Remonta as faixas ESC * 33 (24 pontos por coluna, bit 7 em cima) e lê o QR com o zxing. */
	private static String lerQrCode(byte[] b) throws Exception
	{
		int i = 0;
		while (!(b[i] == 0x1B && b[i + 1] == '*' && b[i + 2] == 33))
		{
			i++;
		}
		int largura = (b[i + 3] & 0xFF) | (b[i + 4] & 0xFF) << 8;
		List<byte[]> faixas = new ArrayList<>();
		while (i + 2 < b.length && b[i] == 0x1B && b[i + 1] == '*' && b[i + 2] == 33)
		{
			byte[] faixa = new byte[3 * largura];
			System.arraycopy(b, i + 5, faixa, 0, faixa.length);
			faixas.add(faixa);
			assertEquals(10, b[i + 5 + faixa.length]);
			i += 5 + faixa.length + 1;
		}
		int altura = 24 * faixas.size();
		int[] pontos = new int[largura * altura];
		for (int f = 0; f < faixas.size(); f++)
		{
			for (int x = 0; x < largura; x++)
			{
				for (int y = 0; y < 24; y++)
				{
					boolean preto = (faixas.get(f)[3 * x + y / 8] >> (7 - y % 8) & 1) == 1;
					pontos[(24 * f + y) * largura + x] = preto ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
		}
		RGBLuminanceSource fonte = new RGBLuminanceSource(largura, altura, pontos);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(fonte))).getText();
	}
}
