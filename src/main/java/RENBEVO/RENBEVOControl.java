/*
 * Builds a tree of UI elements from a binary layout stream, tracks which element has focus, and
 * turns touch and key input into focus changes and listener events. Load reads the stream
 * depth-first through loadChildren, attaching containers, text items and tables to their parents
 * and wiring each child to its parent's up/down or left/right select manager. Focus is held as two
 * parallel arrays: _activeArray, a path of child indexes from the root, and _activeIdArray, the
 * ids along that path, which updateActiveIds rebuilds after every path change. PointPress and
 * KeyPressed move focus through activateById, activateLoopContainer and getIndexPath and report
 * each outcome to the RENBEVOCommandListener. RenderAll and updateAll pass the same id chain down
 * to the elements.
 */
package RENBEVO;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Graphics;

/**
 * One instance owns one loaded layout; Load may be called again, because it starts with Init and
 * rebuilds the root.
 */
public  class RENBEVOControl {

    //Private variable
    private CWAUIIBase[] uiItems = new CWAUIIBase[200];
    /**
     * Next free slot in uiItems; Load resets it to 1 after storing the root.
     */
    private int uiCount = 0;
    /**
     * Set to -1 by Init and to 0 by Load whatever id the stream holds; updateAll passes it on as
     * the startIndex argument of updateContainer.
     */
    public      int    _xmlId = -1;
    /**
     * Top of the element tree; Init replaces it with a fresh container, so a reference fetched
     * through GetRoot before a Load points to the discarded tree.
     */
    private RENBEVOContainer rootContainer;
    /**
     * Touch slots 0 to 18 of each manager's ItemTouchInfo stand for these key codes in order, so
     * slot 7 reports key 14; the slots after them are the visible item positions. Its length, 19,
     * is therefore also the offset subtracted from a touched slot to get the window position.
     */
    int[]   KeyValueArray ={0,1,2,3,5,6,7,14,15,16,17,18,19,20,21,22,23,24,25};//用户可用数字键
    /**
     * Ids of the elements a touch may descend into; PointPress resets it to {0, 0}, and each
     * visited container overwrites slot 0 with its selected left/right item id and slot 1 with its
     * selected up/down item id.
     */
    int[]   pointPressIdArray;
    /**
     * Focus path as child indexes from the root, ending at the first -1 entry; {2, 0, -1, ...}
     * means child 0 of the root's child 2. Every change must be followed by updateActiveIds.
     */
    public int[] _activeArray   = null;
    /**
     * Ids along the focus path starting with the root id; the last real entry is the focused
     * element, which RenderAll and updateContainer compare against their container's id and which
     * activateLoopContainer walks backwards from.
     */
    public int[] _activeIdArray = null;
    /**
     * Font set handed to every text item at load time, so Load(RENBEVOFonts) must come before
     * Load(String, int, boolean) for items to receive it; Init does not clear it.
     */
    private RENBEVOFonts  fonts;
    /**
     * Receives every event raised by touch and key handling, called synchronously from PointPress
     * and KeyPressed.
     */
    RENBEVOCommandListener command;

    /**
     * Init passes 100 as the size for _activeArray, while every other reset in this class passes
     * 50.
     */
    final int INIT_ARRAY_MAXNUM = 100;

    /**
     * Constructor
     */
    public RENBEVOControl(RENBEVOCommandListener cmd) {
        command = cmd;
        // Init gives a root and non-null focus arrays even before any layout is loaded.
        Init();
    }

    /**
     * Init - 初始化
     */
    public  void Init()
    {
        // -1 marks that no layout has been loaded yet; Load sets 0.
        _xmlId = -1;
        rootContainer = new RENBEVOContainer();
        rootContainer.IsActive = true;
        // Id 0 lets the root pass the initial {0, 0} check in ContainerPointPress; Load later
        // overwrites it with the id read from the stream.
        rootContainer.SetId((short) 0);
        // Parent id -1 is the stop condition of the upward walk in getIndexPath, so only the root
        // may carry it.
        rootContainer.SetParentId((short) - 1);

        // An empty path means the root itself has focus, because getUIByPath returns the root for
        // a path of real length 0.
        _activeArray = CWATools.InitArray(_activeArray, INIT_ARRAY_MAXNUM);
        updateActiveIds();//不可缺少,对_activeIdArray赋值
    }

    /**
     * GetRoot - 获取根
     *
     * @return RENBEVOContainer
     */
    public RENBEVOContainer GetRoot()
    {
        // Init and Load replace the root, so callers should fetch it again after either.
        return rootContainer;
    }

    /**
     * Load - 加载(数组字体)
     *
     * @param f RENBEVOFonts
     */
    public  void Load(RENBEVOFonts f)
    {
        // Only the reference is kept; loadChildren copies it into each text item it creates.
        this.fonts = f;
    }

    /**
     * Load - 加载(文件)
     *
     * @param filename String
     * @param spriteId int
     * @param addSpriteMode boolean
     */
    public  void Load(String filename,int spriteId,boolean addSpriteMode)
    {
        // Init first discards the previous tree and focus, so reloading starts from an empty root.
        Init();
        // The whole layout file is read into this buffer and parsed from memory, so the stream
        // must fit into 20000 bytes.
        byte[] bs = new byte[20000];//对于分辨率较高的图片,请自行调整此参数
        CWATools.GetStreamToByteArray(bs,filename,0);
        // index[0] is the read cursor shared by every CWATools load call below and by the
        // recursive loadChildren, so fields must be read exactly in stream order.
        int[] index = new int[1];
        // The stream's first short is read only to move the cursor past it; its value is dropped.
        CWATools.LoadShortFromByteArray(bs,index);//获取ID
        _xmlId = 0;//写死在0
        // This short is read and discarded as well.
        CWATools.LoadShortFromByteArray(bs,index);//获取包的顺序
        // Root header: type byte, then id, x, y, width and height as shorts, 11 bytes in all.
        byte type = CWATools.LoadByteFromByteArray(bs,index);//获取类型
        rootContainer.SetType(type);
        short id = CWATools.LoadShortFromByteArray(bs,index);//获取ID
        rootContainer.SetId(id);
        short x = CWATools.LoadShortFromByteArray(bs,index);//获取X
        rootContainer.SetX(x, GetRoot());
        short y = CWATools.LoadShortFromByteArray(bs,index);//获取Y
        rootContainer.SetY(y,GetRoot());
        short w = CWATools.LoadShortFromByteArray(bs,index);//获取width
        rootContainer.SetWidth(w,GetRoot());
        short h = CWATools.LoadShortFromByteArray(bs,index);//获取height
        rootContainer.SetHeight(h,GetRoot());
        // The root takes slot 0 of the registry, and children are appended from slot 1 in the
        // order loadChildren meets them.
        uiItems[0] = rootContainer;
        uiCount = 1;
        // The rest of the stream is the root's body: key rules, select managers and then its
        // children, each child container followed directly by its own body.
        loadChildren(bs,index,rootContainer,spriteId,addSpriteMode);//加载所有子元素
        this._activeArray = CWATools.InitArray(this._activeArray, 50);//重新初始化_activeArray数组,设为初始状态
        // updateActiveIds runs here so _activeIdArray matches the reset path even when
        // activateById below finds nothing.
        updateActiveIds();

        // With id -1, activateById focuses the root if it has a select manager, otherwise the
        // first table or managed container found depth-first among its non-item descendants, and
        // marks that element active.
        activateById(rootContainer,-1,true);
    }

    /**
     * loadChildren - 加载子元素
     *
     * @param bs byte[]
     * @param index int[]
     * @param parent RENBEVOContainer
     * @param spriteId int
     * @param addSpriteMode boolean
     */
    private void  loadChildren(byte[] bs, int[] index, RENBEVOContainer parent, int spriteId, boolean addSpriteMode)
    {

        //遍历获取按键切换规则
        byte num = CWATools.LoadByteFromByteArray(bs,index);
        // loadChildren reads one container body from the cursor: a byte count of key rules, a byte
        // count of select managers with their entries and touch zones, then a short count of
        // children each led by a type byte. Rules are stored only when at least one is present;
        // KeyPressed uses its default table whenever a container's rule table is null.
        if(num>0)
        {
            // Each rule is four bytes: key code, action (0 up, 1 down, 2 right, 3 left, 4 go, 5
            // back), step and wrap width, the layout KeyPressed reads.
            byte[][]  keyFocusArray = new byte[num][4];
            for(int i=0;i<num;i++)
            {
                keyFocusArray[i][0]=CWATools.LoadByteFromByteArray(bs,index);
                keyFocusArray[i][1]=CWATools.LoadByteFromByteArray(bs,index);
                keyFocusArray[i][2]=CWATools.LoadByteFromByteArray(bs,index);
                keyFocusArray[i][3]=CWATools.LoadByteFromByteArray(bs,index);
            }
            parent.SetKeyPressedRule(keyFocusArray);
        }

        // Managers are read before the children so each child can look its id up in the parent's
        // manager lists as soon as it is created.
        byte controlCount = CWATools.LoadByteFromByteArray(bs,index);//获取界面内所有控件列表的个数
        for (int i = 0; i < controlCount; i++)
        {
            byte flag = CWATools.LoadByteFromByteArray(bs,index);//控件类型
            RENBEVOSelectManager manager = new RENBEVOSelectManager(flag);//控件类型;0表示上下移动；1表示左右移动
            // Any non-zero byte turns looping on.
            manager.LoopView = CWATools.LoadByteFromByteArray(bs, index) != 0;
            manager.ShowCount = CWATools.LoadShortFromByteArray(bs,index);//窗口显示条目个数
            manager.TotalCount = CWATools.LoadShortFromByteArray(bs,index);//拥有的所有条目个数
            manager.LoopType = CWATools.LoadByteFromByteArray(bs,index);//窗口遍历类型;
            manager.LoopTypeOnePos=CWATools.LoadByteFromByteArray(bs,index);//方式1下，可见的焦点窗口位置

            // Each of the TotalCount entries is a short item id followed by a length-prefixed
            // command string; ItemIdList is written at indexes 0 to TotalCount - 1.
            for(int m=0;m<manager.TotalCount;m++)
            {
                manager.ItemIdList[m] = CWATools.LoadShortFromByteArray(bs,index);//获取控件条目的ID值
                short len = CWATools.LoadShortFromByteArray(bs,index);//读取对应一串字符表的长度
                byte[] b = new byte[len];
                for(int n=0;n<len;n++)
                {
                    b[n] = CWATools.LoadByteFromByteArray(bs,index);//读取字符串
                }
                manager.CmdArray.addElement(CWATools.bytesToString(b));//byte[]转成字符串,添加命令
            }

            //遍历接触区域
            manager.ItemTouchInfo = new int[manager.ShowCount+KeyValueArray.length][][];
            // One touch slot exists per key code in KeyValueArray and one per visible position:
            // ShowCount 4 gives 23 slots, 0-18 for keys and 19-22 for window positions 0-3. Every
            // slot starts as an empty zone list, so slots the stream never mentions match nothing
            // in ContainerPointPress.
            for(int m=0;m<manager.ItemTouchInfo.length;m++)
            {
                   manager.ItemTouchInfo[m] = new int[0][];
            }

            // countIndex records follow, each a slot number, a rectangle count and five shorts per
            // rectangle: x, y, width, height and a value ContainerPointPress reports as the key
            // for item slots. The slot number must lie in 0 to ShowCount + 18.
            short countIndex = CWATools.LoadShortFromByteArray(bs,index);
            for (int j = 0; j < countIndex; j++)
            {
                short key = CWATools.LoadShortFromByteArray(bs,index);
                short count = CWATools.LoadShortFromByteArray(bs,index);
                int[][] matrix = new int[count][];
                for (int k = 0; k < count; k++)
                {
                    matrix[k] = new int[5];
                    matrix[k][0] = CWATools.LoadShortFromByteArray(bs, index);
                    matrix[k][1] = CWATools.LoadShortFromByteArray(bs, index);
                    matrix[k][2] = CWATools.LoadShortFromByteArray(bs, index);
                    matrix[k][3] = CWATools.LoadShortFromByteArray(bs, index);
                    matrix[k][4] = CWATools.LoadShortFromByteArray(bs, index);
                }
                // A later record for the same slot replaces the earlier one.
                manager.ItemTouchInfo[key] = matrix;
            }

            // Flag 0 fills UpDownManager and any other value LeftRightManager; a second manager of
            // the same kind replaces the first.
            if (flag == 0)
            {
                parent.UpDownManager = manager;
            }
            else
            {
                parent.LeftRightManager = manager;
            }
        }
        // Children are numbered by their position i in this loop, and that i becomes their index
        // in the parent's child array, which _activeArray paths and getIndexPath rely on. A type
        // byte other than 0, 1 or 2 consumes nothing more, so the next child is read from the
        // following byte.
        int count = CWATools.LoadShortFromByteArray(bs,index);//
        for (int i = 0; i < count; i++)
        {
            byte controlFlag = CWATools.LoadByteFromByteArray(bs,index);//控件类型
            // Container record: the type byte already read, then id, x, y, width and height as
            // shorts, then its own body.
            if (controlFlag == 0) //container
            {
                RENBEVOContainer control = new RENBEVOContainer();
                control.SetType(controlFlag);
                control.SetId(CWATools.LoadShortFromByteArray(bs,index));
                control.SetX(CWATools.LoadShortFromByteArray(bs,index),GetRoot());
                control.SetY(CWATools.LoadShortFromByteArray(bs,index), GetRoot());
                control.SetWidth(CWATools.LoadShortFromByteArray(bs,index),GetRoot());
                control.SetHeight(CWATools.LoadShortFromByteArray(bs,index),GetRoot());
                control.SetParentId(parent.GetId());

                //判断是否属于某个上下移动的容器
                if(parent.UpDownManager!=null)
                {
                    // A child joins the parent's up/down manager when its id is among that
                    // manager's item ids; if the left/right manager also lists it, that assignment
                    // is made afterwards.
                    for(int j=0;j<parent.UpDownManager.ItemIdList.length;j++)
                    {
                        if(parent.UpDownManager.ItemIdList[j] ==control.GetId() )
                        {
                            control.SetControlManager(parent.UpDownManager );
                            break;
                        }
                    }
                }

                //判断是否属于某个左右移动的容器
                if(parent.LeftRightManager!=null)
                {
                    for(int j=0;j<parent.LeftRightManager.ItemIdList.length;j++)
                    {
                        if(parent.LeftRightManager.ItemIdList[j] ==control.GetId() )
                        {
                            control.SetControlManager(parent.LeftRightManager );
                            break;
                        }
                    }
                }
                // Registering here, before recursing, puts a container ahead of its descendants in
                // uiItems.
                uiItems[uiCount] = control;
                uiCount += 1;
                (parent.GetChildUI())[i] = control;
                // The container's body is read at once, so all its descendants sit between it and
                // its next sibling in the stream.
                loadChildren(bs,index,control,spriteId,addSpriteMode);//加载所有子元素

            }
            else if(controlFlag==1)//Item 文本
            {
                // Text item record: id and geometry, content string, two alignment bytes and a
                // multiline byte, selected colors and frame, unselected colors and frame, frame
                // play type, and finally the font library and frame pattern bytes.
                RENBEVOItem control = new RENBEVOItem();
                control.SetType(controlFlag);
                control.SetId(CWATools.LoadShortFromByteArray(bs,index));
                control.SetX(CWATools.LoadShortFromByteArray(bs,index),GetRoot());
                control.SetY(CWATools.LoadShortFromByteArray(bs,index), GetRoot());
                control.SetWidth(CWATools.LoadShortFromByteArray(bs,index),GetRoot());
                control.SetHeight(CWATools.LoadShortFromByteArray(bs,index),GetRoot());
                control.setBound();

                //将此字库数组赋值到 控件实例中
                control.font=fonts;

                // Content is a short length followed by that many bytes, converted with
                // CWATools.bytesToString.
                short len = CWATools.LoadShortFromByteArray(bs,index);//读取对应一串字符表的长度
                byte[] b = new byte[len];
                for(int j=0;j<len;j++)
                {
                    b[j] = CWATools.LoadByteFromByteArray(bs,index);//读取字符串
                }
                //UIFront信息
                control.GetUiFrontData().Content=CWATools.bytesToString(b);
                control.GetUiFrontData().ContentAlign = CWATools.LoadByteFromByteArray(bs,index);
                control.GetUiFrontData().IFrameAlign = CWATools.LoadByteFromByteArray(bs,index);
                control.GetUiFrontData().AllowMultiLine = CWATools.LoadByteFromByteArray(bs,index)!=0;
                control.GetUiFrontData().SelectedBackColor=CWATools.LoadIntFromByteArray(bs,index);
                control.GetUiFrontData().SelectedBoundColor=CWATools.LoadIntFromByteArray(bs,index);
                control.GetUiFrontData().SelectedContentColor=CWATools.LoadIntFromByteArray(bs,index);
                // A frame reference is a short index and a byte type; both are always read, and a
                // negative index means no frame, with the type byte dropped.
                short selectedIndex = CWATools.LoadShortFromByteArray(bs,index);
                byte selectedType = CWATools.LoadByteFromByteArray(bs,index);
                if(selectedIndex<0)
                {
                    control.GetUiFrontData().SelectedIFrame=null;
                }
                else
                {
                    control.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
                    control.GetUiFrontData().SelectedIFrame.Type = selectedType;
                    control.GetUiFrontData().SelectedIFrame.setIndex(selectedIndex);
                }

                //非选中状态下的 1 背景色 2 边框色 3 内容色
                control.GetUiFrontData().UnSelectedBackColor=CWATools.LoadIntFromByteArray(bs,index);
                control.GetUiFrontData().UnSelectedBoundColor=CWATools.LoadIntFromByteArray(bs,index);
                control.GetUiFrontData().UnSelectedContentColor=CWATools.LoadIntFromByteArray(bs,index);

                // Same index/type pair as the selected frame, for the unselected state.
                short unSelectedIndex = CWATools.LoadShortFromByteArray(bs,index);
                byte unSelectedType = CWATools.LoadByteFromByteArray(bs,index);
                if(unSelectedIndex<0)
                {
                    control.GetUiFrontData().UnSelectedIFrame=null;
                }
                else
                {
                    control.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                    control.GetUiFrontData().UnSelectedIFrame.setIndex(unSelectedIndex);
                    control.GetUiFrontData().UnSelectedIFrame.Type = unSelectedType;
                }
                //加载IFrame的播放角色
                control.GetUiFrontData().IFramePlayType = CWATools.LoadByteFromByteArray(bs,index);

                //加完IFrame后，加载真正的Sprite
                if (control.GetUiFrontData().SelectedIFrame != null)//选中状态下的
                {
                    // Sprites are attached only now because setSprite needs IFramePlayType, which
                    // the stream places after both frame references.
                    control.GetUiFrontData().SelectedIFrame.setSprite(spriteId, addSpriteMode, control.GetUiFrontData().IFramePlayType);
                }
                if (control.GetUiFrontData().UnSelectedIFrame != null)//非选中状态下的
                {
                    control.GetUiFrontData().UnSelectedIFrame.setSprite(spriteId, addSpriteMode, control.GetUiFrontData().IFramePlayType);
                }

                // The parent id lets getIndexPath climb back from this item to the root.
                control.SetParentId(parent.GetId());

                //判断是否属于某个上下移动的容器
                if(parent.UpDownManager!=null)
                {
                    // Same manager membership test as for containers.
                    for(int j=0;j<parent.UpDownManager.ItemIdList.length;j++)
                    {
                        if(parent.UpDownManager.ItemIdList[j] ==control.GetId() )
                        {
                            control.SetControlManager(parent.UpDownManager  );
                            break;
                        }
                    }
                }

                //判断是否属于某个左右移动的容器
                if(parent.LeftRightManager!=null)
                {
                    for(int j=0;j<parent.LeftRightManager.ItemIdList.length;j++)
                    {
                        if(parent.LeftRightManager.ItemIdList[j] ==control.GetId() )
                        {
                            control.SetControlManager(parent.LeftRightManager );
                            break;
                        }
                    }
                }

                // The item is registered before its last two bytes, the font library and frame
                // pattern, which must still be consumed before the next child's type byte.
                uiItems[uiCount] = control;
                uiCount += 1;
                (parent.GetChildUI())[i] = control;
                //字体信息
                control.fontLibrary = CWATools.LoadByteFromByteArray(bs,index);
                control.fontFramePattern = CWATools.LoadByteFromByteArray(bs,index);
            }
            else if(controlFlag==2)//Table
            {
                // Table record: id, x and y as shorts, fourteen grid bytes, background color,
                // background frame, selection frame, selected grid index and a tableInfo block;
                // unlike the other kinds it carries no width or height in the stream.
                RENBEVOTable control = new RENBEVOTable();
                control.SetId(CWATools.LoadShortFromByteArray(bs,index));
                control.SetX(CWATools.LoadShortFromByteArray(bs,index), GetRoot());
                control.SetY(CWATools.LoadShortFromByteArray(bs,index),GetRoot());
                control.SetWidthGrid(CWATools.LoadByteFromByteArray(bs,index));
                control.SetHeightGrid(CWATools.LoadByteFromByteArray(bs,index));
                control.SetGapColumn(CWATools.LoadByteFromByteArray(bs,index));
                control.SetGapRow(CWATools.LoadByteFromByteArray(bs,index));
                control.SetNoColumns(CWATools.LoadByteFromByteArray(bs,index));
                control.SetNoRows(CWATools.LoadByteFromByteArray(bs,index));
                control.SetNoColumnsShow(CWATools.LoadByteFromByteArray(bs,index));
                control.SetNoRowsShow(CWATools.LoadByteFromByteArray(bs,index));
                control.SetXAnimationModify(CWATools.LoadByteFromByteArray(bs,index));
                control.SetYAnimationModify(CWATools.LoadByteFromByteArray(bs,index));
                control.SetColumnLoop(CWATools.LoadByteFromByteArray(bs,index));
                control.SetRowLoop(CWATools.LoadByteFromByteArray(bs,index));
                control.SetColumnMovePattern(CWATools.LoadByteFromByteArray(bs,index));
                control.SetRowMovePattern(CWATools.LoadByteFromByteArray(bs,index));
                control.SetFirstColumnIndex(CWATools.LoadByteFromByteArray(bs,index));
                control.SetFirstRowIndex(CWATools.LoadByteFromByteArray(bs,index));

                //背景色的加载
                control.BackgroundColor = CWATools.LoadIntFromByteArray(bs,index);

                // For tables the frame's type byte is also passed as the play type when its sprite
                // is attached.
                short backgroundIndex = CWATools.LoadShortFromByteArray(bs,index);
                byte backgroundType = CWATools.LoadByteFromByteArray(bs,index);
                if (backgroundIndex < 0)
                {
                    control.BackgroundFrame = null;
                }
                else
                {
                    control.BackgroundFrame = new CWAUIIFrames();
                    control.BackgroundFrame.setIndex(backgroundIndex);
                    control.BackgroundFrame.Type = backgroundType;
                    control.BackgroundFrame.setSprite(spriteId, addSpriteMode, backgroundType);
                }

                //SelectedGridAnimationIframe
                short selectionIndex = CWATools.LoadShortFromByteArray(bs, index);
                byte selectionType = CWATools.LoadByteFromByteArray(bs, index);
                if (selectionIndex < 0)
                {
                    control.seletedGridAnimation = null;
                }
                else
                {
                    control.seletedGridAnimation = new CWAUIIFrames();
                    control.seletedGridAnimation.setIndex(selectionIndex);
                    control.seletedGridAnimation.Type = selectionType;
                    control.seletedGridAnimation.setSprite(spriteId, addSpriteMode, selectionType);
                }
                control.SetSelectedGridIndex(CWATools.LoadShortFromByteArray(bs, index));
                //tableInfo
                byte tableInfoMode = CWATools.LoadByteFromByteArray(bs, index);
                // Mode 0 builds default grid info, mode 1 builds an empty grid of columns by rows
                // and fills the listed cells; any other mode reads nothing and leaves tableInfo
                // untouched here.
                if (tableInfoMode == 0)//tableInfo为空的
                {
                    control.tableInfo = control.InitTableInfo();//先对tableInfo初始化
                }
                else if (tableInfoMode == 1)
                {
                    //只初始化,非动态的
                    control.tableInfo = control.CreatTableInfo_unActive(control.GetNoColumns(), control.GetNoRows());
                    // Each cell record is 13 bytes: key short, unselected image short, unselected
                    // type byte, then selected image, back color, unselected module and selected
                    // module as shorts; the key indexes tableInfo directly.
                    short c = CWATools.LoadShortFromByteArray(bs, index);
                    for (int ii = 0; ii < c; ii++)
                    {
                        short key = CWATools.LoadShortFromByteArray(bs, index);
                        short unSelectedImage = CWATools.LoadShortFromByteArray(bs, index);
                        byte unSelectedType = CWATools.LoadByteFromByteArray(bs, index);
                        short selectedImage = CWATools.LoadShortFromByteArray(bs, index);
                        short backColor = CWATools.LoadShortFromByteArray(bs, index);
                        short unSelectedModule = CWATools.LoadShortFromByteArray(bs, index);
                        short selectedModule = CWATools.LoadShortFromByteArray(bs, index);
                        control.tableInfo[key] = new RENBEVOGridInfo
                            (unSelectedImage, unSelectedType, selectedImage, backColor, unSelectedModule, selectedModule);
                    }
                }

                control.SetParentId(parent.GetId());

                //判断是否属于某个上下移动的容器
                if(parent.UpDownManager!=null)
                {
                    // Same manager membership test as for containers and items.
                    for(int j=0;j<parent.UpDownManager.ItemIdList.length;j++)
                    {
                        if(parent.UpDownManager.ItemIdList[j] ==control.GetId() )
                        {
                            control.SetControlManager(parent.UpDownManager  );
                            break;
                        }
                    }
                }

                //判断是否属于某个左右移动的容器
                if(parent.LeftRightManager!=null)
                {
                    for(int j=0;j<parent.LeftRightManager.ItemIdList.length;j++)
                    {
                        if(parent.LeftRightManager.ItemIdList[j] ==control.GetId() )
                        {
                            control.SetControlManager(parent.LeftRightManager );
                            break;
                        }
                    }
                }

                // Tables are leaves in the stream: no body follows their record.
                uiItems[uiCount] = control;
                uiCount += 1;
                (parent.GetChildUI())[i] = control;
            }
        }
    }

    /**
     * Returns the screen area covered by a manager's visible entries, used to place its scroll
     * bar. When ItemIdList[0] is set it unites the boxes of the first ShowCount ids; when it is -1
     * and _idArray exists it unites every id in the first ShowCount rows of _idArray. Otherwise
     * all edges stay 0 and the zero-size result makes the scroller code skip its anchor branches.
     */
    public RENBEVORectangle GetRect(RENBEVOSelectManager manager,RENBEVOControl control)
    {
        int left = 0, right = 0, top = 0, bottom = 0;

        //对于基于一个Container
        if(manager.ItemIdList[0]!=-1)
        {
            //求rect    首个对象坐标
            left = getBoundingRect(control.GetRefFromId(manager.ItemIdList[0])).X;

            // Edges start from the first entry's box and then grow: boxes (10,20,30,10) and
            // (10,35,30,10) give left 10, right 40, top 20, bottom 45, so width 30 and height 25.
            right = getBoundingRect(control.GetRefFromId(manager.ItemIdList[0])).X + getBoundingRect(control.GetRefFromId(manager.ItemIdList[0])).Width;
            top = getBoundingRect(control.GetRefFromId(manager.ItemIdList[0])).Y;
            bottom = getBoundingRect(control.GetRefFromId(manager.ItemIdList[0])).Y + getBoundingRect(control.GetRefFromId(manager.ItemIdList[0])).Height;
            for (int i = 1; i < manager.ShowCount; i++)
            {
                // The entries measured are list positions 0 to ShowCount - 1, not the scrolled
                // window starting at StartPos, and each id must resolve through GetRefFromId.
                RENBEVORectangle r = getBoundingRect(control.GetRefFromId(manager.ItemIdList[i]));
                if (left > r.X) left = r.X;
                if (right < r.X + r.Width)
                    right = r.X + r.Width;
                if (top > r.Y) top = r.Y;
                if (bottom < r.Y + r.Height)
                    bottom = r.Y + r.Height;
            }
        }
        else if(manager._idArray!=null)//对于基于每个Item既有是Container也有是Item的情况,应将虚伪Container的子元素遍历
        {
            //求rect    首个对象坐标
            left = getBoundingRect(control.GetRefFromId(manager._idArray[0][0])).X;
            right = getBoundingRect(control.GetRefFromId(manager._idArray[0][0])).X + getBoundingRect(control.GetRefFromId(manager._idArray[0][0])).Width;
            top = getBoundingRect(control.GetRefFromId(manager._idArray[0][0])).Y;
            bottom = getBoundingRect(control.GetRefFromId(manager._idArray[0][0])).Y + getBoundingRect(control.GetRefFromId(manager._idArray[0][0])).Height;
            for (int i = 0; i < manager.ShowCount; i++)
            {
                for(int j=0;j<manager._idArray[i].length;j++)
                {
                    RENBEVORectangle r = getBoundingRect(control.GetRefFromId(manager._idArray[i][j]));
                    if (left > r.X) left = r.X;
                    if (right < r.X + r.Width)
                        right = r.X + r.Width;
                    if (top > r.Y) top = r.Y;
                    if (bottom < r.Y + r.Height)
                        bottom = r.Y + r.Height;
                }
            }
        }
        // Right and bottom are exclusive edges, so width and height come from plain subtraction.
        return new RENBEVORectangle(left, top, right - left, bottom - top);
    }

    /**
     * For a container (type 0) with at least one child, returns the union of its children's boxes,
     * found recursively, so nested containers are measured by their leaves rather than their
     * stored size. Any other element, or a container whose child array is null or starts empty,
     * returns its own x, y, width and height. Children (10,10,20,20) and (40,5,10,10) give minX
     * 10, maxX 50, minY 5, maxY 30, so (10,5,40,25).
     */
    private RENBEVORectangle getBoundingRect(CWAUIIBase element)
    {
        if(element.GetType()==0)//Container
        {
            RENBEVOContainer container = (RENBEVOContainer)element;
            int minX = 0, maxX = 0, minY = 0, maxY = 0;
            if (container.GetChildUI() != null && container.GetChildUI()[0] != null)
            {
                //用第一个值做基准
                minX = getBoundingRect(container.GetChildUI()[0]).X;
                maxX = getBoundingRect(container.GetChildUI()[0]).X + getBoundingRect(container.GetChildUI()[0]).Width;
                minY = getBoundingRect(container.GetChildUI()[0]).Y ;
                maxY = getBoundingRect(container.GetChildUI()[0]).Y + getBoundingRect(container.GetChildUI()[0]).Height;

                // The scan stops at the first null slot, so child arrays are expected to be filled
                // from index 0 without gaps.
                for (int i = 0; i <   container.GetChildUI().length && container.GetChildUI()[i] != null; i++)
                {
                    RENBEVORectangle curRec = getBoundingRect(container.GetChildUI()[i]);
                    if (minX > curRec.X) minX = curRec.X;
                    if (maxX < curRec.X + curRec.Width) maxX = curRec.X + curRec.Width;
                    if (minY > curRec.Y) minY = curRec.Y;
                    if (maxY < curRec.Y + curRec.Height) maxY = curRec.Y + curRec.Height;
                }
                return new RENBEVORectangle(minX, minY, maxX - minX, maxY - minY);
            }

        }
        return new RENBEVORectangle(element.GetX(), element.GetY(),element.GetWidth(), element.GetHeight());
    }

    /**
     * Draws a scroll bar beside the manager's visible area when the manager has more entries than
     * it shows: a white filled track, an outline and a filled thumb. KeyType 0 gives a vertical
     * bar, left of the area for Anchor 1 and right for Anchor 2; KeyType 1 gives a horizontal bar
     * above for Anchor 1 or below for Anchor 2.
     */
    public void RenderSroller(Graphics g,RENBEVOContainer container)
    {
        RENBEVOSelectManager manager = container.GetManager();
        if (manager != null && manager.ShowCount < manager.TotalCount)
        {
            // The gap separates the track from the area and the thumb from the track edge.
            int gap = manager.Gap;
            RENBEVORectangle rect_container = GetRect(manager,this);
            RENBEVORectangle rect = new RENBEVORectangle();
            RENBEVORectangle scrollerRect= new RENBEVORectangle();

            if (manager.KeyType == 0)
            {
                if (manager.Anchor == 0)
                {
                }
                else if (manager.Anchor == 1 && rect_container.Height != 0)
                {
                    // The Anchor 1 track ends one pixel before the gap to the area: x = X - gap -
                    // (Length + 2*gap) - 1, with width Length + 2*gap - 1.
                    rect = new RENBEVORectangle(rect_container.X - gap - (manager.Length + (gap<<1)) - 1, rect_container.Y, manager.Length + (gap << 1) - 1, rect_container.Height);
                    // For a 120-pixel area with gap 2, TotalCount 10, ShowCount 4 and StartPos 3:
                    // height 117, sync 11, sum 44 + 7 = 51, top startY + 33. The remainder 7 goes
                    // into the thumb, so at the last StartPos, 6, the thumb ends exactly at startY
                    // + 117.
                    int height = rect.Height - (gap<<1) + 1;
                    int startY = rect.Y + gap;
                    int sync = height / manager.TotalCount;
                    int sum = sync * manager.ShowCount + height % manager.TotalCount;

                    int top = startY + height / manager.TotalCount * manager.StartPos;
                       scrollerRect = new RENBEVORectangle(rect.X + gap, top, manager.Length, sum);
                }
                else if (manager.Anchor == 2 && rect_container.Height != 0)
                {
                    // Anchor 2 puts the track gap pixels to the right of the area; the thumb
                    // follows the same formula as Anchor 1.
                    rect = new RENBEVORectangle(rect_container.X + rect_container.Width + gap, rect_container.Y, manager.Length + (gap << 1) - 1, rect_container.Height);
                    int height = rect.Height - (gap << 1)+1;
                    int startY = rect.Y + gap;
                    int sync = height / manager.TotalCount;
                    int sum = sync * manager.ShowCount + height % manager.TotalCount;

                    int top = startY + height / manager.TotalCount * manager.StartPos;
                    scrollerRect = new RENBEVORectangle(rect.X + gap, top, manager.Length, sum);
                }
            }
            else if (manager.KeyType == 1)
            {
                if (manager.Anchor == 0)
                {
                }
                else if (manager.Anchor == 1 && rect_container.Width != 0)
                {
                    // Horizontal track above the area, Length + 2*gap - 1 pixels tall; the thumb
                    // uses the same division as the vertical case with width in place of height.
                    rect= new RENBEVORectangle(rect_container.X, rect_container.Y - gap - (manager.Length + (gap << 1)), rect_container.Width, manager.Length + (gap << 1) - 1);
                    int width = rect.Width - (gap << 1)+1;
                    int startX = rect.X + gap;
                    int sync = width / manager.TotalCount;

                    int sum = sync * manager.ShowCount+width%manager.TotalCount;
                    int left = startX + width / manager.TotalCount * manager.StartPos;
                    scrollerRect = new RENBEVORectangle(left, rect.Y + gap, sum, manager.Length);
                }
                else if (manager.Anchor == 2 && rect_container.Width != 0)
                {
                    // Anchor 2 places the track gap pixels below the area's bottom edge.
                    rect = new RENBEVORectangle(rect_container.X, rect_container.Y + rect_container.Height + gap, rect_container.Width, manager.Length + (gap << 1) - 1);
                    int width = rect.Width - (gap << 1) + 1;
                    int startX = rect.X + gap;
                    int sync = width / manager.TotalCount;

                    int sum = sync * manager.ShowCount + width % manager.TotalCount;
                    int left = startX + width / manager.TotalCount * manager.StartPos;
                    scrollerRect = new RENBEVORectangle(left, rect.Y + gap, sum, manager.Length);
                }
            }
            // With Anchor 0, or an area of zero height or width, rect and scrollerRect keep their
            // no-argument construction and are still drawn.
            g.setColor(255,255,255);//滑块的背景色
            g.fillRect(rect.X, rect.Y, rect.Width, rect.Height);
            g.setColor(245,222,179);
            g.drawRect(rect.X, rect.Y, rect.Width, rect.Height);
            g.setColor(95,158,160);
            g.fillRect(scrollerRect.X, scrollerRect.Y, scrollerRect.Width, scrollerRect.Height);
        }
    }

    /**
     * Draws the root's scroll bar, then each direct child of the root up to the first null slot:
     * children tied to a select manager are drawn through RenderFromId with their id, the others
     * through their own Render.
     */
    public void RenderAll(Graphics g)
    {
        RenderSroller(g, rootContainer);
        for(int i=0;i<rootContainer.GetChildUI().length&&rootContainer.GetChildUI()[i]!=null;i++)
        {
             if(rootContainer.GetChildUI()[i].GetControlManager()!=null)
             {
                 boolean IsActive = false;
                 // IsActive is true only when the root is the last entry of the id chain, that is
                 // when the root itself holds focus; the same flag goes to every managed child of
                 // the root.
                 int len = CWATools.GetArrayRealLength(this._activeIdArray);

                 //存在有活动容器，且控件容器ID等于活动容器Id
                 if(len>0&&this._activeIdArray[len-1]==rootContainer.GetId())
                 {
                     IsActive=true;
                 }

                 rootContainer.GetChildUI()[i].GetControlManager().RenderFromId(g, rootContainer.GetChildUI()[i].GetId(), IsActive,
                  this._activeIdArray   ,
                 true,
                 this.rootContainer);
             }
             else
             {
                 rootContainer.GetChildUI()[i].Render(g,false,true,
                     this.rootContainer,
                     this._activeIdArray);
             }
        }
    }

    /**
     * A full update always starts at the root with viewChanged set.
     */
    public void updateAll()
    {
        this.updateContainer(rootContainer, true, this._xmlId);
    }

    public void updateContainer(RENBEVOContainer ui_parent, boolean viewChanged, int startIndex)
    {
        // Updates the direct children of ui_parent the way RenderAll draws them: managed children
        // through updataFromId, with IsActive true only when ui_parent ends the active id chain,
        // and the rest through their own update.
        for (int i = 0; i < ui_parent.GetChildUI().length && ( ui_parent.GetChildUI())[i] != null; i++)
        {
            if (( ui_parent.GetChildUI())[i].GetControlManager() != null)
            {
                boolean IsActive = false;
                int len = CWATools.GetArrayRealLength(this._activeIdArray);

                //存在有活动容器，且活动容器为控件活动容器
                if (len>0 && this._activeIdArray[len - 1] == ui_parent.GetId())
                {
                    IsActive = true;
                }


                ( ui_parent.GetChildUI())[i].GetControlManager().updataFromId(( ui_parent.GetChildUI())[i].GetId(), IsActive, this._activeIdArray, viewChanged, this.rootContainer);
            }
            else
            {
                ( ui_parent.GetChildUI())[i].update(false, viewChanged, this.rootContainer,  this._activeIdArray);
            }
        }
    }

    /**
     * GetRefFromId - 根据ID获取元素的引用
     *
     * @param id int
     * @return CWAUIIBase
     */
    public CWAUIIBase GetRefFromId(int id)
    {
        // Searches from the current rootContainer, so only elements of the tree built by the last
        // Load or Init are found.
        return CWATools.GetRefFromId(rootContainer, id);
    }


    public boolean PointPress(int x, int y, int actionIndex)
    {
        // (-1, -1) is taken as no touch and ignored.
        if (x == -1 && y == -1)
            return false;

        // Every table loses its active flag first; TablePointPress sets it again on the table that
        // is hit.
        SetTableIsActive(false, rootContainer);
        // The {0, 0} filter admits the root only when its id is 0; deeper containers pass only
        // when they are a currently selected item of their parent's managers.
        pointPressIdArray = new int[]{0, 0};

        return ContainerPointPress(rootContainer, x, y);
    }

    /**
     * Handles a touch in one container: the up/down manager's zones are tried first, then the
     * left/right manager's if no event was raised, then child containers and tables in order until
     * one responds. A container is only considered when its id is in pointPressIdArray.
     */
    boolean ContainerPointPress(RENBEVOContainer container, int x, int y)
    {
        boolean isResponsed = false;
        int itemIndex = -1;
        int key = -1;
        int pos = -1;
        int parentId = -1;
        int type = -1;
        int flag = 1;
        for (int ii = 0; ii != pointPressIdArray.length; ii++)
        {
            if (container.GetId() == pointPressIdArray[ii])
            {
                flag = 0;
                break;
            }
        }
        // A container off the selected chain ignores the touch, and its subtree is not searched.
        if (flag != 0) return false;

        //加入过滤结束的顺序
             if(container.LeftRightManager!=null&&container.LeftRightManager.CurrentPos!=-1)
        {
            // Before descending, the filter is narrowed to the items this container currently
            // selects, so only those children can handle the touch next.
            pointPressIdArray[0] = container.LeftRightManager.ItemIdList[container.LeftRightManager.CurrentPos];
        }
        if(container.UpDownManager!=null&&container.UpDownManager.CurrentPos!=-1)
        {
            pointPressIdArray[1] = container.UpDownManager.ItemIdList[container.UpDownManager.CurrentPos];
        }

        // Zones are scanned by slot: slots below 19 are key zones and the rest are window
        // positions.
        if(container.UpDownManager!=null)
        {
            //处理Item
            for(int i= 0;i!=container.UpDownManager.ItemTouchInfo.length;i++)
            {

                // A hit in a key slot only records the mapped key code; a later slot can overwrite
                // it, and focus is not moved for it.
                if (i < KeyValueArray.length)
                {
                    //对于Key的处理
                    for (int k = 0; k != container.UpDownManager.ItemTouchInfo[i].length; k++)
                    {
                        RENBEVORectangle rect = new RENBEVORectangle(container.UpDownManager.ItemTouchInfo[i][k][0],
                                                                  container.UpDownManager.ItemTouchInfo[i][k][1],
                                                                  container.UpDownManager.ItemTouchInfo[i][k][2],
                                                                  container.UpDownManager.ItemTouchInfo[i][k][3]);
                        if(rect.Contains(x,y))
                        {
                            key=KeyValueArray[i];
                            break;
                        }
                    }
                }
                else
                {
                    //对于item处理(key部分可能没有)
                    for (int k = 0; k != container.UpDownManager.ItemTouchInfo[i].length; k++)
                    {
                        RENBEVORectangle rect = new RENBEVORectangle(container.UpDownManager.ItemTouchInfo[i][k][0],
                                                                  container.UpDownManager.ItemTouchInfo[i][k][1],
                                                                  container.UpDownManager.ItemTouchInfo[i][k][2],
                                                                  container.UpDownManager.ItemTouchInfo[i][k][3]);
                        if(rect.Contains(x,y))
                        {
                            // An item hit records the rectangle index, the window position, this
                            // container as parent, the rectangle's fifth value as key and type 0
                            // for up/down; a hit in a later slot replaces these values.
                            itemIndex = k;
                            //将其由索引短滚动窗口(0-9)转换为真正的窗口(0-ShowCount-1)
                            pos = i - KeyValueArray.length;
                            parentId = container.GetId();
                            //通过数据获取Command的ID
                            key = container.UpDownManager.ItemTouchInfo[i][k][4];
                            type = 0;
                            break;
                        }
                        if (parentId != -1) break;
                    }
                }
            }

            // Without an item hit the focus path is reset, even if a key zone was touched.
            if (parentId == -1)
            {
                _activeArray = CWATools.InitArray(this._activeArray, 50);
            }
            else
            {
                // An item hit focuses this container and makes the touched position current:
                // StartPos 5 and slot 21 (pos 2) give CurrentPos 7.
                this._activeArray = this.getIndexPath(parentId);
                if(this._activeArray==null)
                {
                    this._activeArray = CWATools.InitArray(this._activeArray, 50);
                }
                updateActiveIds();
                container.UpDownManager.CurrentPos = container.UpDownManager.StartPos + pos;
            }
            // Only a touched slot is clamped, as on the left/right list below; a touch that missed
            // every zone goes on to the left/right list and the children.
            if (pos != -1 && container.UpDownManager.CurrentPos >= container.UpDownManager.TotalCount - 1)
            {
                // TotalCount 8 and CurrentPos 9 clamp to 7, and pos then holds that absolute index
                // rather than the window position.
                container.UpDownManager.CurrentPos = container.UpDownManager.TotalCount - 1;
                pos = container.UpDownManager.CurrentPos;
            }
            // An item hit or a key-zone hit raises an event; the index array carries the up/down
            // position first, and touch events pass _activeArray, the index path, where KeyPressed
            // sends the id chain.
            if (pos != -1||key!=-1)
            {
                isResponsed = true;
                int[] paraIndex = new int[] { container.UpDownManager.CurrentPos, -1, -1 };
                int[] para = new int[] { parentId, pos, itemIndex, key, type };
                this.command.commandPerformed(this._activeArray, paraIndex, para);
            }
            //处理Scroller区域的触摸,单独处理
            int gap = container.UpDownManager.Gap;
            // A tap on the scroll bar changes only StartPos and does not count as a response, so
            // it still lets the touch go on to the left/right list and the children.
            RENBEVOSelectManager manager = container.UpDownManager;
            RENBEVORectangle rect_container = GetRect(manager, this);
            RENBEVORectangle rect = new RENBEVORectangle();
            RENBEVORectangle scrollerRect = new RENBEVORectangle();

            // The track geometry repeats RenderSroller's vertical branches, selected by Anchor
            // alone.
            if(container.UpDownManager.Anchor==1&&rect_container.Height!=0)
            {
                rect = new RENBEVORectangle(rect_container.X - gap - (manager.Length + (gap << 1)) - 1, rect_container.Y, manager.Length + (gap << 1) - 1, rect_container.Height);
                int height = rect.Height - (gap<<1) + 1;
                int startY = rect.Y + gap;
                int sync = height / manager.TotalCount;
                int sum = sync * manager.ShowCount + height % manager.TotalCount;

                int top = startY + height / manager.TotalCount * manager.StartPos;
                scrollerRect = new RENBEVORectangle(rect.X + gap, top, manager.Length, sum);
            }
            else if (container.UpDownManager.Anchor == 2 && rect_container.Height != 0)
            {
                rect = new RENBEVORectangle(rect_container.X + rect_container.Width + gap, rect_container.Y, manager.Length + (gap << 1) - 1, rect_container.Height);
                int height = rect.Height - (gap << 1)+1;
                int startY = rect.Y + gap;
                int sync = height / manager.TotalCount;
                int sum = sync * manager.ShowCount + height % manager.TotalCount;

                int top = startY + height / manager.TotalCount * manager.StartPos;
                scrollerRect = new RENBEVORectangle(rect.X + gap, top, manager.Length, sum);
            }
            if (rect.Contains(x,y))
            {
                // A tap on the track above the thumb scrolls back one entry and below it forward
                // one, clamped to 0 and TotalCount - ShowCount; TotalCount 10 and ShowCount 4 cap
                // StartPos at 6. A tap on the thumb itself changes nothing.
                if (y < scrollerRect.Y)
                {
                    container.UpDownManager.StartPos--;
                    if (container.UpDownManager.StartPos < 0)
                        container.UpDownManager.StartPos = 0;
                }
                if (y > scrollerRect.Y + scrollerRect.Height)
                {
                    container.UpDownManager.StartPos++;
                    if (container.UpDownManager.StartPos > manager.TotalCount - manager.ShowCount)
                        container.UpDownManager.StartPos = manager.TotalCount - manager.ShowCount;

                }
            }
        }

        // The left/right manager is consulted only if the up/down pass raised no event; its hits
        // use type 1 and put the position in the second slot of the index array.
        if(container.LeftRightManager!=null&&!isResponsed)
        {
            //处理Item
            for(int i= 0;i!=container.LeftRightManager.ItemTouchInfo.length;i++)
            {
                if (i < KeyValueArray.length)
                {
                    //对于Key的处理
                    for (int k = 0; k != container.LeftRightManager.ItemTouchInfo[i].length; k++)
                    {
                        RENBEVORectangle rect = new RENBEVORectangle(container.LeftRightManager.ItemTouchInfo[i][k][0],
                                                                  container.LeftRightManager.ItemTouchInfo[i][k][1],
                                                                  container.LeftRightManager.ItemTouchInfo[i][k][2],
                                                                  container.LeftRightManager.ItemTouchInfo[i][k][3]);
                        if(rect.Contains(x,y))
                        {
                            key=KeyValueArray[i];
                            break;
                        }
                    }
                }
                else
                {
                    //对于item处理(key部分可能没有)
                    for (int k = 0; k != container.LeftRightManager.ItemTouchInfo[i].length; k++)
                    {
                        RENBEVORectangle rect = new RENBEVORectangle(container.LeftRightManager.ItemTouchInfo[i][k][0],
                                                                  container.LeftRightManager.ItemTouchInfo[i][k][1],
                                                                  container.LeftRightManager.ItemTouchInfo[i][k][2],
                                                                  container.LeftRightManager.ItemTouchInfo[i][k][3]);
                        if(rect.Contains(x,y))
                        {
                            itemIndex = k;
                            //将其由索引短滚动窗口(0-9)转换为真正的窗口(0-ShowCount-1)
                            pos = i - KeyValueArray.length;
                            parentId = container.GetId();
                            //通过数据获取Command的ID
                            key = container.LeftRightManager.ItemTouchInfo[i][k][4];
                            type = 1;
                            break;
                        }
                        if (parentId != -1) break;
                    }
                }
            }
            // Same focus handling as the up/down pass: a miss resets the focus path, a hit focuses
            // this container.
            if (parentId == -1)
            {
                _activeArray = CWATools.InitArray(this._activeArray, 50);
            }
            else
            {
                this._activeArray = this.getIndexPath(parentId);
                if(this._activeArray==null)
                {
                    this._activeArray = CWATools.InitArray(this._activeArray, 50);
                }
                updateActiveIds();
                container.LeftRightManager.CurrentPos = container.LeftRightManager.StartPos + pos;
            }
            // Only a touched slot is clamped; a touch that missed every zone (say, on the bag's
            // last tab) goes on to the children.
            if (pos != -1 && container.LeftRightManager.CurrentPos >= container.LeftRightManager.TotalCount - 1)
            {
                container.LeftRightManager.CurrentPos = container.LeftRightManager.TotalCount - 1;
                pos = container.LeftRightManager.CurrentPos;
            }
            if (pos != -1||key!=-1)
            {
                isResponsed = true;
                int[] paraIndex = new int[] { -1, container.LeftRightManager.CurrentPos, -1 };
                int[] para = new int[] { parentId, pos, itemIndex, key, type };
                this.command.commandPerformed(this._activeArray, paraIndex, para);

            }

            //处理Scroller区域的触摸,单独处理
            int gap = container.LeftRightManager.Gap;
            RENBEVOSelectManager manager = container.LeftRightManager;
            RENBEVORectangle rect_container = GetRect(manager,this);
            RENBEVORectangle rect = new RENBEVORectangle();
            RENBEVORectangle scrollerRect= new RENBEVORectangle();
                // Horizontal track geometry repeats RenderSroller's KeyType 1 branches.
                if (manager.Anchor == 1 && rect_container.Width != 0)
                {
                    rect= new RENBEVORectangle(rect_container.X, rect_container.Y - gap - (manager.Length + (gap << 1)), rect_container.Width, manager.Length + (gap << 1) - 1);
                    int width = rect.Width - (gap << 1)+1;
                    int startX = rect.X + gap;
                    int sync = width / manager.TotalCount;

                    int sum = sync * manager.ShowCount+width%manager.TotalCount;
                    int left = startX + width / manager.TotalCount * manager.StartPos;
                    scrollerRect = new RENBEVORectangle(left, rect.Y + gap, sum, manager.Length);
                }
                else if (manager.Anchor == 2 && rect_container.Width != 0)
                {
                    rect = new RENBEVORectangle(rect_container.X, rect_container.Y + rect_container.Height + gap, rect_container.Width, manager.Length + (gap << 1) - 1);
                    int width = rect.Width - (gap << 1) + 1;
                    int startX = rect.X + gap;
                    int sync = width / manager.TotalCount;

                    int sum = sync * manager.ShowCount + width % manager.TotalCount;
                    int left = startX + width / manager.TotalCount * manager.StartPos;
                    scrollerRect = new RENBEVORectangle(left, rect.Y + gap, sum, manager.Length);
                }
            if (rect.Contains(x,y))
            {
                // Taps left of the thumb scroll back and right of it forward, with the same
                // clamping as the vertical bar.
                if (x < scrollerRect.X)
                {
                    container.LeftRightManager.StartPos--;
                    if (container.LeftRightManager.StartPos < 0)
                        container.LeftRightManager.StartPos = 0;
                }
                if (x > scrollerRect.X + scrollerRect.Width)
                {
                    container.LeftRightManager.StartPos++;
                    if (container.LeftRightManager.StartPos > manager.TotalCount - manager.ShowCount)
                        container.LeftRightManager.StartPos = manager.TotalCount - manager.ShowCount;

                }
            }
        }

        // Children are tried in order: containers recurse, tables take the touch if it falls
        // inside them, and text items are passed over.
        if (!isResponsed)
        {
            for (int i = 0; i != container.GetChildUI().length && container.GetChildUI()[i] != null; i++)
            {
                if (container.GetChildUI()[i].GetType() == 0)
                    isResponsed = ContainerPointPress((RENBEVOContainer)container.GetChildUI()[i], x, y);
                else if (container.GetChildUI()[i].GetType() == 2) isResponsed = TablePointPress((RENBEVOTable)container.GetChildUI()[i], x, y);
                if (isResponsed) break;
            }
        }

        return isResponsed;
    }

    /**
     * A touch inside the table's client rectangle always counts as handled: the table becomes
     * active and focused, and the grid under the point is selected when GetItemIndex returns
     * something other than -1. No listener event is raised here.
     */
    public boolean TablePointPress(RENBEVOTable table, int x, int y)
    {
        if (table.GetClientRect().Contains(x, y))
        {
            table.IsActive = true;
            _activeArray = getIndexPath(table.GetId());
            if (_activeArray == null)//将活动IDIndex数组初始化
            {
                _activeArray = CWATools.InitArray(this._activeArray, 50);
            }
            updateActiveIds();//更新_activeIdArray数组

            int returnIndex = table.GetItemIndex(x, y);
            if (returnIndex != -1)
                table.SetSelectedGridIndex(returnIndex);
            return true;
        }
        return false;
    }

    /**
     * Walks the whole subtree, recursing into containers and setting the flag on every table; text
     * items are left alone.
     */
    void SetTableIsActive(boolean s, RENBEVOContainer container)
    {
        for (int i = 0; i != container.GetChildUI().length && container.GetChildUI()[i] != null; i++)
        {
            if (container.GetChildUI()[i].GetType() == 0)
                SetTableIsActive(s, (RENBEVOContainer)container.GetChildUI()[i]);
            else if (container.GetChildUI()[i].GetType() == 2)
                ((RENBEVOTable)container.GetChildUI()[i]).IsActive = s;
        }
    }

    /**
     * Handles a key for the focused element. For a container, its rules, or the default table, are
     * scanned in order, and each rule matching the key runs its action and raises an event until
     * one responds. For a table, keys 0-3 move the grid selection, 5 selects and 7 steps focus
     * back. Returns whether the key was consumed.
     */
    public boolean KeyPressed(int key)
    {
        boolean isResponsed = false;
        // The focused element is found by following _activeArray from the root; anything but a
        // table is cast to a container.
        if (this.getUIByPath(rootContainer, this._activeArray, 0).GetType() != 2)//当判断是容器时，才可运行
        {
            RENBEVOContainer control_container = (RENBEVOContainer)this.getUIByPath(rootContainer, this._activeArray, 0);
                        int i;
            byte[][] focusArray;
            // find records whether any rule matched the key; when none did, number keys are
            // reported further down.
            boolean find = false;


            //优先级 控件属性>默认规则(时刻保持有active定义)
            //文本框 (按键 当前焦点类型(up 0 down 1 ...) 控件位置 分格数)

            if (control_container.GetKeyPressedRule() != null)
            {
                //获取当前容器键盘事件触发规则
                focusArray = control_container.GetKeyPressedRule();
            }
            else
            {
                //默认键盘规则,凡是未定义键盘规则,按以下规则执行
                focusArray = new byte[][] {
                                            new  byte[]{0,0,1,-1},
                                            new  byte[]{1,1,1,-1},
                                            new  byte[]{2,2,1,-1},
                                            new  byte[]{3,3,1,-1},
                                            new  byte[]{5,4,-1,-1},//go
                                            new  byte[]{7,5,-1,-1}//back
                };
            }

            // para holds the up/down position, the left/right position and an event code, with -1
            // for a missing manager. Codes: 0-3 moves, 4 go failed, 5 back failed, 6 go succeeded,
            // 7 back succeeded, 8-17 number keys.
            int[] para = new int[3];
            //----------start----------

            if (control_container.LeftRightManager != null)//判断所选容器是否分为左右控件
            {
                para[1] = control_container.LeftRightManager.CurrentPos;
            }
            else para[1] = -1;

            if (control_container.UpDownManager != null)//判断所选容器是否分为上下控件
            {
                para[0] =control_container.UpDownManager.CurrentPos;
            }
            else para[0] = -1;


            for (i = 0; i < focusArray.length; i++)
            {

                // Matching is by the rule's first byte; the second chooses the action, the third
                // is the step and the fourth the wrap width, -1 for none. Every matching rule
                // raises an event whether or not its manager exists, and the loop ends only at the
                // first rule that responds.
                if (focusArray[i][0] == key) //存在相对应的按下键,必须是循环遍历查找是相应的规则,修改了会使xml对应规则混乱
                {
                    find = true;
                    isResponsed = false;//响应标志置为未成功
                    switch (focusArray[i][1])  //括号中为真正的命令,前面是数据
                    {
                        case 0://up ：//当容器中自身设置了时，按设置规则
                            para[2] = 0;
                            if (control_container.UpDownManager != null)//判断所选容器是否存在按上下键移动
                            {
                                // With wrap width w, up at a position where CurrentPos % (w + 1)
                                // == 0 calls GoNext(w) instead of GoBack(step); for w = 3 those
                                // are positions 0, 4 and 8. Without a wrap width it is GoBack with
                                // the step.
                                if (focusArray[i][3] != -1&&(control_container.UpDownManager.CurrentPos%(focusArray[i][3]+1))==0)
                                {
                                    //循环取的分发处理
                                    control_container.UpDownManager.GoNext(focusArray[i][3], this.rootContainer);
                                }
                                else control_container.UpDownManager.GoBack(focusArray[i][2], this.rootContainer);

                                isResponsed = true;
                                // The event carries the position after the move.
                                para[0] = control_container.UpDownManager.CurrentPos;
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            else
                            {
                                //精髓二:当控件中未定义此处理时，则调用命令处理函数进行处理 不响应
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            break;
                        case 1://down ：
                            para[2] = 1;
                            if (control_container.UpDownManager != null)//判断所选容器是否存在按上下键移动
                            {
                                // Down mirrors up: for w = 3, positions 3, 7 and 11, where
                                // (CurrentPos + 1) % 4 == 0, call GoBack(3), and the others
                                // GoNext(step).
                                if (focusArray[i][3] != -1&&((control_container.UpDownManager.CurrentPos+1) % (focusArray[i][3] + 1))==0)
                                {
                                    //循环取的分发处理
                                    control_container.UpDownManager.GoBack(focusArray[i][3], this.rootContainer);
                                }
                                else control_container.UpDownManager.GoNext(focusArray[i][2], this.rootContainer);

                                isResponsed = true;
                                para[0] = control_container.UpDownManager.CurrentPos;
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            else
                            {
                                //精髓二:当控件中未定义此处理时，则调用命令处理函数进行处理 不响应
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            break;
                        case 2://right  ：
                            para[2] = 2;
                            if (control_container.LeftRightManager != null)//判断所选容器是否存在按左右键移动
                            {
                                // Right uses the same test as up on the left/right manager:
                                // GoNext(w) at positions divisible by w + 1, GoBack(step)
                                // otherwise.
                                if (focusArray[i][3] != -1 && control_container.LeftRightManager.CurrentPos % (focusArray[i][3] + 1) == 0)
                                {
                                    //循环取的分发处理
                                    control_container.LeftRightManager.GoNext(focusArray[i][3], this.rootContainer);
                                }
                                else control_container.LeftRightManager.GoBack(focusArray[i][2], this.rootContainer);

                                isResponsed = true;
                                para[1] = control_container.LeftRightManager.CurrentPos;
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            else
                            {
                                //精髓二:当控件中未定义此处理时，则调用命令处理函数进行处理 不响应
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            break;
                        case 3://left  ：
                            para[2] = 3;
                            if (control_container.LeftRightManager != null)//判断所选容器是否存在按左右键移动
                            {
                                // Left uses the same test as down on the left/right manager.
                                if (focusArray[i][3] != -1&&(control_container.LeftRightManager.CurrentPos+1) % (focusArray[i][3] + 1) == 0)
                                {
                                    //循环取的分发处理
                                    control_container.LeftRightManager.GoBack(focusArray[i][3], this.rootContainer);
                                }
                                else control_container.LeftRightManager.GoNext(focusArray[i][2], this.rootContainer);

                                isResponsed = true;
                                para[1] = control_container.LeftRightManager.CurrentPos;
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            else
                            {
                                //精髓二:当控件中未定义此处理时，则调用命令处理函数进行处理 不响应
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            break;
                        case 4://go ：缺省时处理
                            //处理前分查一下索引值是否越界
                            if (control_container.LeftRightManager != null)
                            {
                                // When CurrentPos is past the real length of ItemIdList, the id is
                                // taken at the window-relative index CurrentPos - StartPos: real
                                // length 4, CurrentPos 6 and StartPos 4 pick entry 2. activateById
                                // then looks for that id among the container's direct children and
                                // focuses it or its first activatable descendant.
                                if (control_container.LeftRightManager.CurrentPos >= CWATools.GetArrayRealLength(control_container.LeftRightManager.ItemIdList))//底线索引值在原来的IdArray中取不到值得
                                {
                                    //那么不仅激活对应控件GoChild，且跳转指定控件
                                    isResponsed = activateById(control_container, control_container.LeftRightManager.ItemIdList[control_container.LeftRightManager.CurrentPos-control_container.LeftRightManager.StartPos]
                                    , true);
                                }
                                else
                                {
                                    //激活对应控件GoChild
                                    isResponsed = activateById(control_container, control_container.LeftRightManager.ItemIdList[control_container.LeftRightManager.CurrentPos]
                                    , true);
                                }
                            }
                            // The up/down item is tried only if the left/right one did not take
                            // focus.
                            if (!isResponsed && control_container.UpDownManager != null)
                            {
                                    if (control_container.UpDownManager.CurrentPos >= CWATools.GetArrayRealLength(control_container.UpDownManager.ItemIdList))//底线索引值在原来的IdArray中取不到值得
                                    {
                                        //那么不仅激活对应控件GoChild，且跳转指定控件
                                        isResponsed = activateById(control_container, control_container.UpDownManager.ItemIdList[control_container.UpDownManager.CurrentPos-control_container.UpDownManager.StartPos]
                                        , true);
                                    }
                                    else
                                    {
                                        //激活对应控件GoChild
                                        isResponsed = activateById(control_container, control_container.UpDownManager.ItemIdList[control_container.UpDownManager.CurrentPos]
                                        , true);
                                    }
                            }
                            // The event is sent after focus moved, so _activeIdArray already
                            // describes the new focus.
                            if (isResponsed)//GoChild成功
                            {
                                para[2] = 6;
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            else//GoChild失败
                            {
                                //精髓一:经典处理,当控件中有定义时，不响应，否则，交命令处理函数处理
                                para[2] = 4;
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                            }
                            break;
                        case 5://back
                            // Back hands focus to the nearest ancestor with a select manager.
                            isResponsed = activateLoopContainer();//传入容器ID默认下当前容器
                            if (isResponsed)
                            {
                                para[2] = 7;
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1 });
                            }
                            else
                            {
                                para[2] = 5;
                                this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1 });
                            }
                            break;
                    }
                    if (isResponsed) break; //响应成功后结束查找
                }
            }

            //如果在0-25防伪按键库里面没找到,说明是用户未自己定义的按键(非method键)
            if (!find)
            {
                // Only keys 14-23 without a rule are reported, as code key - 6, so 14 gives 8 and
                // 23 gives 17; other unmatched keys raise nothing and leave the result false.
                switch (key)
                {
                    //产生touchscreen_keychange时间,采用数据为para[2] = 8-17;
                    case 14: //0
                    case 15://1
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        para[2] = key - 6;
                        this.command.commandPerformed(this._activeIdArray, para, new int[] { -1, -1, -1, -1, -1 });
                        break;
                    default:
                        break;
                }
            }
        }
        else//当判断是Table时，让它自己控制
        {
            // Table keys ignore container rules: 0-3 are passed to NectSelectedGridIndex as the
            // direction and reported with that code whether or not the selection moved.
            RENBEVOTable control_table = (RENBEVOTable)this.getUIByPath(rootContainer, this._activeArray, 0);
            switch (key)
            {
                case 0:
                    isResponsed = control_table.NectSelectedGridIndex((byte)0);
                    //产生TableKeyChange时间
                    this.command.commandPerformed(this._activeIdArray, new int[] { -1, -1, 0 }, new int[] { -1, -1, -1, -1, -1 });
                    break;
                case 1:
                    isResponsed = control_table.NectSelectedGridIndex((byte)1);
                    //产生TableKeyChange时间
                    this.command.commandPerformed(this._activeIdArray, new int[] { -1, -1, 1 }, new int[] { -1, -1, -1, -1, -1 });
                    break;
                case 2:
                    isResponsed = control_table.NectSelectedGridIndex((byte)2);
                    //产生TableKeyChange时间
                    this.command.commandPerformed(this._activeIdArray, new int[] { -1, -1, 2 }, new int[] { -1, -1, -1, -1, -1 });
                    break;
                case 3:
                    isResponsed = control_table.NectSelectedGridIndex((byte)3);
                    //产生TableKeyChange时间
                    this.command.commandPerformed(this._activeIdArray, new int[] { -1, -1, 3 }, new int[] { -1, -1, -1, -1, -1 });
                    break;
                // Select always responds and reports code 4.
                case 5:
                    isResponsed = true;
                    //产生TableKeySelect时间
                    this.command.commandPerformed(this._activeIdArray, new int[] { -1, -1, 4}, new int[] { -1, -1, -1, -1, -1 });
                    break;
                case 7:
                    isResponsed = activateLoopContainer();//传入容器ID默认下当前容器
                    // On a successful back the table is deactivated and code 7 sent; otherwise
                    // code 5 is sent and the table keeps focus.
                    if (isResponsed)
                    {
                        control_table.IsActive = false; //索引值为底色信号关闭
                        this.command.commandPerformed(this._activeIdArray, new int[] { -1, -1, 7 }, new int[] { -1, -1, -1, -1, -1 });

                    }
                    else
                    {
                        this.command.commandPerformed(this._activeIdArray, new int[] { -1, -1, 5 }, new int[] { -1, -1, -1, -1, -1 });
                    }
                    break;
                default:
                    break;
            }
        }
        return isResponsed;
    }

    /**
     * Moves focus back to the nearest ancestor with a select manager. The id chain is scanned from
     * the entry before the focused element towards the root, so chain {0, 3, 8, 12} checks 8, then
     * 3, then 0. The container found is marked active and becomes the focus path; if none
     * qualifies, focus stays and false is returned.
     */
    private boolean activateLoopContainer()
    {
        boolean result = false;
        int parentId = -1;
        CWAUIIBase ancestor;
        int length = CWATools.GetArrayRealLength(_activeIdArray);
        for (int i = length - 2; i >= 0; i--)//因为0为Root，在搜索活动容器时可以不用比较
        {
            ancestor = CWATools.GetRefFromId(rootContainer, _activeIdArray[i]);
            // Each entry scanned is cast to RENBEVOContainer, so chain entries before the last
            // must be containers.
            if ((((RENBEVOContainer) ancestor).UpDownManager != null) ||
                (((RENBEVOContainer) ancestor).LeftRightManager != null))
            {
                //更新完毕,此容器也被设为活动容器,后退的时候也要同时更新active容器
                result = true;
                ((RENBEVOContainer) ancestor).IsActive = true;
                parentId = ancestor.GetId();
                break;
            }
        }
        if (result)
        {
            //将该容器设为当前活动容器
            _activeArray = getIndexPath(parentId);
            if (_activeArray == null)
            {
                _activeArray = CWATools.InitArray(this._activeArray, 50);
            }
            updateActiveIds();//更新_activeIdArray数组
        }
        return result;
    }

    /**
     * activateById
     *
     * @param uiItem CWAUIIBase
     * @param id int
     * @param check boolean
     * @return boolean
     */
    private boolean activateById(CWAUIIBase uiItem,int id, boolean check)
    {
        if(uiItem.GetType()==1) return false;//若当前布局元素为Item,则不能再获得子容器激活

        // findActivatableId finds the target and marks it active, and on success the focus path is
        // rebuilt from its id. Id -1 targets uiItem itself or its first activatable descendant; a
        // child id targets that direct child's subtree.
        boolean result = false;
        int activeId = findActivatableId(uiItem, id, true);

        if(activeId!=-1)
        {
        //更新完毕,此容器被设为活动容器
            result = true;
            _activeArray = getIndexPath(activeId);
            if (_activeArray == null)
            {
                _activeArray = CWATools.InitArray(this._activeArray, 50);
            }
            updateActiveIds();
        }
        return result;
    }

    private void updateActiveIds()//更新_activeIdArray数组   对于_activeIdArray不可缺少的步骤
    {

        // Rebuilds the id chain from scratch by walking _activeArray from the root: path {2, 0}
        // gives the root id, the id of child 2, then the id of its child 0. It must run after
        // every change of _activeArray, because rendering, updating and back navigation read the
        // id chain.
        _activeIdArray = CWATools.InitArray(_activeIdArray,50);
        CWAUIIBase element = rootContainer;
        int i = 0;
        _activeIdArray[i++] = element.GetId();
        // Each index must be a valid, non-null child slot of the element reached so far.
        for(int j=0;j<_activeArray.length&&_activeArray[j]!=-1;j++)
        {
            element = element.GetChildUI()[_activeArray[j]];
            _activeIdArray[i++] = element.GetId();
        }

    }

    //自身是容器就唱自身Id
    //自身是Table就唱子Table的容器自身Id
    private  int findActivatableId(CWAUIIBase element, int id, boolean check)
    {
        // Depth-first search for the element to focus. With id -1, a table or a container with a
        // select manager is accepted at once and marked active when check is true; otherwise
        // children are searched. With a real id only direct children with that id are searched,
        // each with -1 below, so the match or its first activatable descendant is returned; -1
        // means nothing found.
        int result;
        int i;
        if(element.GetType()==2&&id==-1)
        {
            if(check)
            {
                ((RENBEVOTable)element).IsActive = true;
            }
            return element.GetId();
        }
        else if(((RENBEVOContainer)(element)).UpDownManager!=null||
                ((RENBEVOContainer)(element)).LeftRightManager!=null)
        {
            //若自身容器不为空,则将自身容器的Id传回
            if(id==-1)
            {
                if (check)
                    ((RENBEVOContainer) (element)).IsActive = true;
                return element.GetId();
            }
        }

        //查找子项
        //重点在于在其子项中查找存不存在所要的ID

        for(i=0;i<element.GetChildUI().length&&(element.GetChildUI())[i]!=null;i++)
        {
            // Text items are skipped because the cast to RENBEVOContainer above would fail for them.
            // activateById rejects an item as the start for the same reason.
            if ((element.GetChildUI())[i].GetType() == 1) continue;  //忽略Item文本
            // The first child subtree that yields an id wins; later siblings are not examined.
            if(id==-1||(element.GetChildUI())[i].GetId()==id)//使直接可以直接查找到子节点的Table中自身的id
            {
                result= findActivatableId((element.GetChildUI())[i], -1, check);//从此Id开始往下,直到找到第一个Table的Id
            if(result!=-1) return result;
            }
        }
        return -1;
    }

    private  int[] getIndexPath(int id)
    {

        // Builds the child-index path to the element with this id by climbing parent ids and
        // inserting each index at the front: an element that is child 0 of the root's child 2
        // gives {2, 0}. The climb stops at the element whose parent id is -1.
        int[] result = CWATools.InitArray(null ,50);
             CWAUIIBase parent = null;

        CWAUIIBase element = CWATools.GetRefFromId(this.rootContainer, id);

            while (element.GetParentId() != -1)
            {
                parent =CWATools.GetRefFromId( this.rootContainer, element.GetParentId());
                for (int i = 0; i < (parent.GetChildUI()).length && (parent.GetChildUI())[i] != null; i++)
                {
                    // Children are matched by id, so ids must be unique within a parent for the
                    // right index to be found.
                    if ((parent.GetChildUI())[i].GetId() == element.GetId())
                    {
                        CWATools.InsertArray(result,0, i);
                        break;
                    }
                }
                element = CWATools.GetRefFromId(this.rootContainer, element.GetParentId());
            }
        return result;
    }

    private  CWAUIIBase getUIByPath(CWAUIIBase element, int[] indexPath, int depth)
    {
        CWAUIIBase childItem;
        // Follows the path from element one child index per level, and a path of real length 0
        // returns element itself; {2, 0} returns child 0 of element's child 2.
        int len = CWATools.GetArrayRealLength(indexPath);

            if(len==0)
            {
                return element;
            }
            if(depth==len-1)
            {
                return (element.GetChildUI())[indexPath[depth]];
            }
            else
            {
                childItem = (element.GetChildUI())[indexPath[depth]];
                return getUIByPath(childItem, indexPath, depth + 1);
            }

    }

    /**
     * GetActiveUIId
     *
     * @return int
     */
    public int GetActiveUIId()
    {
        // Id of the element at the end of the focus path, the root's id when the path is empty.
        return getUIByPath(rootContainer, this._activeArray, 0).GetId();
    }

    /**
     * Release - 释放类中的变量
     */
    public  void Release()
    {
        // After Release the fields used by Load, touch and key handling are null, and Init does
        // not restore KeyValueArray or uiItems, so the instance should not be loaded again.
        rootContainer.Release();
        KeyValueArray = null;
        _activeArray = null;
        _activeIdArray = null;
        command = null;
        pointPressIdArray = null;
        uiItems = null;
    }
}
