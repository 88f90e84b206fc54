/*
 * Full-screen canvas that asks the user to pick a SIM operator and reports the choice through
 * SelectCardTypeCallbackInterface. Construction builds one PageScollPanel inside mainPanel and
 * starts a worker thread. That thread refreshes and repaints once a second, while key and pointer
 * events go to mainPanel. When either soft button's listener sets running to false, the loop ends
 * and the callback receives the chosen type on that worker thread.
 */
package com.zy.ldys;

import com.zy.ui.ActionListener;
import com.zy.ui.PageScollPanel;
import com.zy.ui.Panel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//弹出对话框让用户选择SIM卡类型
public class SelectCardTypePanel extends Canvas implements Runnable{
	public static final byte CARD_TYPE_NONE = -1;
	public static final byte CARD_TYPE_YI_DONG = 0;
	public static final byte CARD_TYPE_DIAN_XIN = 1;
	
	/**
	 * Stays CARD_TYPE_NONE until a soft button listener sets it.
	 */
	private byte selectedCardType = CARD_TYPE_NONE;
	private SelectCardTypeCallbackInterface callback = null;
	protected Panel mainPanel = null;
	/**
	 * Written by the button listeners and read by the run loop; false ends the loop.
	 */
	private boolean running = false;
	protected SelectCardTypePanel(SelectCardTypeCallbackInterface callback){
		this.callback = callback;
		super.setFullScreenMode(true);
		mainPanel = new Panel(getWidth(),getHeight(),0,true);
		buildPage();
	}
	
	protected SelectCardTypePanel(int w,int h,SelectCardTypeCallbackInterface callback){
		this.callback = callback;
		super.setFullScreenMode(true);
		mainPanel = new Panel(w,h,0,true);
		buildPage();
	}
	
	/**
	 * The left soft button chooses CARD_TYPE_YI_DONG and the right one CARD_TYPE_DIAN_XIN; each
	 * button gets two labels, and PageScollPanel decides which one shows.
	 */
	private void buildPage(){
		createPageScollPanel(new PageScollPanel("SIM卡类型选择","请根据您使用的SIM卡运营商选择SIM卡类型",mainPanel.getWidth(),mainPanel.getHeight(),0xffffff, 0xff, 0xffffff,0,false,false),
				"下一页",
				"中国移动",
				"上一页",
				"中国电信",
				new ActionListener(){
					public void doAction(Panel panel){
						selectedCardType = CARD_TYPE_YI_DONG;						
						running = false;
					}
		         }, 
		         new ActionListener(){
						public void doAction(Panel panel){
							selectedCardType = CARD_TYPE_DIAN_XIN;
							running = false;
						}
			     }
		);
		// Set before the thread starts so run does not exit at once.
		running = true;
		Thread thread = new Thread(this);
		thread.start();
	}
	
    protected void createPageScollPanel(final PageScollPanel page,final String leftNotLastText,final String leftLastText,final String rightNotFirstText,final String rightFirstText,final ActionListener leftListener,final ActionListener rightListener){
		// Clearing first makes the new page replace anything already in mainPanel.
		mainPanel.removeAll();
		page.addSoftLeftButton(leftNotLastText,leftLastText,leftListener);
		page.addSoftRightButton(rightNotFirstText,rightFirstText,rightListener);
		mainPanel.append(page);
	}

	protected void paint(Graphics g) {
		if(mainPanel!=null){
			mainPanel.draw(g);
		}
	}
	
	public void run() {
		while(running){
			try {
				if(mainPanel!=null){
					mainPanel.upData();
				}
				repaint();
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Runs once, after the loop, on the worker thread.
		if(callback!=null){
			callback.selectCardTypeCallback(selectedCardType);
		}else{
			System.out.println("SelectCardTypeCallbackInterface 接口没有注册监听");
		}
	}
	
	protected void keyPressed(int keyCode){
		if(mainPanel!=null){
			// Raw key codes are translated with Panel.getKeyValue before mainPanel sees them.
			mainPanel.keyPressed(Panel.getKeyValue(keyCode));
		}
	}

	protected void pointerPressed(int x,int y){
		if(mainPanel!=null){
			mainPanel.pointerPressed(x,y);
		}
	}
}
