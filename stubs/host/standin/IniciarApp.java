/*
 * The start: launches tooldrm380 the way Android would, from the manifest's launcher, under
 * Robolectric, with the Bluetooth printer stand-in paired as DRM380_0688. It lets the splash run
 * to the printer list, then prints the screen shown and what the printer received.
 * Run: mvn -B -q test -Dtest=IniciarApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothSocketStandIn.class})
public class IniciarApp
{
	@Test
	public void iniciar() throws Exception
	{
		try (ImpressoraStandIn impressora = ImpressoraStandIn.iniciar())
		{
			BluetoothDevice dispositivo = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
			shadowOf(dispositivo).setName("DRM380_0688");
			// Only this shadow device is reported as bonded, so the printer list the app builds
			// from the adapter holds the single name DRM380_0688.
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dispositivo));

			Intent inicio = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity tela = Robolectric.buildActivity(
					Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class), inicio).setup().get();
			Intent proxima;
			while ((proxima = shadowOf(tela).getNextStartedActivity()) == null)
			{
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			tela = Robolectric.buildActivity(
					Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();

			System.out.println("== Tela: " + tela.getClass().getSimpleName() + " - " + tela.getTitle());
			imprimir(tela.getWindow().getDecorView());
			System.out.println("== Impressora recebeu: " + impressora.impresso().length + " bytes");
			System.out.println(impressora.texto());
		}
	}

	private static void imprimir(View v)
	{
		if (v.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (v instanceof ListView)
		{
			ListView lista = (ListView) v;
			for (int i = 0; i < lista.getAdapter().getCount(); i++)
			{
				System.out.println("  [linha] " + lista.getAdapter().getItem(i));
			}
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
		{
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				imprimir(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
