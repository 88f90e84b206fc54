package MIDENIA;

/**
 * Layout of one text line for CWATools: the line cut into colour runs.
 */
final class DrawStringInfo {
	/* 存放颜色值，及渲染的起始位置 */
	/**
	 * One row per run: {colour, first char, char count, x offset in pixels, colour escape 0 to 2}.
	 */
    public int [][] colorData=new int[50][5];
    public int charW=0;// 控制宽度
    public int totalWidth=0;// 显示字符总宽度
    public int pos=0;// 记录当前位置 (number of runs used)
}
