package RENBEVO;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Font;

/// <summary>
/// Font bank of the UI. Each library is a MIDP system font described by one row of a table file
/// (format of CWATools.getShort2DArray): {face, style, size} with the Font constants, e.g.
/// {0, 1, 0} is the bold medium system font. Library -1, or a number the file does not have,
/// means the caller's default font.<BR>
/// 字库: 每个字库是一种系统字体.<BR>
/// </summary>
public class RENBEVOFonts
{
	private Font[] libraries = new Font[0];

	/**
	 * @param height nominal pixel height of the bank; the fonts listed in the file decide the real
	 *               size
	 */
	public RENBEVOFonts(int height)
	{
	}

	/**
	 * Reads the libraries from the table file at path. A missing or unreadable file leaves no
	 * libraries, so everything is drawn with the default font.
	 */
	public void LoadFonts(String path)
	{
		short[][] rows = null;
		try
		{
			rows = CWATools.getShort2DArray(CWATools.getInputStream(path));
		}
		catch (RuntimeException e)
		{
			System.out.println("font bank " + path + ": " + e);
		}
		if (rows == null)
		{
			libraries = new Font[0];
			return;
		}
		libraries = new Font[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			try
			{
				libraries[i] = Font.getFont(rows[i][0], rows[i][1], rows[i][2]);
			}
			catch (RuntimeException e)
			{
				// A short row or values that are not Font constants leave the library empty.
				libraries[i] = null;
			}
		}
	}

	/**
	 * The font of library, or def when the bank has no such library.
	 */
	public Font GetFont(int library, Font def)
	{
		if (library >= 0 && library < libraries.length && libraries[library] != null)
		{
			return libraries[library];
		}
		return def;
	}
}
