package RENBEVO;

/// <summary>
/// A plain rectangle: position and size in screen pixels.<BR>
/// 矩形区域.<BR>
/// </summary>
public class RENBEVORectangle
{
	public int X;
	public int Y;
	public int Width;
	public int Height;

	/**
	 * An empty rectangle at (0, 0); it contains no point.
	 */
	public RENBEVORectangle()
	{
	}

	public RENBEVORectangle(int x, int y, int width, int height)
	{
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}

	/**
	 * The left and top edges are inside, the right and bottom edges are not: (10,10,20,20) contains
	 * (10,10) and (29,29) but not (30,10).
	 */
	public boolean Contains(int x, int y)
	{
		return x >= X && x < X + Width && y >= Y && y < Y + Height;
	}
}
