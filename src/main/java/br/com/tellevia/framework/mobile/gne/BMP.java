/*
 * Turns a 1-bit BMP into an ESC/POS command that stores a logo in the printer, written into a byte
 * buffer the caller supplies. fnCarregarLogoBMP finds the file, reads all of it, and gets the
 * pixel offset, width and height from the header through lerInteiro. It then repacks the stored
 * rows into the column-by-column layout the command expects, with 8 vertical dots per byte.
 */
package br.com.tellevia.framework.mobile.gne;

import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.File;
import java.io.FileInputStream;

/**
 * Monta o comando que grava o logotipo na memoria nao volatil da impressora (ESC/POS FS q 1 xL xH
 * yL yH d1..dk, imagem NV numero 1), impresso depois por FS p 1 '0'. A origem e um BMP de 1 bit
 * por ponto.
 */
public class BMP
{
	/**
	 * Le o BMP e escreve o comando em logo, a partir da posicao 0. Largura e altura sao lidas dos
	 * bytes 18-21 e 22-25 (little-endian) e os pontos a partir do deslocamento dos bytes 10-13
	 * (62 no BMP monocromatico); as linhas ficam de baixo para cima quando a altura e positiva e
	 * os bits sao invertidos (no BMP o bit 1 e branco, na impressora e ponto impresso). Os dados
	 * do FS q vao coluna a coluna, cada byte com 8 pontos na vertical (bit 7 em cima); largura e
	 * altura sao completadas ate multiplos de 8 com branco.
	 *
	 * @param pszLogotipo caminho do BMP; sem "/" e lido da raiz do armazenamento externo
	 * @param logo buffer do comando, preenchido em sequencia
	 * @return 1 quando o comando coube no buffer
	 * @throws TelleviaException "Arquivo nao encontrado" quando o arquivo nao existe, e
	 *             "[length=N; index=N]" quando o comando nao cabe no buffer
	 */
	public int fnCarregarLogoBMP(String pszLogotipo, byte[] logo) throws TelleviaException
	{
		File arquivo;

		// A name without a slash is looked up under external storage; any path with a slash,
		// relative or absolute, is used as given.
		if(pszLogotipo.contains("/"))
		{
			arquivo = new File(pszLogotipo);
		}
		else
		{
			arquivo = new File(Environment.getExternalStorageDirectory(), pszLogotipo);
		}

		if(!arquivo.isFile())
		{
			throw new TelleviaException(Utils.D_RET_ERRO_ARQUIVO, "Arquivo nao encontrado: " + pszLogotipo);
		}

		byte[] dados = new byte[(int) arquivo.length()];

		try
		{
			FileInputStream leitor = new FileInputStream(arquivo);
			int lidos = 0;

			// read may return fewer bytes than asked for, so the loop keeps reading until the
			// array is full or the stream ends.
			while(lidos < dados.length)
			{
				int parte = leitor.read(dados, lidos, dados.length - lidos);

				if(parte < 0)
				{
					break;
				}
				lidos += parte;
			}
			leitor.close();
		}
		catch(Exception exc)
		{
			throw new TelleviaException(Utils.D_RET_ERRO_ARQUIVO, "Erro na leitura do arquivo " + pszLogotipo);
		}

		/* Cabecalho do BMP */
		int inicio = lerInteiro(dados, 10);
		int largura = lerInteiro(dados, 18);
		int altura = lerInteiro(dados, 22);
		boolean deBaixoParaCima = altura > 0;

		altura = Math.abs(altura);

		/* Cada linha do BMP ocupa um multiplo de 4 bytes */
		int bytesLinha = ((largura + 31) / 32) * 4;
		int xBytes = (largura + 7) / 8;
		int yBytes = (altura + 7) / 8;
		int iPos = 0;

		try
		{
			logo[iPos] = 0x1C;
			iPos++;
			logo[iPos] = 'q';
			iPos++;
			logo[iPos] = 1;
			iPos++;
			logo[iPos] = (byte) (xBytes & 0xFF);
			iPos++;
			logo[iPos] = (byte) (xBytes >> 8);
			iPos++;
			logo[iPos] = (byte) (yBytes & 0xFF);
			iPos++;
			logo[iPos] = (byte) (yBytes >> 8);
			iPos++;

			// The command holds xBytes*8*yBytes data bytes after its 7-byte header. For the 100 x
			// 60 example that is 7 + 104*8 = 839 bytes, so logo must be at least that long.
			for(int x = 0; x < xBytes * 8; x++)
			{
				for(int yb = 0; yb < yBytes; yb++)
				{
					int valor = 0;

					for(int b = 0; b < 8; b++)
					{
						int y = yb * 8 + b;

						if(x < largura && y < altura)
						{
							// A bottom-up file stores the top image row last, so screen row y is
							// read from stored row altura - 1 - y.
							int linha = deBaixoParaCima ? (altura - 1 - y) : y;
							int indice = inicio + linha * bytesLinha + x / 8;

							// Bit 7 - x%8 is pixel x within its byte. A 0 bit sets bit 7 - b, so
							// the top dot of each group of 8 lands in bit 7. Indexes past the end
							// of the file are left blank.
							if(indice < dados.length && ((dados[indice] >> (7 - x % 8)) & 1) == 0)
							{
								valor |= 0x80 >> b;
							}
						}
					}
					logo[iPos] = (byte) valor;
					iPos++;
				}
			}
		}
		catch(ArrayIndexOutOfBoundsException exc)
		{
			// Running past the end of logo shows up as an index exception; iPos reports how many
			// bytes were written before it.
			throw new TelleviaException(Utils.D_RET_ERRO_METODO, "Logotipo maior que o buffer ["
					+ "length=" + logo.length + "; index=" + iPos + "]");
		}

		return 1;
	}

	/* Inteiro de 32 bits little-endian; fora do arquivo conta como 0 */
	private int lerInteiro(byte[] dados, int posicao)
	{
		int valor = 0;

		// The value is built from the highest byte down, so bytes 3E 00 00 00 at posicao read as
		// 62. Bytes past the array count as 0, so a truncated header gives a width or height of 0.
		for(int i = 3; i >= 0; i--)
		{
			valor <<= 8;
			if(posicao + i < dados.length)
			{
				valor |= dados[posicao + i] & 0xFF;
			}
		}
		return valor;
	}
}
