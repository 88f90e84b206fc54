package MIDENIA;

/**
 * 引擎公共标记接口。
 * 引擎类与游戏类都实现它；它不声明常量也不声明方法，按键组合直接写在调用处（见 CWAInputGlobal）。
 */
public interface CWAGlobal {
}
