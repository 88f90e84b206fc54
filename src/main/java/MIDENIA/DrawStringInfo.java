package MIDENIA;

final class DrawStringInfo {
	/* 存放颜色值，及渲染的起始位置 */
    public int [][] colorData=new int[50][5];
    public int charW=0;// 控制宽度
    public int totalWidth=0;// 显示字符总宽度
    public int pos=0;// 记录当前位置
}
