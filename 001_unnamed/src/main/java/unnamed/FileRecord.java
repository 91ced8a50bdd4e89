/*
 * Record of a file's name, value, type byte, size and count; the fields are package-visible and
 * the private accessors read and write them directly.
 */
package unnamed;

public final class FileRecord
{
	String name;
	
	String value;
	
	byte type;
	
	long size;
	
	int count;
	
	public FileRecord()
	{
		
	}
	
	/**
	 * Sets only type, size and count; name and value stay null.
	 */
	private FileRecord(byte type, long size, int count)
	{
		this.type = type;
		this.size = size;
		this.count = count;
	}
	
	private String getName()
	{
		return name;
	}
	
	private void setName(String name)
	{
		this.name = name;
	}
	
	private String getValue()
	{
		return value;
	}
	
	private void setValue(String url)
	{
		this.value = url;
	}
	
	private byte getType()
	{
		return type;
	}
	
	private void setType(byte type)
	{
		this.type = type;
	}
	
	private long getSize()
	{
		return size;
	}
	
	private void setSize(long size)
	{
		this.size = size;
	}
	
	private int getCount()
	{
		return count;
	}
	
	private void setCount(int count)
	{
		this.count = count;
	}
	
}
