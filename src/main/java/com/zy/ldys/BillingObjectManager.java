package com.zy.ldys;

import java.util.Vector;

/**
 * Keeps the BillingObject of every unfinished order in memory and in the record store
 * STORE_NAME, using the PublicTools record and data-page helpers.
 * <p>
 * Record layout: record 1 holds the whole list in the PublicTools Vector layout (each element a
 * big-endian length, then its bytes, no count). Each element is one order in the count-prefixed
 * layout with three data pages: billing ID (formatStringToByteArrayDataPage), total money and
 * paid money (formatIntToByteArrayDataPage).
 * <p>
 * An order whose paid money has reached its total is finished and is not kept, so the next order
 * with the same billing ID starts from nothing paid.
 */
public class BillingObjectManager {
	/**记录仓库名*/
	private static final String STORE_NAME = "billing";
	/**保存全部订单的记录编号*/
	private static final int RECORD_ID = 1;

	private static BillingObjectManager instence = null;

	/**Every BillingObject loaded or set, at most one per billing ID.*/
	private Vector billingObjects = new Vector();

	private BillingObjectManager() {
	}

	/**
	 * 获得唯一实例
	 * @return 唯一实例
	 */
	public static synchronized BillingObjectManager getInstence() {
		if (instence == null) {
			instence = new BillingObjectManager();
		}
		return instence;
	}

	/**
	 * Replaces the list in memory with the one in the record store. A missing, empty or unreadable
	 * record gives an empty list; an order that cannot be decoded is skipped.
	 */
	public synchronized void loadBilling() {
		billingObjects.removeAllElements();
		PublicTools.createRecordStore(STORE_NAME);
		if (!PublicTools.checkRecordIdHas(STORE_NAME, RECORD_ID)) {
			return;
		}
		byte[] data = PublicTools.loadRecord(STORE_NAME, RECORD_ID);
		if (data == null || data.length == 0) {
			return;
		}
		Vector elements = PublicTools.formatByteArray1ToVector(data);
		for (int i = 0; i < elements.size(); i++) {
			try {
				byte[][] pages = PublicTools.formatByteArray1ToByteArray2((byte[]) elements.elementAt(i));
				BillingObject bo = new BillingObject();
				bo.setBillingID(PublicTools.formatByteArrayDataPageToString(pages[0]));
				bo.setTotleMoney(PublicTools.formatByteArrayDataPageToInt(pages[1]));
				bo.setPayedMoney(PublicTools.formatByteArrayDataPageToInt(pages[2]));
				setBillingObject(bo);
			} catch (Exception e) {
				System.out.println("BillingObjectManager 跳过无法读取的记录 " + i);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the list in memory to the record store, replacing what record 1 held.
	 */
	public synchronized void saveBilling() {
		Vector elements = new Vector();
		for (int i = 0; i < billingObjects.size(); i++) {
			BillingObject bo = (BillingObject) billingObjects.elementAt(i);
			elements.addElement(PublicTools.formatByteArray2ToByteArray1(new byte[][] {
					PublicTools.formatStringToByteArrayDataPage(bo.getBillingID()),
					PublicTools.formatIntToByteArrayDataPage(bo.getTotleMoney()),
					PublicTools.formatIntToByteArrayDataPage(bo.getPayedMoney())
			}));
		}
		byte[] data = PublicTools.formatVectorToByteArray1(elements);
		if (data == null) {
			System.out.println("BillingObjectManager 保存失败");
			return;
		}
		if (PublicTools.checkRecordIdHas(STORE_NAME, RECORD_ID)) {
			PublicTools.saveRecord(STORE_NAME, RECORD_ID, data);
		} else {
			PublicTools.createRecord(STORE_NAME, data);
		}
	}

	/**
	 * @param billingID 计费点编号
	 * @return 该计费点未完成的订单，没有时为null
	 */
	public synchronized BillingObject getBillingObjectById(String billingID) {
		int index = indexOf(billingID);
		if (index == -1) {
			return null;
		}
		return (BillingObject) billingObjects.elementAt(index);
	}

	/**
	 * Replaces the order with the same billing ID, or adds it. A finished order (paid money at
	 * least the total) removes the record instead. Only memory changes; saveBilling writes it.
	 * @param bo 订单
	 */
	public synchronized void setBillingObject(BillingObject bo) {
		if (bo == null || bo.getBillingID() == null) {
			return;
		}
		int index = indexOf(bo.getBillingID());
		if (index != -1) {
			billingObjects.removeElementAt(index);
		}
		if (bo.getPayedMoney() < bo.getTotleMoney()) {
			billingObjects.addElement(bo);
		}
	}

	private int indexOf(String billingID) {
		if (billingID == null) {
			return -1;
		}
		for (int i = 0; i < billingObjects.size(); i++) {
			BillingObject bo = (BillingObject) billingObjects.elementAt(i);
			if (billingID.equals(bo.getBillingID())) {
				return i;
			}
		}
		return -1;
	}
}
