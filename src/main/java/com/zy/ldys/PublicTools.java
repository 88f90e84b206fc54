/*
 * Static helpers for a MIDlet: guess the SIM operator from the SMS centre number, store and read
 * byte records in a named RecordStore, and pack several byte arrays into one length-prefixed array
 * and back. Each record method opens the store (creating it if absent), does one operation and
 * closes it again, so no RecordStore stays open between calls. The data page methods build on the
 * packing: a value becomes text, encodeString pair-swaps and shifts its bytes, and wrapDataPage
 * stores them as the middle of three packed parts; the readers unpack that part and undo the shift
 * with decodeString. Most failures are printed and reported as null, false or an empty result,
 * while the data page readers can throw.
 */
package com.zy.ldys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class PublicTools {
	 /**
	  * Fixed four bytes that wrapDataPage appends as the third part of every data page; the
	  * readers in this class only use the second part.
	  */
	 private static byte[] suffix = {
		(byte)0xff,(byte)0xe0,0x03,(byte)0xfd
	};
	
	 //PublicTools.CHINA_MOBILE_TYPE==0  作为中国移动的判断依据
	protected static int CHINA_MOBILE_TYPE = 0;
	//PublicTools.CHINA_UNICOM_TYPE==1  作为中国联通的判断依据
	protected static int CHINA_UNICOM_TYPE = 1;
	//PublicTools.CHINA_TELECOM_TYPE==2  作为中国电信的判断依据
	protected static int CHINA_TELECOM_TYPE = 2;
		
	/**
	 * Picks the operator from the prefix of the SMSC number: the 138 forms give CHINA_MOBILE_TYPE,
	 * the 130 forms give CHINA_UNICOM_TYPE, and anything else, including no number at all, falls
	 * through to CHINA_TELECOM_TYPE. For example, a value starting "+86138" returns 0.
	 */
	protected static int getPhoneNetworkType() {
		String cardType = getCardType();
		if(cardType!=null){
			if(cardType.startsWith("138") || cardType.startsWith("+138") || cardType.startsWith("+86138")){
				return CHINA_MOBILE_TYPE;
			}
			if(cardType.startsWith("+86130") || cardType.startsWith("0086130") || cardType.startsWith("130") || cardType.startsWith("+130")){
				return CHINA_UNICOM_TYPE;
			}
		}
		return CHINA_TELECOM_TYPE;
	}
	
	//获取短信中心号码，用于判断SIM卡类型
	public static String getCardType(){
		try {
			String number = System.getProperty("wireless.messaging.sms.smsc");
			System.out.println("getCardType 短信中心号码："+number);
			// Blank values and the literal text "null" both count as no number, so callers only
			// need to test for null.
			if(number==null || number.trim().equals("") || number.trim().equals("null")){
				return null;
			}
			return number;
        } catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/*
	 * 打开一个RecordStore，不存在时创建RecordStore
	 */
	private static RecordStore openRecordStore(String storeName) {
		// Returns null when opening fails; the callers below then hit an exception on that null,
		// which their own catch blocks print.
		RecordStore recordStore = null;
		try {
			// The true flag creates the store when it does not exist yet.
			recordStore = RecordStore.openRecordStore(storeName, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recordStore;
	}
	 
	/*
	 * 关闭RecordStore
	 */
	private static void closeRecordStore(RecordStore recordStore) {
	    if (recordStore != null) {
	      try {
	        recordStore.closeRecordStore();
	      } catch (RecordStoreNotOpenException e) {
	    	  e.printStackTrace();
	      } catch (RecordStoreException e) {
	        e.printStackTrace();
	      }
	    }
	 }
	
	protected static void createRecordStore(String storeName){
		// Opening with create enabled and closing at once leaves an empty store behind for later
		// loads and saves.
		closeRecordStore(openRecordStore(storeName));
	}
	
	/**
	 * Overwrites an existing record by ID; setRecord does not add records, so an ID that was never
	 * issued throws, and the exception is only printed. Use createRecord to add one.
	 */
	protected static void saveRecord(String storeName,int recordIndex,byte[] value){
		RecordStore recordStore = openRecordStore(storeName);
		try {
			recordStore.setRecord(recordIndex, value, 0, value.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			closeRecordStore(recordStore);
		}
	}
	
	//根据ID 判断储存中是否有存在记录
	protected static boolean checkRecordIdHas(String storeName,int recordId){
		// Only compares the ID with the store's next ID: with next ID 4, IDs 1 to 3 give true and
		// 4 gives false. On any failure the result stays false.
		boolean reault=false;
		RecordStore recordStore = PublicTools.openRecordStore(storeName);
		try {
			if(recordStore.getNextRecordID()>recordId){
				reault = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			PublicTools.closeRecordStore(recordStore);
		}
		return reault;
	}
	
	/**
	 * The ID the store assigns is not returned; in a fresh store the first record gets ID 1, the
	 * next 2, and so on.
	 */
	protected static void createRecord(String storeName,byte[] value){
		RecordStore recordStore = openRecordStore(storeName);
		try {
			recordStore.addRecord(value, 0, value.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			closeRecordStore(recordStore);
		}
	}
	
	/**
	 * Returns the record's bytes, or null when the store cannot be opened or the ID does not
	 * exist.
	 */
	protected static byte[] loadRecord(String storeName,int recordIndex){
		byte[] value = null;
		RecordStore recordStore = openRecordStore(storeName);
		try {
			value = recordStore.getRecord(recordIndex);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			closeRecordStore(recordStore);
		}
		return value;
	}
	/*
	 * 格式转换  Vector → byte[]  就是一个byte[] 中存放另外多个byte[] 其中依然保持byte[]各自的长度
	 * 先存放byte[]的length信息，再存放byte信息。回解此类byte转换为Vector优势
	 */
	protected static byte[] formatVectorToByteArray1(Vector vector){
		// Writes each element as a big-endian 4-byte length followed by its bytes, with no element
		// count in front, so only formatByteArray1ToVector reads this layout back. Example:
		// elements {1,2} and {3} give 00 00 00 02 01 02 00 00 00 01 03, 11 bytes. A non-byte[]
		// element throws ClassCastException, which is caught and gives null.
		byte[] result = null;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try{
			Enumeration vectorElements = vector.elements();
			while(vectorElements.hasMoreElements()){
				byte[] oneData = (byte[])vectorElements.nextElement();
				dataoutputstream.writeInt(oneData.length);
				System.out.println("oneData.length= "+oneData.length);
				dataoutputstream.write(oneData);        //把记录的数据写入到输出流；
			}
			dataoutputstream.flush();
			bytearrayoutputstream.flush();
			result = bytearrayoutputstream.toByteArray();
		}catch(Exception exception){
			exception.printStackTrace();     //处理异常
			result = null;
		}finally{
			try{
			    dataoutputstream.close();
			}catch(Exception exception){
				exception.printStackTrace();
			}
			try{
			    bytearrayoutputstream.close();
			}catch(Exception exception){
				exception.printStackTrace();
			}
		}
		return result;
	}
	
	/*
	 * 格式转换  byte[n][] → byte[]  就是一个byte[] 中存放另外多个byte[] 其中依然保持byte[]各自的长度
	 */
	protected static byte[] formatByteArray2ToByteArray1(byte[][] twoDataArray){
		// Same per-element layout, but preceded by a 4-byte element count that
		// formatByteArray1ToByteArray2 expects. Example: {{1,2},{3}} gives 00 00 00 02, then 00 00
		// 00 02 01 02, then 00 00 00 01 03, 15 bytes. A null element throws and the result is
		// null.
		byte[] result = null;
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try{
			dataoutputstream.writeInt(twoDataArray.length);
			for(int i=0;i<twoDataArray.length;i++){
				dataoutputstream.writeInt(twoDataArray[i].length);
				dataoutputstream.write(twoDataArray[i], 0, twoDataArray[i].length);        //把记录的数据写入到输出流；
			}
			dataoutputstream.flush();
			bytearrayoutputstream.flush();
			result = bytearrayoutputstream.toByteArray();
		}catch(Exception exception){
			exception.printStackTrace();     //处理异常
			result = null;
		}finally{
			try{
			    dataoutputstream.close();
			}catch(Exception exception){
				exception.printStackTrace();
			}
			try{
			    bytearrayoutputstream.close();
			}catch(Exception exception){
				exception.printStackTrace();
			}
		}
		return result;
	}
	
	/*
	 * 格式转换  byte[] → byte[n][]  就是一个byte[] 中存放另外多个byte[] 其中依然保持byte[]各自的长度
	 */
	protected static byte[][] formatByteArray1ToByteArray2(byte[] oneData){
		// Reverses formatByteArray2ToByteArray1 by reading the count, then each element's length
		// and that many bytes. Input that ends before a count or length can be read throws
		// EOFException and yields null.
		byte[][] result = null;
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(oneData);
		DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
		try{
			result = new byte[datainputstream.readInt()][];    
			for(int i=0;i<result.length;i++){
				int byteLength=datainputstream.readInt();
				result[i] = new byte[byteLength];
				datainputstream.read(result[i]);
			}
		}catch(Exception exception){
			exception.printStackTrace();     //处理异常
			result = null;
		}finally{
			try{
				datainputstream.close();
			}catch(Exception exception){
				exception.printStackTrace();
			}
			try{
				bytearrayinputstream.close();
			}catch(Exception exception){
				exception.printStackTrace();
			}
		}
		return result;
	}
	
	/*
	 * 格式转换  byte[] → Vector  就是一个byte[] 中存放另外多个byte[] 其中依然保持byte[]各自的长度
	 */
	protected static Vector formatByteArray1ToVector(byte[] oneData){
		// Reverses formatVectorToByteArray1 by reading length-and-bytes pairs until no input
		// remains, so an empty array gives an empty Vector. On an exception the partly filled
		// Vector is emptied, so callers get an empty Vector, not null.
		Vector<byte[]> result = new Vector<byte[]>();
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(oneData);
		DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
		try{
			while(datainputstream.available()>0){
				int dataLength = datainputstream.readInt();
				System.out.println("dataLength= "+dataLength);
				byte[] dataArray = new byte[dataLength];    
				datainputstream.read(dataArray);
				result.addElement(dataArray);
			}
		}catch(Exception exception){
			result.removeAllElements();
			exception.printStackTrace();     //处理异常
		}finally{
			try{
				datainputstream.close();
			}catch(Exception exception){
				exception.printStackTrace();
			}
			try{
				bytearrayinputstream.close();
			}catch(Exception exception){
				exception.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Packs three parts with formatByteArray2ToByteArray1: the payload length as four
	 * little-endian bytes, the payload, then suffix. An n-byte payload gives 24 + n bytes: a
	 * 4-byte count plus three length-prefixed parts of 4, n and 4 bytes.
	 */
	private static byte[] wrapDataPage(byte[] data){
		return formatByteArray2ToByteArray1(
				new byte[][]{
				intToByteArray(data.length),
				data,
				suffix
				});
	}
	
	/**
	 * Stores the number as its decimal text, so 42 becomes the bytes of "42" before encoding and
	 * is read back through Integer.parseInt.
	 */
	protected static byte[] formatIntToByteArrayDataPage(int number){
		String numberStr=String.valueOf(number);
		return wrapDataPage(encodeString(numberStr));
	}
	
	
	protected static byte[] formatStringToByteArrayDataPage(String data){
		return wrapDataPage(encodeString(data));
	}

	/**
	 * A page that does not unpack leaves twoDataArray null and throws NullPointerException, and
	 * non-numeric text throws NumberFormatException.
	 */
	protected static int formatByteArrayDataPageToInt(byte[] dataPage){
	    byte[][] twoDataArray = formatByteArray1ToByteArray2(dataPage);
	    return Integer.parseInt(decodeString(twoDataArray[1]));
	}
	
	/**
	 * Decodes part 1 of the page; decodeString changes that part in place before building the
	 * String.
	 */
	protected static String formatByteArrayDataPageToString(byte[] dataPage){
	    byte[][] twoDataArray = formatByteArray1ToByteArray2(dataPage);
	    return decodeString(twoDataArray[1]);
	}

	 //加密
	private static byte[] encodeString(String data){ 
		// Swaps each pair of adjacent bytes and subtracts 63 from both; an odd last byte is not
		// swapped but is still shifted. Example: "AB" is 65, 66 and becomes 3, 2. The bytes come
		// from the platform default charset, and the array from getBytes is changed in place and
		// returned.
		int offSet = 63;
		byte[] byteArray = data.getBytes();
		byte b;
		int len = 0 ;
		if(byteArray.length%2==0){
			len = byteArray.length;
		}else{
			len = byteArray.length -1;
			byteArray[len]-=offSet;
		}
		for(int i=0;i<len;i+=2){
			b=(byte)byteArray[i];
			byteArray[i]=(byte)(byteArray[i+1]-offSet);
			byteArray[i+1]=(byte)(b-offSet);
		}
		return byteArray;
	 }

	//解密
	 private static String decodeString(byte[] byteArray){ 
		 // Inverse of encodeString: each pair is swapped back and 63 added, so 3, 2 becomes 65,
		 // 66, "AB". The input array is overwritten, so decoding the same bytes twice gives
		 // different text.
		 int offSet = 63;
		byte b;
		int len = 0 ;
		if(byteArray.length%2==0){
			len = byteArray.length;
		}else{
			len = byteArray.length -1;
			byteArray[len]+=offSet;
		}
		for(int i=0;i<len;i+=2){
			 b=(byte)byteArray[i];
			byteArray[i]=(byte)(byteArray[i+1]+offSet);
			byteArray[i+1]=(byte)(b+offSet);
		}
		return new String(byteArray);
	 }

	 /**
	  * Splits the int into four bytes, least significant first: byte i holds bits 8i to 8i+7, so
	  * 0x01020304 gives 04, 03, 02, 01. This is the reverse of the order DataOutputStream.writeInt
	  * uses in the packing methods.
	  */
	 protected static byte[] intToByteArray(int integer){
		byte[] byteArray = new byte[4];
		for(byte i=0;i<byteArray.length;i++){
			byteArray[i] = (byte)(integer>>(i<<3));
		}
		return byteArray;
	}

	/**
	 * Each byte is masked with 0xff before shifting so negative bytes do not carry sign bits into
	 * higher positions; 04, 03, 02, 01 gives 0x01020304.
	 */
	protected static int byteArrayToInt(byte[] byteArray){
		int integer = 0;
		for(byte i=0;i<byteArray.length;i++){
			int value = (byteArray[i]&0xff);
			integer |= (value<<(i<<3));
		}
		return integer;
	}
}
