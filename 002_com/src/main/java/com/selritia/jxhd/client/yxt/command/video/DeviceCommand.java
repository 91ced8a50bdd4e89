/*
 * Encodes device requests and decodes device responses using the binary framing from DataCommand.
 * Each device record is a long id followed by name, username, password and IP strings. The update
 * request writes the same five fields in the same order, so the reader and the writer must change
 * together. The command code decides whether a request body carries page values, an id or a full
 * device.
 */
package com.selritia.jxhd.client.yxt.command.video;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.video.Device;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 设备管理命令
 *
 */
public class DeviceCommand extends DataCommand {
    public final static int CMD_DEVICE_GET = 1101;
    public final static int CMD_DEVICE_LIST = 1220;
    public final static int CMD_DEVICE_UPDATE = 1102;
    public final static int CMD_DEVICE_DELETE = 1103;

    private Device item;

    public DeviceCommand() {}

    public DeviceCommand(BaseCommand cmd) {
        super(cmd);
    }
    
    /**
     * For a get response with a body, one device is read after the four-byte prefix; otherwise the
     * item stored by setItem is returned.
     */
    public Device getItem() {
        if (getCommand() == CMD_DEVICE_GET &&
            getCommandType() == COMMAND_TYPE_RESPONSE &&
            getBody() != null)
        {
            StreamReader reader = new StreamReader(getBody());
            reader.skip(4);
            return getItem(reader);
        } else {
            return this.item;
        }
    }
    
    public void setItem(Device item) {
        this.item = item;
    }
    
    public PageData getList() {
        if (getCommand() == CMD_DEVICE_LIST &&
            getCommandType() == COMMAND_TYPE_RESPONSE &&
            getBody() != null)
        {
            PageData data = new PageData();
            StreamReader reader = new StreamReader(getBody());
            reader.skip(4);
            
            // These are the total record count for paging, then the number of devices in this
            // body; for example, 30 and 10 yield ten devices and a total of 30.
            int recordCount = reader.readInt();
            int listCount = reader.readInt();
            data.setRecordCount(recordCount);
            for (int i = 0; i < listCount; i++) {
                // A device that fails to parse is still added, as null.
                Device device = getItem(reader);
                data.getList().add(device);
            }
            return data;
        } else {
            return null;
        }
    }
    
    /**
     * On failure only the exception message is logged, through String.valueOf so that a null
     * message logs as the text null, and null is returned.
     */
    private Device getItem(StreamReader reader) {
        Device item = null;
        try {
            item = new Device();
            item.setDeviceId(reader.readLong());
            item.setDeviceName(reader.readString());
            item.setUsername(reader.readString());
            item.setPassword(reader.readString());
            item.setIp(reader.readString());
        } catch (Exception ex) {
            Log.e("DeviceCommand", String.valueOf(ex.getMessage()));
            item = null;
        }
        return item;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] data = null;
        try {
            StreamWriter writer = new StreamWriter();
            
            // StockCode
            writer.write(getStockCodeByte());
            
            // List requests send the page size before the page number.
            if (getCommand() == CMD_DEVICE_LIST) {
                writer.writeInt(getPageSize());
                writer.writeInt(getPageNum());
            }
            
            if (getCommand() == CMD_DEVICE_GET) {
                writer.writeLong(getId());
            }
            
            // setItem must be called first; a null item throws, the exception is logged, and
            // toByteArray returns null.
            if (getCommand() == CMD_DEVICE_UPDATE) {
                writer.writeLong(item.getDeviceId());
                writer.writeString(item.getDeviceName());
                writer.writeString(item.getUsername());
                writer.writeString(item.getPassword());
                writer.writeString(item.getIp());
            }
            
            // Delete, like get, sends only the id from getId.
            if (getCommand() == CMD_DEVICE_DELETE) {
                writer.writeLong(getId());
            }
            
            setBody(writer.toByteArray());
            data = super.toByteArray();
        } catch (Exception ex) {
            Log.e("DeviceCommand", String.valueOf(ex.getMessage()));
        }
        return data;
    }
}
