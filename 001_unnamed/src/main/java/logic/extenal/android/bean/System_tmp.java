package logic.extenal.android.bean;

/**
 * A row of system_tmp: a..j are its columns data1..data10 (SystemTmpDao).
 */
public class System_tmp {
	public String a;
	public String b;
	public String c;
	public String d;
	public String e;
	public String f;
	public String g;
	public String h;
	public String i;
	public String j;
}
