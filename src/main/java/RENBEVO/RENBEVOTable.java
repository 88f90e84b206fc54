/*
 * Lays out and draws a scrollable grid control. Its cells sit in tableInfo in row-major order,
 * with index = row * columnCount + column, and each cell holds an active flag, an image and the
 * indices of its up, down, left and right neighbours. InitTableInfo builds the cell array from the
 * column and row counts and links each cell to its plain neighbours. It then rewrites the outer
 * links of each row and column so they either stop at the edge or wrap to another active cell, as
 * columnLoop and rowLoop choose. NectSelectedGridIndex follows those links, and
 * SetSelectedGridIndex scrolls the shown window so the selection stays visible. Render and update
 * read that window and the cell array each frame.
 */
package RENBEVO;

import javax.microedition.lcdui.Graphics;

public class RENBEVOTable implements CWAUIIBase {

	private String		name  = "";					//控件名称
	private int			uiId;						//控件ID
	private int			posX;
	private int			posY;
	private int			gridWidth;					//每个格子的宽度
	private int			gridHeight;					//每个格子的高度
	private int			gapColumn;					//每个格子之间的间隙
	private int			gapRow;
	private int			columnCount;				//列数
	private int			rowCount;					//行数
	/**
	 * Added only to the position of the selection highlight in Render; the cell images themselves
	 * are not shifted.
	 */
	private int			animationOffsetX;
	private int			animationOffsetY;
	/**
	 * Number of columns Render draws. SetNoColumnsShow falls back to columnCount for values
	 * outside 1..columnCount, so call it after SetNoColumns.
	 */
	private int			columnsShown;
	private int			firstColumnIndex;			//在翻先前所显示的 第一个格子的列
	private int			rowsShown;
	private int			firstRowIndex;				//在翻先前所显示的 第一个格子的行
	/**
	 * 0 makes the outer left and right links of a row point to the cell itself; any other value
	 * makes them wrap to another active cell.
	 */
	private int			columnLoop;
	private int			rowLoop;
	private int			columnMovePattern;			//左右移动方式 0 是一个一个移动, 1 是一页一页移动
	private int			rowMovePattern;				//上下移动方式 0 是一个一个移动, 1 是一页一页移动
	/**
	 * Row-major index into tableInfo; row = index / columnCount, column = index % columnCount.
	 */
	private int			selectedGridIndex;
	/**
	 * The selection highlight is only updated and drawn while this is true.
	 */
	public boolean		IsActive;
	public boolean		visable = true;

	private int			uiType;						//控件type
	private int			parentId;					//控件所在容器的ID

	public int			BackgroundColor;			//背影颜色
	public CWAUIIFrames	BackgroundFrame;			//背景图片
	public CWAUIIFrames	seletedGridAnimation;
	/**
	 * Expected to hold columnCount * rowCount cells; Render, update and navigation all index into
	 * it.
	 */
	RENBEVOGridInfo		tableInfo[];
	private byte		uiInParent;

	//get/put mehtod

	public int GetWidthGrid() {
		return this.gridWidth;
	}

	public void SetWidthGrid(int width) {
		this.gridWidth = width;
	}

	public int GetHeightGrid() {
		return this.gridHeight;
	}

	public void SetHeightGrid(int height) {
		this.gridHeight = height;
	}

	public int GetGapColumn() {
		return this.gapColumn;
	}

	public void SetGapColumn(int gap) {
		this.gapColumn = gap;
	}

	public int GetGapRow() {
		return this.gapRow;
	}

	public void SetGapRow(int gap) {
		this.gapRow = gap;
	}

	public int GetNoColumns() {
		return this.columnCount;
	}

	public void SetNoColumns(int no) {
		this.columnCount = no;
	}

	public int GetNoRows() {
		return this.rowCount;
	}

	public void SetNoRows(int no) {
		this.rowCount = no;
	}

	public int GetNoColumnsShow() {
		return this.columnsShown;
	}

	public void SetNoColumnsShow(int no) {
		// Values outside 1..columnCount select every column.
		if (no > 0 && no <= this.columnCount)
			this.columnsShown = no;
		else
			this.columnsShown = this.columnCount;
	}

	public int GetNoRowsShow() {
		return this.rowsShown;
	}

	public void SetNoRowsShow(int no) {
		if (no > 0 && no <= this.rowCount)
			this.rowsShown = no;
		else
			this.rowsShown = this.rowCount;
	}

	public int GetFirstColumnIndex() {
		return this.firstColumnIndex;
	}

	public void SetFirstColumnIndex(int index) {
		this.firstColumnIndex = index;
	}

	public int GetFirstRowIndex() {
		return this.firstRowIndex;
	}

	public void SetFirstRowIndex(int index) {
		this.firstRowIndex = index;
	}

	public int GetLastRowIndex() {
		// Inclusive: with firstRowIndex 2 and rowsShown 3, rows 2, 3 and 4 are shown and this
		// returns 4.
		return this.firstRowIndex + this.rowsShown - 1;
	}

	public void SetLastRowIndex(int index) {
		// Inverse of GetLastRowIndex: it keeps rowsShown and moves the window so that index
		// becomes its bottom row.
		this.firstRowIndex = index - this.rowsShown + 1;
	}

	public int GetLastColumnIndex() {
		return this.firstColumnIndex + this.columnsShown - 1;
	}

	public void SetLastColumnIndex(int index) {
		this.firstColumnIndex = index - this.columnsShown + 1;
	}

	public int GetXAnimationModify() {
		return this.animationOffsetX;
	}

	public void SetXAnimationModify(int offset) {
		this.animationOffsetX = offset;
	}

	public int GetYAnimationModify() {
		return this.animationOffsetY;
	}

	public void SetYAnimationModify(int offset) {
		this.animationOffsetY = offset;
	}

	public int GetColumnLoop() {
		return this.columnLoop;
	}

	public void SetColumnLoop(int loop) {
		this.columnLoop = loop;
	}

	public int GetRowLoop() {
		return this.rowLoop;
	}

	public void SetRowLoop(int loop) {
		this.rowLoop = loop;
	}

	public int GetColumnMovePattern() {
		return this.columnMovePattern;
	}

	public void SetColumnMovePattern(int pattern) {
		this.columnMovePattern = pattern;
	}

	public int GetRowMovePattern() {
		return this.rowMovePattern;
	}

	public void SetRowMovePattern(int pattern) {
		this.rowMovePattern = pattern;
	}

	public RENBEVOGridInfo[] InitTableInfo() {
		// columnLoop and rowLoop are read during these steps, so set them and the counts first.
		// The array is returned rather than stored, so the caller has to put it into tableInfo.
		RENBEVOGridInfo tableInfo[] = CreatTableInfo_Active(GetNoColumns(), GetNoRows());
		// The order matters: the plain links from CreatTableInfo_Active are made first, then only
		// the outer links of each row and column are replaced.
		ColumnLoopTableInfo(tableInfo, GetNoColumns(), GetNoRows());
		RowLoopTableInfo(tableInfo, GetNoColumns(), GetNoRows());
		return tableInfo;
	}

	public void ColumnLoopTableInfo(RENBEVOGridInfo[] tableInfo, int columns, int rows) {
		for (int rowi = 0; rowi != rows; rowi++) {
			// linfo and rinfo start as fresh placeholder cells; the scan replaces each one with
			// the first cell whose GetActive() is 1, found from the left and from the right of the
			// row.
			RENBEVOGridInfo linfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0, 0);
			RENBEVOGridInfo rinfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0, 0);
			int li = -1;
			int ri = -1;
			for (int columni = 0; columni != columns; columni++) {
				if (linfo.GetActive() == 0) {
					if (tableInfo[rowi * columns + columni].GetActive() == 1) {
						linfo = tableInfo[rowi * columns + columni];
						li = rowi * columns + columni;
					}
				}
				if (rinfo.GetActive() == 0) {
					// (rowi + 1) * columns - columni - 1 walks the same row from its right end;
					// with 4 columns, row 1 and columni 0 give 7, then 6, 5, 4.
					if (tableInfo[(rowi + 1) * columns - columni - 1].GetActive() == 1) {
						rinfo = tableInfo[(rowi + 1) * columns - columni - 1];
						ri = (rowi + 1) * columns - columni - 1;
					}
				}
			}
			// A row with no active cell keeps its placeholders and gets no links. If any cell is
			// active, both scans have found one.
			if (linfo.GetActive() == 1) {
				if (columnLoop == 0) {
					linfo.SetLeft(li);
					rinfo.SetRight(ri);
				} else {
					// The wrap walks the whole table in linear order, so going left from a row's
					// first active cell reaches the last active cell of an earlier row, and going
					// left from row 0 reaches the table's end.
					linfo.SetLeft(wrapLeft(tableInfo, columns, rows, li));
					rinfo.SetRight(wrapRight(tableInfo, columns, rows, ri));
				}
			}
		}
	}

	/**
	 * Scans backwards from index through the whole table for the nearest active cell and returns
	 * its index, or -1 if no cell is active.
	 */
	int wrapLeft(RENBEVOGridInfo[] tableInfo, int columns, int rows, int index) {
		int l = -1;
		for (int i = 0; i != tableInfo.length; i++) {
			// Wraps a negative index to the end: with 3 columns, 2 rows and index 0, the first
			// pass gives -1 + 6 = 5. On the last pass l comes back to index itself, so a lone
			// active cell links to itself.
			if ((l = index - i - 1) < 0)
				l += columns * rows;
			if (l != -1 && tableInfo[l].GetActive() == 1) {
				break;
			}
			l = -1;
		}
		return l;
	}

	/**
	 * Mirror of wrapLeft: walks forward and wraps from the last cell back to 0.
	 */
	int wrapRight(RENBEVOGridInfo[] tableInfo, int columns, int rows, int index) {
		int r = -1;
		for (int i = 0; i != tableInfo.length; i++) {
			// Past the last cell the index wraps to 0 onward; the last pass again lands on index
			// itself.
			if ((r = index + i + 1) >= (columns * rows))
				r = r - columns * rows;
			if (r != -1 && tableInfo[r].GetActive() == 1) {
				break;
			}
			r = -1;
		}
		return r;
	}

	public void RowLoopTableInfo(RENBEVOGridInfo[] tableInfo, int columns, int rows) {
		for (int columni = 0; columni != columns; columni++) {
			RENBEVOGridInfo linfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0, 0);
			RENBEVOGridInfo rinfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0, 0);
			int li = -1;
			int ri = -1;
			for (int rowi = 0; rowi != rows; rowi++) {
				if (linfo.GetActive() == 0) {
					if (tableInfo[columni + columns * rowi].GetActive() == 1) {
						linfo = tableInfo[columni + columns * rowi];
						li = columni + columns * rowi;
					}
				}
				if (rinfo.GetActive() == 0) {
					if (tableInfo[columni + columns * (rows - rowi - 1)].GetActive() == 1) {
						rinfo = tableInfo[columni + columns * (rows - rowi - 1)];
						ri = columni + columns * (rows - rowi - 1);
					}
				}
			}
			if (linfo.GetActive() == 1) {
				// 0 makes the top and bottom active cells of the column point to themselves;
				// otherwise they wrap within the same column.
				if (rowLoop == 0) {
					linfo.SetUp(li);
					rinfo.SetDown(ri);
				} else {
					linfo.SetUp(wrapUp(tableInfo, columns, rows, li));
					rinfo.SetDown(wrapDown(tableInfo, columns, rows, ri));
				}
			}
		}
	}

	/**
	 * Works in row numbers within index's column and converts the hit back to a cell index. It
	 * multiplies by the field columnCount, so that field must equal columns.
	 */
	int wrapUp(RENBEVOGridInfo[] tableInfo, int columns, int rows, int index) {
		int u = -1;
		int columni = index % columns;
		for (int i = 0; i != rows; i++) {
			// With 3 columns, 4 rows and index 1 (row 0), the first pass gives row -1 + 4 = 3, so
			// cell 3 * 3 + 1 = 10 is checked first.
			if ((u = index / columns - 1 - i) < 0)
				u += rows;
			if (u != -1 && tableInfo[u * columnCount + columni].GetActive() == 1) {
				u = u * columnCount + columni;
				break;
			}
			u = -1;
		}
		return u;
	}

	/**
	 * Same as wrapUp but steps down and wraps top to bottom.
	 */
	int wrapDown(RENBEVOGridInfo[] tableInfo, int columns, int rows, int index) {
		int d = -1;
		int columni = index % columns;
		for (int i = 0; i != rows; i++) {
			if ((d = index / columns + 1 + i) >= rows)
				d = d - rows;
			if (d != -1 && tableInfo[d * columnCount + columni].GetActive() == 1) {
				d = d * columnCount + columni;
				break;
			}
			d = -1;
		}
		return d;
	}

	public RENBEVOGridInfo[] CreatTableInfo_Active(int columns, int rows) {
		RENBEVOGridInfo tableInfo[] = new RENBEVOGridInfo[columns * rows];
		// Links each cell to its plain row-major neighbours without bounds checks: cell 0 gets up
		// = -columns and left = -1, and a row's last cell points right to the next row's first
		// cell.
		for (int i = 0; i != columns * rows; i++) {
			int u = i - columns;
			int d = i + columns;
			int l = i - 1;
			int r = i + 1;
			tableInfo[i] = new RENBEVOGridInfo(u, d, l, r);
		}
		return tableInfo;
	}

	public RENBEVOGridInfo[] CreatTableInfo_unActive(int columns, int rows) {
		RENBEVOGridInfo tableInfo[] = new RENBEVOGridInfo[columns * rows];
		for (int i = 0; i != columns * rows; i++) {
			tableInfo[i] = new RENBEVOGridInfo();
		}
		return tableInfo;
	}

	/**
	 * Returns true when the current cell is active and its link in that direction names a
	 * different index. The move is still subject to the range check in SetSelectedGridIndex.
	 */
	public boolean NectSelectedGridIndex(byte direction) {                //向上下左右移动: 0 上, 1 下, 2 左, 3 右
		boolean result = false;
		int index = GetSelectedGridIndex();
		if (direction == 0) {
			if (tableInfo[selectedGridIndex].GetActive() == 1)
				if (index != tableInfo[selectedGridIndex].GetUp()) {
					index = tableInfo[selectedGridIndex].GetUp();
					result = true;
				}
		} else if (direction == 1) {
			if (tableInfo[selectedGridIndex].GetActive() == 1)
				if (index != tableInfo[selectedGridIndex].GetDown()) {
					index = tableInfo[selectedGridIndex].GetDown();
					result = true;
				}
		} else if (direction == 2) {
			if (tableInfo[selectedGridIndex].GetActive() == 1)
				if (index != tableInfo[selectedGridIndex].GetLeft()) {
					index = tableInfo[selectedGridIndex].GetLeft();
					result = true;
				}
		} else if (direction == 3) {
			if (tableInfo[selectedGridIndex].GetActive() == 1)
				if (index != tableInfo[selectedGridIndex].GetRight()) {
					index = tableInfo[selectedGridIndex].GetRight();
					result = true;
				}
		}
		SetSelectedGridIndex(index);
		return result;
	}

	/**
	 * Starts with an empty cell array so that update and release loop zero times before
	 * InitTableInfo's result is assigned.
	 */
	public RENBEVOTable() {
		this.posY = this.posX = 0;
		this.columnCount = this.rowCount = 0;
		this.gapColumn = this.gapRow = 0;
		this.gridHeight = this.gridWidth = 0;
		this.animationOffsetY = this.animationOffsetX = 0;
		this.columnsShown = this.firstColumnIndex = 0;
		this.rowsShown = this.firstRowIndex = 0;
		this.uiType = 2;
		this.parentId = -1;
		this.uiId = -1;
		this.selectedGridIndex = 0;
		this.tableInfo = new RENBEVOGridInfo[0];
		this.seletedGridAnimation = null;
		IsActive = false;
		visable = true;
	}

	public void Render(Graphics g, boolean isSelected, boolean isFull, CWAUIIBase parentUI, int[] activeIds) {
		if (!visable)
			return;
		if (g == null)
			return;
		g.setColor(BackgroundColor);
		// Fills the whole control's area first; with columnsShown 0, GetWidth still spans every
		// column, but the cell loop below draws none.
		g.fillRect(posX, posY, GetWidth(), GetHeight());
		RENBEVORectangle rect = new RENBEVORectangle(posX, posY, GetWidth(), GetHeight());
		if (BackgroundFrame != null)
			BackgroundFrame.RenderIFrame(g, rect, 0);
		int lastVisibleRowIndex = GetLastRowIndex();
		int lastVisibleColumnIndex = GetLastColumnIndex();
		// Only the shown window is drawn. Cells are placed relative to firstRowIndex and
		// firstColumnIndex; with posX 10, gapColumn 2, gridWidth 20 and j - firstColumnIndex = 1,
		// the cell's x is 10 + 2 + 22 = 34.
		for (int i = firstRowIndex; i <= lastVisibleRowIndex; ++i) {
			for (int j = firstColumnIndex; j <= lastVisibleColumnIndex; ++j) {
				RENBEVORectangle rect2 = new RENBEVORectangle(posX + gapColumn + (j - firstColumnIndex) * (gapColumn + gridWidth), posY + gapRow + (i - firstRowIndex) * (gapRow + gridHeight), gridWidth, gridHeight);
				CWAUIIFrames iFrames = null;
				if ((iFrames = tableInfo[i * columnCount + j].image) != null)
					iFrames.RenderIFrame(g, rect2, 0);
			}
		}
		// Uses the same formula as the cells plus the animation offsets. columnCount must be
		// non-zero here and in every selection change, as both divide by it.
		RENBEVORectangle rect2 = new RENBEVORectangle(posX + gapColumn + (selectedGridIndex % columnCount - firstColumnIndex) * (gapColumn + gridWidth) + animationOffsetX, posY + gapRow + (selectedGridIndex / columnCount - firstRowIndex) * (gapRow + gridHeight) + animationOffsetY, gridWidth, gridHeight);
		if (IsActive && seletedGridAnimation != null)
			seletedGridAnimation.RenderIFrame(g, rect2, 0);
	}

	public void update(boolean isSelected, boolean isFull, CWAUIIBase parentUI, int[] activeIds) {
		if (BackgroundFrame != null)
			BackgroundFrame.update();
		for (int i = 0; i < tableInfo.length; i++) {
			if (tableInfo[i].image != null)
				tableInfo[i].image.update();
		}

		if (IsActive && seletedGridAnimation != null)
			seletedGridAnimation.update();

	}

	/**
	 * Frees the images and nulls them but keeps the cell array. Release below also releases and
	 * drops the cells themselves.
	 */
	public void release() {
		if (BackgroundFrame != null) {
			BackgroundFrame.release();
			BackgroundFrame = null;
		}
		for (int i = 0; i < tableInfo.length; i++) {
			if (tableInfo[i].image != null) {
				tableInfo[i].image.release();
				tableInfo[i].image = null;
			}
		}
		if (seletedGridAnimation != null) {
			seletedGridAnimation.release();
			seletedGridAnimation = null;
		}
	}

	/**
	 * Copies only position, cell size, gaps and counts; shown counts, loops, move patterns, cells
	 * and images are left at their constructor values.
	 */
	public CWAUIIBase Clone() {
		RENBEVOTable table = new RENBEVOTable();
		table.SetX(posX, this);
		table.SetY(posY, this);
		table.SetWidthGrid(gridWidth);
		table.SetHeightGrid(gridHeight);
		table.SetGapColumn(gapColumn);
		table.SetGapRow(gapRow);
		table.SetNoColumns(columnCount);
		table.SetNoRows(rowCount);
		return table;
	}

	//get/put mehtod

	public String GetName() {
		return this.name;
	}

	public void SetName(String name) {
		this.name = name;
	}

	public int GetId() {
		return this.uiId;
	}

	public void SetId(int id) {
		this.uiId = id;
	}

	public int GetX() {
		return this.posX;
	}

	public void SetX(int x, CWAUIIBase parentUi) {
		this.posX = x;
	}

	public int GetY() {
		return this.posY;
	}

	public void SetY(int y, CWAUIIBase parentUi) {
		this.posY = y;
	}

	/**
	 * A gap sits before every column and one more after the last: gridWidth 20, gapColumn 2 and 3
	 * shown give 22 * 3 + 2 = 68.
	 */
	public int GetWidth() {
		if (columnsShown > 0 && columnsShown <= this.columnCount)
			return ((this.gridWidth + this.gapColumn) * (this.columnsShown) + this.gapColumn);
		else
			return ((this.gridWidth + this.gapColumn) * (this.columnCount) + this.gapColumn);

	}

	public void SetWidth(int width, CWAUIIBase parentUi) {
	}

	public int GetHeight() {
		if (rowsShown > 0 && rowsShown <= this.rowCount)
			return ((this.gridHeight + this.gapRow) * (this.rowsShown) + this.gapRow);
		else
			return ((this.rowCount * (this.gridHeight + this.gapRow) + this.gapRow));
	}

	public void SetHeight(int height, CWAUIIBase parentUi) {
	}

	public int GetSelectedGridIndex() {
		return this.selectedGridIndex;
	}

	public void SetSelectedGridIndex(int index) {
		// Accepts -1 through tableInfo.length - 1. Any other value, or a null array, leaves the
		// selection and window unchanged.
		if (tableInfo != null && (index > -2 && index < tableInfo.length)) {
			this.selectedGridIndex = index;
			ChangeFirstInfo();
		}
	}

	/**
	 * The remainder is the offset inside one gap-plus-cell step, and only offsets past the gap
	 * count as a hit. With gridWidth 20 and gapColumn 2, x - posX = 25 gives 25 % 22 = 3, so
	 * column 1, while 23 gives 1 and no hit. Negative offsets give a negative remainder and -1.
	 * firstColumnIndex and firstRowIndex take no part.
	 */
	public int GetItemIndex(int x, int y) {
		int columnsHit = -1;
		if ((x - posX) % (gridWidth + gapColumn) > gapColumn)
			columnsHit = (x - posX) / (gridWidth + gapColumn);
		int rowsHit = -1;
		if ((y - posY) % (gridHeight + gapRow) > gapRow)
			rowsHit = (y - posY) / (gridHeight + gapRow);
		int item = -1;
		if (columnsHit >= 0 && rowsHit >= 0)
			item = rowsHit * columnCount + columnsHit;
		return item;

	}

	RENBEVORectangle GetClientRect() {
		return new RENBEVORectangle(GetX(), GetY(), GetWidth(), GetHeight());
	}

	void ChangeFirstInfo() {
		ChangeFirstRow();
		ChangeFirstColumn();
	}

	public void ChangeFirstRow() {
		int row = selectedGridIndex / columnCount;
		// Page mode snaps to the page holding the row: rowsShown 3 and row 7 give firstRowIndex 6.
		// rowsShown must be non-zero.
		if (rowMovePattern == 1)
			firstRowIndex = row / rowsShown * rowsShown;
		else {
			// Step mode scrolls only as far as needed: first row 0, rowsShown 3 and row 4 give
			// SetLastRowIndex(4), so the first row becomes 2.
			if (row < firstRowIndex) {
				firstRowIndex = row;
				return;
			}
			if (row > GetLastRowIndex())
				SetLastRowIndex(row);
		}
	}

	public void ChangeFirstColumn() {
		int column = selectedGridIndex % columnCount;
		// Same as ChangeFirstRow: columnsShown 4 and column 9 give firstColumnIndex 8.
		if (columnMovePattern == 1)
			firstColumnIndex = column / columnsShown * columnsShown;
		else {
			if (column < firstColumnIndex) {
				firstColumnIndex = column;
				return;
			}
			if (column > GetLastColumnIndex())
				SetLastColumnIndex(column);
		}
	}

	public RENBEVOSelectManager GetControlManager() {
		return null;
	}

	public void SetControlManager(RENBEVOSelectManager cManager) {
	}

	public CWAUIIBase[] GetChildUI() {
		return null;
	}

	public void SetChildUI(CWAUIIBase[] childUI) {
	}

	public RENBEVOItemUIData GetUiFrontData() {
		return null;
	}

	public void SetUiFrontData(RENBEVOItemUIData uiFontData) {
	}

	public int GetType() {
		return this.uiType;
	}

	public void SetType(int type) {
		this.uiType = type;
	}

	public int GetParentId() {
		return this.parentId;
	}

	public void SetParentId(int id) {
		this.parentId = id;
	}

	public byte GetUiInParent() {
		return this.uiInParent;
	}

	public void SetUiInParent(byte uiInParent, CWAUIIBase parentUi) {
		this.uiInParent = uiInParent;
	}

	public void ResetUiPos(CWAUIIBase parentUi) {
	}

	public void Release() {
		if (seletedGridAnimation != null) {
			seletedGridAnimation.release();
			seletedGridAnimation = null;
		}
		if (BackgroundFrame != null) {
			BackgroundFrame.release();
			BackgroundFrame = null;
		}
		// Afterwards tableInfo is null, so SetSelectedGridIndex ignores every index until a new
		// array is assigned.
		if (tableInfo != null) {
			for (int i = 0; i < tableInfo.length; i++) {
				if (tableInfo[i] != null) {
					tableInfo[i].Release();
					tableInfo[i] = null;
				}
			}
			tableInfo = null;
		}
	}

	public void setVisable(boolean visable) {
		this.visable = visable;
	}

	public boolean isVisable() {
		return this.visable;
	}
}
