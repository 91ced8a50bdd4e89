package logic.extenal.android.bean;

/**
 * One phone of a buildrelation request: written as &lt;phone id name invite type&gt;phone&lt;/phone&gt;.
 */
public class BuildrelationPhoneObject {
	public String id;
	public String name;
	public String phone;
	public String type;
	public String invite;
}
