package logic.extenal.android.bean;

/**
 * A row of system_tmp, one field per column (SystemTmpDao).
 */
public class System_tmp {
	public String data1;
	public String data2;
	public String data3;
	public String data4;
	public String data5;
	public String data6;
	public String data7;
	public String data8;
	public String data9;
	public String data10;
}
